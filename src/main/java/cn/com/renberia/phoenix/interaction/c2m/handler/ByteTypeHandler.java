/*
 * Handles a Byte context field. In decode mode the top of the decode stack is cast to Byte, stored
 * in the field and returned. Otherwise the field's value is turned into text and parsed as a byte,
 * so "12" gives 12, and null stays null.
 */
package cn.com.renberia.phoenix.interaction.c2m.handler;

import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.ITypeHandler;

import com.ximpleware.VTDNav;

/**
 * 
 * 
 * 功能：Byte 解析方法
 * 
 *
 */
public class ByteTypeHandler   implements ITypeHandler {

	@Override
	public Object parse(VTDNav nav) throws Exception{
		String contextFieldURL = C2M.one.detectContextFieldURL(nav);
		if(C2M.one.decode.get()){
			Byte top = (Byte)C2M.one.decodeStack.get().peek();
			C2M.one.setContextFieldValue(contextFieldURL,top);
			return top;
		}else{
			Object value = C2M.one.getContextFieldValue(contextFieldURL);
			if(value==null){
				return null;
			}
			return Byte.parseByte(String.valueOf(value));
		}
		
	}

}
