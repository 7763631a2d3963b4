/*
 * Handles a Boolean context field. In decode mode the top of the decode stack is turned into text
 * and parsed, so anything other than "true" (ignoring case) becomes false, and the result is
 * stored in the field. Otherwise the field's value is parsed the same way, and null is returned as
 * null.
 */
package cn.com.renberia.phoenix.interaction.c2m.handler;

import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.ITypeHandler;

import com.ximpleware.VTDNav;

/**
 * 
 * 
 * 功能： Boolean 解析方法
 * 
 *
 */
public class BooleanTypeHandler  implements ITypeHandler {

	@Override
	public Object parse(VTDNav nav) throws Exception{
		String contextFieldURL = C2M.one.detectContextFieldURL(nav);
		if(C2M.one.decode.get()){
			Boolean top = Boolean.parseBoolean( String.valueOf(C2M.one.decodeStack.get().peek()) );
			C2M.one.setContextFieldValue( contextFieldURL,top);
			return top;
		}else{
			Object value = C2M.one.getContextFieldValue(contextFieldURL);
			if(value==null){
				return null;
			}
			return Boolean.parseBoolean(String.valueOf(value));
		}
		
	}
}
