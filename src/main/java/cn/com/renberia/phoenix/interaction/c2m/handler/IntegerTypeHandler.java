/*
 * Converts a scalar node to or from an Integer. In decode mode it writes the top of the per-thread
 * decode stack into the node's context field. Otherwise it reads that field and parses its text.
 */
package cn.com.renberia.phoenix.interaction.c2m.handler;

import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.ITypeHandler;

import com.ximpleware.VTDNav;

public class IntegerTypeHandler implements ITypeHandler {

    @Override
    public Object parse(VTDNav nav) throws Exception {
        String contextFieldURL = C2M.one.detectContextFieldURL(nav);
        if (C2M.one.decode.get()) {
            Integer top = (Integer) C2M.one.decodeStack.get().peek();
            C2M.one.setContextFieldValue(contextFieldURL, top);
            return top;
        } else {
            Object value = C2M.one.getContextFieldValue(contextFieldURL);
            if (value == null) {
                return null;
            }
            // Parsing goes through text, so a Long 7 gives 7, but a Double 7.0 gives "7.0" and
            // throws NumberFormatException.
            return Integer.parseInt("" + value);
        }
    }

}
