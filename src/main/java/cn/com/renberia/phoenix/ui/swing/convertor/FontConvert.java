/*
 * Converts fonts between java.awt.Font and the resource Font, mapping family and size directly and
 * the bold and italic flags to and from the AWT style bits.
 */
package cn.com.renberia.phoenix.ui.swing.convertor;

import cn.com.renberia.phoenix.ui.swing.IConvert;

import java.awt.Font;

public class FontConvert implements IConvert<Font, cn.com.renberia.phoenix.ui.resource.Font> {

	@Override
	public Font m2u(Object source) {
		cn.com.renberia.phoenix.ui.resource.Font font = (cn.com.renberia.phoenix.ui.resource.Font)source;
		
		// Starts at PLAIN (0) and ORs in flags, so bold plus italic gives BOLD | ITALIC = 3.
		int style =Font.PLAIN;
		if(font.isBold())
		{
			style |= Font.BOLD;
		}
		if(font.isItalic())
		{
			style |= Font.ITALIC;
		}
		
		return new Font(font.getFamily(),style,font.getSize());
	}

	@Override
	public cn.com.renberia.phoenix.ui.resource.Font u2m(Object source) {
		Font font = (Font)source;
		
		// Flags are only ever set to true below, so a style without that bit leaves the flag as
		// the new object has it.
		cn.com.renberia.phoenix.ui.resource.Font target = new cn.com.renberia.phoenix.ui.resource.Font();
		
		// getName returns the name the AWT font was created with, which for fonts made by m2u is
		// the family.
		target.setFamily(font.getName());
		target.setSize(font.getSize());
		
		int style = font.getStyle();
		if( (Font.BOLD & style) > 0)
		{
			target.setBold(true);
		}
		if( (Font.ITALIC & style) > 0)
		{
			target.setItalic(true);
		}
		return target;
	}

}
