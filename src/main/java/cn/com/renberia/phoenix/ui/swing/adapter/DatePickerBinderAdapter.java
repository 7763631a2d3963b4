/*
 * Binds a PheDatePickText date-picker field into the Swing UI. create builds the component,
 * attaches it to the parent container found through the binder context, and links it to its
 * MObject. setAttribute and getAttribute turn attribute keys such as text, selection bounds, date
 * format, date and date string into calls on the field, and command handles select-all. Any key or
 * command not matched here goes to InputEditorBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheDatePickText;

import java.awt.Container;
import java.util.Date;

import javax.swing.SwingConstants;

/**
 * 
 * 日期输入框控件的绑定器适配器，继承于{@code InputEditorBinderAdapter}.
 * 主要实现底层原生界面对象与界面操作之间的相互流转
 * <p>
 * 详细信息查看基类{@code InputEditorBinderAdapter}
 * </p>
 *
 */
public class DatePickerBinderAdapter extends InputEditorBinderAdapter {
	
	/**
	 * The parent's native Container is looked up from the context, so the container MObject must
	 * already have been created. The field is attached to that parent before it is bound to
	 * mControl, and the new component is returned as the native object.
	 */
	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		
		PheDatePickText datePickerText = new PheDatePickText();		

		Container parent = (Container) context.getNativeObject(container);
		
		bindContainer(parent, datePickerText);

		bindMControl(datePickerText, mControl);
		
		return datePickerText;
	}	
	
	/**
	 * Selection bounds arrive as Integer and are unboxed, so a null value for either one throws.
	 * maxLength is accepted but dropped, so it never reaches the base adapter. Text alignment is
	 * not set here and falls through to super.
	 */
	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		
		PheDatePickText datePickerText = (PheDatePickText)instance;
		if("text".equals(attrKey)){
			datePickerText.setValue((String)attrValue);
		}else if("selectionStart".equals(attrKey)){
			int selectionStart=(Integer)attrValue;
			datePickerText.setSelectionStart(selectionStart);
		}else if("selectionEnd".equals(attrKey)){
			int selectionEnd=(Integer)attrValue;
			datePickerText.setSelectionEnd(selectionEnd);
		}else if ("maxLength".equals(attrKey)) {
			//ignore
			
		}else if("dateFormater".equals(attrKey)){
			datePickerText.setDateFormat((String)attrValue);
			
		}else if("date".equals(attrKey)){
			datePickerText.setDate((Date)attrValue);
			
		}else if("dateString".equals(attrKey)){
			datePickerText.setDateString((String)attrValue);
			
		}else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}
	
	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		
		PheDatePickText dateText=(PheDatePickText)instance;
		if ("text".equals(attrKey)) {
			return dateText.getValue();
		} else if ("textAlignment".equals(attrKey)) {
			// Swing's RIGHT, LEFT and CENTER map back to PHE.LAYOUT values. Any other alignment,
			// such as LEADING or TRAILING, returns null.
			int textAlignment = Integer.valueOf(dateText
					.getHorizontalAlignment()).intValue();
			if (textAlignment == SwingConstants.RIGHT) {
				return Integer.valueOf(PHE.LAYOUT.RIGHT);
			} else if (textAlignment == SwingConstants.LEFT) {
				return Integer.valueOf(PHE.LAYOUT.LEFT);
			} else if (textAlignment == SwingConstants.CENTER) {
				return Integer.valueOf(PHE.LAYOUT.CENTER);
			}
			return null;

		}else if("selectionStart".equals(attrKey)){
			return dateText.getSelectionStart();
		}else if("selectionEnd".equals(attrKey)){
			return dateText.getSelectionEnd();		
		}else if("dateFormater".equals(attrKey)){
			return dateText.getDateFormat();
			
		}else if("date".equals(attrKey)){
			return dateText.getDate();
		}else if("dateString".equals(attrKey)){
			return dateText.getDateString();
		}else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}

	
	/**
	 * The native object is cast straight to PheDatePickText. Select-all returns true, and every
	 * other command is delegated with the same arguments.
	 */
	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		
		Container container = (Container) context.getNativeObject(mControl);
				 
		PheDatePickText datePickerText = (PheDatePickText) container;
		// 56: 全选
		if (command.equals(PHE.ACTIONS.SELECT_ALL)) {
			datePickerText.selectAll();
			return true;
		} else {
			return super.command(mControl, command, args,context);
		}

	}

}
