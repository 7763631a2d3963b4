/*
 * Resolves the handler for a value node whose type is not fixed, then delegates to it. A declared
 * child type takes priority: its handler parses the first child, and the cursor then returns to
 * this node. Otherwise it uses the handler for the node's declared type. Failing that, it picks
 * one by the runtime class of the context field's current value, and in decode mode with no value,
 * by the field's declared data type.
 */
package cn.com.renberia.phoenix.interaction.c2m.handler;

import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.C2MRuntimeException;
import cn.com.renberia.phoenix.interaction.c2m.ITypeHandler;

import com.ximpleware.VTDNav;

public class VObjectTypeHandler implements ITypeHandler {

    @Override
    public Object parse(VTDNav nav) throws Exception {
        ITypeHandler childTypeHandler = C2M.one.detectChildTypeHandler(nav);
        if (childTypeHandler != null) {
            if (nav.toElement(VTDNav.FC)) {
                try {
                    return childTypeHandler.parse(nav);
                } finally {
                    nav.toElement(VTDNav.P);
                }
            } else {
                // A node that declares a child type but has no child element is rejected, so the
                // cursor is never moved into nothing.
                throw new C2MRuntimeException("Illegal state ! childTypeHandler=" + childTypeHandler
                        + " but no child");
            }
        } else {
            String contextFieldURL = C2M.one.detectContextFieldURL(nav);
            String type = C2M.one.detectType(nav);
            ITypeHandler typeHandler = C2M.one.getTypeHandler(type);
            if (typeHandler == null) {
                Object value = C2M.one.getContextFieldValue(contextFieldURL);
                // With no value to inspect, encode yields null, while decode falls back to the
                // field's declared data type so that the value from the decode stack can still be
                // written.
                if (value == null) {// 值不存在时，decode 模式下按字段的 dataType 继续解析
                    if (C2M.one.decode.get()) {
                        typeHandler = C2M.one.getTypeHandler(C2M.one.getContextField(contextFieldURL).getDataType());
                        if (typeHandler == null) {
                            throw new C2MRuntimeException("typeHandler=" + typeHandler
                                    + " for contextFieldURL=" + contextFieldURL);
                        }
                    } else {
                        return null;
                    }
                } else {
                    // The lookup uses the value's class, for example Long.class for a Long held in
                    // the field.
                    typeHandler = C2M.one.getTypeHandler(value.getClass());
                }
            }
            return typeHandler.parse(nav);
        }
    }

}
