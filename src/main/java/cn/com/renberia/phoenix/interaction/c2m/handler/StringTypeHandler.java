package cn.com.renberia.phoenix.interaction.c2m.handler;

import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.ITypeHandler;

import com.ximpleware.VTDNav;

public class StringTypeHandler implements ITypeHandler {

    @Override
    public Object parse(VTDNav nav) throws Exception {
        String contextFieldURL = C2M.one.detectContextFieldURL(nav);
        if (C2M.one.decode.get()) {
            String top = (String) C2M.one.decodeStack.get().peek();
            C2M.one.setContextFieldValue(contextFieldURL, top);
            return top;
        } else {
            Object value = C2M.one.getContextFieldValue(contextFieldURL);
            if (value == null) {
                return null;
            }
            return "" + value;
        }
    }

}
