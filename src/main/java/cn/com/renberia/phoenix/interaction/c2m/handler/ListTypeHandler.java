/*
 * Builds a List from the ListItem children of the current node and hands each item to the type
 * handler detected for it. In decode mode, before an item's handler runs, the element of the list
 * on top of the decode stack that has the same index is pushed. It is popped afterwards, so the
 * nested handler reads its own value.
 */
package cn.com.renberia.phoenix.interaction.c2m.handler;

import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.ITypeHandler;

import com.ximpleware.VTDNav;

import java.util.ArrayList;
import java.util.List;

public class ListTypeHandler implements ITypeHandler {

    @Override
    @SuppressWarnings("unchecked")
    public Object parse(VTDNav nav) throws Exception {
        List<Object> retList = new ArrayList<Object>();
        if (nav.toElement(VTDNav.FC)) {
            try {
                // Starts at -1 so that the first ListItem gets index 0; siblings with other names
                // are skipped and do not advance the index.
                int indexInt = -1;
                do {
                    if (nav.matchElement("ListItem")) {
                        indexInt++;
                        if (C2M.one.c2m_buildPwdMap.get()) {// 设置密码
                            String ret = C2M.one.detectAndReplacePwd(nav);
                            if (ret != null) {
                                retList.add(indexInt, ret);
                                // In a do-while loop, continue jumps to the loop condition, so the
                                // cursor still moves on; nothing has been pushed yet, so nothing
                                // needs popping.
                                continue;
                            }
                        } // 设置密码结束
                        
                        ITypeHandler typeHandler = C2M.one.detectTypeHandler(nav);
                        if (C2M.one.decode.get()) {
                            List<Object> top = (List<Object>) C2M.one.decodeStack.get().peek();
                            C2M.one.decodeStack.get().push(top.get(indexInt));
                        }
                        try {
                            retList.add(indexInt, typeHandler.parse(nav));
                        } finally {
                            if (C2M.one.decode.get()) {
                                // The pop runs in finally so that a failing item handler does not
                                // leave its value on the shared stack.
                                C2M.one.decodeStack.get().pop();

                            }
                        }
                    }
                } while (nav.toElement(VTDNav.NS));
            } finally {
                // Returns the cursor to the list node even when an item throws, so the caller
                // resumes where it handed over.
                nav.toElement(VTDNav.P);
            }
        }
        return retList;
    }
}
