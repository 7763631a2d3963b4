/*
 * Builds the map for a Message node. It copies routing attributes into reserved keys, records the
 * node's context ID in the per-thread C2M configuration, and fills the rest from referenced
 * messages and the node's Map child. A referenced message is parsed through a nested C2M.one.parse
 * call on the current trade. The configuration map is copied before that call and restored after
 * it, so the nested parse does not leave its settings behind. A Message node without child
 * elements is itself treated as a reference.
 */
package cn.com.renberia.phoenix.interaction.c2m.handler;

import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.C2MRuntimeException;
import cn.com.renberia.phoenix.interaction.c2m.ITypeHandler;
import cn.com.renberia.phoenix.trade.ui.Trade;

import com.ximpleware.VTDNav;

import java.util.HashMap;
import java.util.Map;

public class MessageTypeHandler implements ITypeHandler {
    /**
     * Returns null when the node has no refMessageID attribute (getAttrVal gives -1). Otherwise it
     * returns the map parsed from the referenced message.
     */
    private Map<String, Object> parseRefMessage(VTDNav nav) throws Exception {
        int i = nav.getAttrVal("refMessageID");
        if (i != -1) {
            String refMessageID = nav.toString(i);
            Trade currentTrade = (Trade) C2M.one.c2mConfig.get().get("c2mConfig_trade");
            String currentFilePath = (String) C2M.one.c2mConfig.get().get("c2mConfig_currentFilePath");
            String currentMessageID = (String) C2M.one.c2mConfig.get().get("c2mConfig_currentMessageID");
            // A reference containing "|" is compared with file path plus message ID, and a bare
            // reference with the message ID alone. For file F and message M1, both "F|M1" and "M1"
            // are rejected.
            if (refMessageID.contains("|")) {
                if (refMessageID.equals(currentFilePath + "|" + currentMessageID)) {
                    throw new C2MRuntimeException("refMessageID can not be itself !");
                }
            } else {
                if (refMessageID.equals(currentMessageID)) {
                    throw new C2MRuntimeException("refMessageID can not be itself !");
                }
            }
            // switch back after parse
            @SuppressWarnings("unchecked")
            Map<String, Object> oldConfig = new HashMap<String, Object>(C2M.one.c2mConfig.get());
            try {
                return C2M.one.parse(currentTrade, refMessageID);
            } finally {
                C2M.one.c2mConfig.set(oldConfig);
            }
        }
        return null;
    }

    @Override
    public Object parse(VTDNav nav) throws Exception {
        Map<String, Object> retMap = new HashMap<String, Object>();

        String contextID = null;
        int i = -1;
        i = nav.getAttrVal("contextID");
        contextID = i == -1 ? null : nav.toString(i);
        if (contextID != null) {
            // The value is stored only when the attribute is present, so a Message without
            // contextID keeps the value set earlier on this thread.
            C2M.one.c2mConfig.get().put("c2mConfig_messageContextID", contextID);
        }
        // ---------------- targetModuleName

        String targetModuleName = null;
        i = nav.getAttrVal("targetModuleName");
        targetModuleName = i == -1 ? null : nav.toString(i);
        if (targetModuleName != null) {
            // Later putAll calls from referenced messages or the Map child overwrite these keys if
            // they carry the same names.
            retMap.put("MESSAGE_TARGET_MODULE_NAME", targetModuleName);
        }

        // ---------------- targetModuleName
        // ---------------- targetServiceMethodName

        String targetServiceMethodName = null;
        i = nav.getAttrVal("targetServiceMethodName");
        targetServiceMethodName = i == -1 ? null : nav.toString(i);
        if (targetServiceMethodName != null) {
            retMap.put("MESSAGE_TARGET_SERVICE_METHOD_NAME", targetServiceMethodName);
        }

        // ---------------- targetServiceMethodName

        if (nav.toElement(VTDNav.FC)) {
            try {
                do {
                    // Each Message child contributes its referenced message's entries, and keys
                    // from later references overwrite earlier ones.
                    if (nav.matchElement("Message")) {// 判断是否为refMessage
                        Map<String, Object> map = parseRefMessage(nav);
                        if (map != null) {
                            retMap.putAll(map);
                        }

                    }
                } while (nav.toElement(VTDNav.NS));

                // When the loop ends the cursor rests on the last child, so a Map is parsed only
                // if it is the last child element.
                if (nav.matchElement("Map")) {// parse map
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>) C2M.one.getTypeHandler("Map").parse(nav);
                    if (map != null) {
                        retMap.putAll(map);
                    }
                }
            } finally {
                // Returns the cursor to this Message node even when a nested parse throws.
                nav.toElement(VTDNav.P);
            }
        } else {
            //如果Message节点没有子节点，那么本节点自己是refMessage
            Map<String, Object> map = parseRefMessage(nav);
            if (map != null) {
                retMap.putAll(map);
            }
        }

        return retMap;
    }

}
