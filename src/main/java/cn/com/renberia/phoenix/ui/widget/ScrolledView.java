/*
 * Scrolling container that holds one content control.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 滚动容器控件类
 */
public class ScrolledView extends Container {

	public ScrolledView(Container container) {
		super(container, null);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.SCROLLED_VIEW;
	}

	protected Control content;

	
	/**
	 * Keeps the control in a field and also sets the content attribute. getContent returns the
	 * field, not the attribute.
	 */
	public void setContent(Control content){
		this.content=content;
		setAttribute("content", content);
	}
	
	public Control getContent(){
		 return content;
	}
}
