/*
 * Builds a HashMap from the MapEntry children of the current node, keyed by the position detected
 * for each entry and filled by that entry's own type handler. A per-thread settings map decides
 * what decode mode does with keys missing from the source map, whether debug lines go to standard
 * output, and whether an entry holding a Message is merged flat into this map. In decode mode each
 * entry pushes its source value onto the decode stack before its handler runs and pops it in
 * finally, so pushes and pops stay paired.
 */
package cn.com.renberia.phoenix.interaction.c2m.handler;

import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.C2MRuntimeException;
import cn.com.renberia.phoenix.interaction.c2m.ITypeHandler;

import com.ximpleware.VTDNav;

import java.util.HashMap;
import java.util.Map;

public class MapTypeHandler implements ITypeHandler {
    /**
     * Each thread receives its own defaults on first access, so config.get().put changes the
     * settings for the current thread only.
     */
    public static final ThreadLocal<Map<String, Object>> config = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return initConfig(null);
        };
    };

    /**
     * Writes the four defaults (skip missing keys, debug off, both merges on) into the given map,
     * creating a HashMap when it is null; existing values for these keys are overwritten.
     */
    private static Map<String, Object> initConfig(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        // decode 节点不存在时的操作方式
        map.put(config_map_decode_mapKeyNotExistStyle, config_map_decode_mapKeyNotExistStyle_continue);
        // 是否打开MA的调试信息
        map.put(config_map_debug, false);
        // 是否合并子元素Message，在encode时。具体做法是：将Message内Map元素直接设置与当前Map中。<br>
        // 如果设置为false，则将Message内Map元素作为map元素添加到当前Map中。<br>
        map.put(config_map_encode_mergeMessageMap, true);
        // 是否合并子元素Message，在decode时。具体做法是：将当前节点的Message节点视为Map节点<br>
        // 如果设置为false，则将当前Map中的本身Map元素作为Message节点<br>
        map.put(config_map_decode_mergeMessageMap, true);
        return map;
    }

    @Override
    public Object parse(VTDNav nav) throws Exception {
        Map<String, Object> retMap = new HashMap<String, Object>();
        if (nav.toElement(VTDNav.FC)) {
            try {
                do {
                    if (nav.matchElement("MapEntry")) {
                        // The key is detected before the password check, so a replacement string
                        // is stored under the same key as a parsed value would be.
                        String mapKey = C2M.one.detectPosition(nav);

                        if (C2M.one.c2m_buildPwdMap.get()) {// 设置密码
                            String ret = C2M.one.detectAndReplacePwd(nav);
                            if (ret != null) {
                                retMap.put(mapKey, ret);
                                // continue jumps to the do-while condition, so the cursor still
                                // advances; no push has happened yet, so nothing must be popped.
                                continue;
                            }

                        } // 设置密码结束

                        ITypeHandler typeHandler = C2M.one.detectTypeHandler(nav);

                        ITypeHandler childTypeHandler = C2M.one.detectChildTypeHandler(nav);
                        boolean isMessage = false;
                        if (childTypeHandler != null) {
                            // The exact class is compared, so a subclass of MessageTypeHandler
                            // does not count as a Message here.
                            isMessage = childTypeHandler.getClass() == MessageTypeHandler.class;
                        }

                        if (C2M.one.decode.get()) {
                            @SuppressWarnings("unchecked")
                            Map<String, Object> top = (Map<String, Object>) C2M.one.decodeStack.get().peek();
                            // The settings must hold Boolean values; a removed entry unboxes to a
                            // NullPointerException.
                            if (isMessage && (Boolean) MapTypeHandler.config.get().get(config_map_decode_mergeMessageMap)) {// 子元素是Message且合并message
                                if ((Boolean) MapTypeHandler.config.get().get(config_map_debug)) {
                                    System.out.println("decode_mergeMessageMap top=" + top);
                                }
                                // With decode merging on, the child Message is decoded against
                                // this whole source map rather than a value under mapKey, so the
                                // current top is pushed again.
                                C2M.one.decodeStack.get().push(top);
                            } else {// 子元素不是Message或者不合并
                                // containsKey separates a key that maps to null, which pushes
                                // null, from a key that is absent, which follows the configured
                                // style.
                                if (top.containsKey(mapKey)) {
                                    C2M.one.decodeStack.get().push(top.get(mapKey));
                                } else {
                                    String mapKeyNotExistStyle = (String) MapTypeHandler.config.get()
                                            .get(config_map_decode_mapKeyNotExistStyle);
                                    if (config_map_decode_mapKeyNotExistStyle_continue.equals(mapKeyNotExistStyle)) {
                                        if ((Boolean) MapTypeHandler.config.get().get(config_map_debug)) {
                                            System.out.println("mapKeyNotExistStyle_continue mapKey=" + mapKey);
                                        }
                                        // The entry is left out of the result; no value was
                                        // pushed, so the try/finally that pops is never reached
                                        // for it.
                                        continue;
                                    } else if (config_map_decode_mapKeyNotExistStyle_putNull
                                            .equals(mapKeyNotExistStyle)) {
                                        C2M.one.decodeStack.get().push(null);
                                    } else {
                                        // Any other style value, including null from a removed
                                        // setting, aborts the whole parse.
                                        throw new C2MRuntimeException("Unknow mapKeyNotExistStyle = "
                                                + mapKeyNotExistStyle);
                                    }
                                }
                            }
                        }
                        try {
                            // This branch is chosen by the encode flag alone, in either mode. When
                            // it is set, the Message's entries are copied in under their own keys
                            // and mapKey is not used.
                            if (isMessage && (Boolean) MapTypeHandler.config.get().get(config_map_encode_mergeMessageMap)) {
                                @SuppressWarnings("unchecked")
                                Map<String, Object> messageMap = (Map<String, Object>) typeHandler.parse(nav);
                                if ((Boolean) MapTypeHandler.config.get().get(config_map_debug)) {
                                    System.out.println("encode_mergeMessageMap messageMap=" + messageMap);
                                }
                                // putAll overwrites, so a Message entry whose key is already in
                                // retMap replaces the earlier value, and a later entry can
                                // overwrite it in turn.
                                retMap.putAll(messageMap);
                            } else {
                                retMap.put(mapKey, typeHandler.parse(nav));
                            }
                        } finally {
                            if (C2M.one.decode.get()) {
                                C2M.one.decodeStack.get().pop();
                            }
                        }
                    }
                } while (nav.toElement(VTDNav.NS));
            } finally {
                // Returns the cursor to the Map node even when an entry throws, so the caller
                // continues from where it handed over.
                nav.toElement(VTDNav.P);
            }
        }
        return retMap;
    }

    /**
     * map key should not exist in decodeStack.
     * continue to next MapEntry -- config.put(config_map_decode_mapKeyNotExistStyle,
     * config_map_decode_mapKeyNotExistStyle_continue)
     * put null to decodeStack, if map key not exist
     * -- config.put(config_map_decode_mapKeyNotExistStyle,
     * config_map_decode_mapKeyNotExistStyle_putNull)
     */
    public static final String config_map_decode_mapKeyNotExistStyle = "config_map_decode_mapKeyNotExistStyle";
    /**
     * Value for the mapKeyNotExistStyle setting: skip entries whose key is absent from the source
     * map.
     */
    public static final String config_map_decode_mapKeyNotExistStyle_continue = "config_map_decode_mapKeyNotExistStyle_continue";
    /**
     * Value for the mapKeyNotExistStyle setting: push null and let the entry's handler parse
     * against it.
     */
    public static final String config_map_decode_mapKeyNotExistStyle_putNull = "config_map_decode_mapKeyNotExistStyle_putNull";
    /**
     * Setting key that, when true, prints merge and skip decisions to standard output.
     */
    public static final String config_map_debug = "config_map_debug";
    public static final String config_map_encode_mergeMessageMap = "config_map_encode_mergeMessageMap";
    public static final String config_map_decode_mergeMessageMap = "config_map_decode_mergeMessageMap";

}
