/*
 * Handles a java.util.Date context field. In decode mode the top of the decode stack is cast to
 * Date, stored in the field and returned. Otherwise the field's current value is cast to Date, and
 * a null field gives null.
 */
package cn.com.renberia.phoenix.interaction.c2m.handler;

import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.ITypeHandler;

import com.ximpleware.VTDNav;

import java.util.Date;

/**
 * 
 * 
 * 功能：Date 解析方法
 * 
 *
 */
public class DateTypeHandler   implements ITypeHandler {

	@Override
	public Object parse(VTDNav nav) throws Exception{
		String contextFieldURL = C2M.one.detectContextFieldURL(nav);
		if(C2M.one.decode.get()){
			Date top = (Date)C2M.one.decodeStack.get().peek();
			C2M.one.setContextFieldValue(contextFieldURL,top);
			return top;
		}else{
			Object value = C2M.one.getContextFieldValue(contextFieldURL);
			if(value==null){
				return null;
			}
			return (Date)value;
		}
		
	}
	
}
