/*
 * Control whose show and hide send SHOW and HIDE commands with no arguments; its parent is typed
 * as a Control and construction arguments pass straight through.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class Calculator extends Control{
	

	public Calculator(Control container, Object[] args) {
		super(container, args);
	}
	
	public MClass mClass() {
		return PHE.MCLASSES.CALCULATOR;
	}
	
	public void show(){
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.SHOW, null);
	}
	
	public void hide(){
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.HIDE, null);
	}

}
