/*
 * Runs a wrapped Action while the owning control is locked in the current UIContext with a
 * transparent cover. The lock uses a token generated fresh for each run. isRunning is true only
 * for the duration of the run. The finally block clears the flag and unlocks with the same token
 * even when the action throws.
 */
package cn.com.renberia.phoenix.ui.swing.hotkey;

import cn.com.renberia.phoenix.ui.action.Action;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.Cover;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class HotKeyAction extends AbstractAction{

	private static final long serialVersionUID = 2705088103678557692L;
	private Action action;
	private Control control;
	/**
	 * Read through HotKey.Key.isRunning, which reports false for keys with no HotKeyAction.
	 */
	private boolean isRunning;
	public HotKeyAction(Control control,Action action)
	{
		this.control =control;
		this.action = action;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		UIContext uiContext = UIContext.getCurrentUIContext();
		Token token = Token.generate();
		uiContext.lock(control, token, false, Cover.TRANSPARENCY_COVER);
		isRunning = true;
		try{
			action.run();
		}finally{
			isRunning = false;
			uiContext.unlock(control, token);
		}
	}
	
	public boolean isRunning(){
		return isRunning;
	}

}
