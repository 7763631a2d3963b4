/*
 * Split container whose direction is fixed at construction by passing a SplitType as the creation
 * argument. Divider size, divider location and orientation are held as attributes, and expand and
 * collapse are sent as commands.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class SashForm extends Container {

	public enum SplitType {
		HORIZONTAL_SPLIT, VERTICAL_SPLIT
	}

	/**
	 * Defaults to HORIZONTAL_SPLIT.
	 */
	public SashForm(Container container) {
		this(container, SplitType.HORIZONTAL_SPLIT);
	}

	public SashForm(Container container, SplitType splitType) {
		super(container, new Object[] { splitType });
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.SASH_FORM;
	}

	/**
	 * Negative sizes throw IllegalArgumentException before any attribute is set; zero is accepted.
	 */
	public void setDividerSize(int size) {
		if (size < 0)
			throw new IllegalArgumentException("size 不能小于0");
		setAttribute("dividerSize", size);
	}

	public int getDividerSize() {
		return (Integer) getAttribute("dividerSize");
	}

	public void setDividerLocation(int location) {
		setAttribute("dividerLocation", location);
	}

	public int getDividerLocation() {
		return (Integer) getAttribute("dividerLocation");
	}

	public void setOrientation(SplitType splitType) {
		setAttribute("orientation", splitType);
	}

	public SplitType getOrientation() {
		return (SplitType) getAttribute("orientation");
	}

	/**
	 * 展开分隔面板<br/>
	 * 对应SashForm组件，在调用setControl置入的控件是作为前面或者上面的分隔页置入的，而原本默认的后面或者下面的分隔面板将是隐藏状态，
	 * 那么调用该方法，将展开该分隔面板，以便在后面或者下面置入控件
	 */
	public void expand() {
		// expand and collapse send a null argument array. isExpanded reads the expand attribute
		// rather than issuing a command.
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.EXPAND, null);
	}
	
	/**
	 * 判断分隔面板是隐藏还是展开
	 * @return
	 */
	public boolean isExpanded(){
		return (Boolean) getAttribute("expand");
	}
	
	/**
	 * 收缩分隔面板，隐藏后或者下面的备面板，只剩下前面或者上面的面板一直显示
	 */
	public void collapse() {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.COLLAPSE, null);
	}
}
