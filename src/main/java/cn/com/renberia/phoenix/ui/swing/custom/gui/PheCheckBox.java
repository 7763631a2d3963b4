/*
 * A JCheckBox that also toggles with the Enter key, and stores an avarice flag, a list of
 * PheFocusListener objects and a bound MObject. The constructor installs the key listener, and the
 * other members only store and return state for the interfaces the class implements.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IAvariceComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IFocusableComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

public class PheCheckBox extends JCheckBox implements IAvariceComponent,
		IFocusableComponent, IControl {

	private static final long serialVersionUID = -6929954557834415738L;

	/**
	 * 该组件是否是吝啬的。
	 * true表示不主动获得焦点，false表示主动获得焦点
	 * 
	 */
	private boolean isAvarice;

	/**
	 * @return 该组件是否是吝啬的
	 */
	public boolean isAvarice() {
		return isAvarice;
	}

	protected List<PheFocusListener> focusListeners = new ArrayList<PheFocusListener>();
	protected MObject mControl;

	public PheCheckBox() {
		super();
		// 当焦点在Checkbox时，接受回车输入，控件发生相应的事件
		KeyAdapter listener = new KeyAdapter() {
			// The pressed flag ignores a release whose press happened elsewhere, for example an
			// Enter press on another component that moved focus here; only a press and a release
			// both on this box toggle it.
			private boolean pressed = false;

			public void keyPressed(KeyEvent e) {
				pressed = true;
			}

			public void keyReleased(KeyEvent e) {
				int keyCode = e.getKeyCode();
				int modifier = e.getModifiers();
				// A modifier value of 0 means that Shift+Enter or Ctrl+Enter never toggle, and a
				// disabled box ignores Enter.
				if (pressed && PheCheckBox.this.isEnabled()
						&& keyCode == KeyEvent.VK_ENTER && modifier == 0) {
					boolean isSelected = PheCheckBox.this.isSelected();
					PheCheckBox.this.setSelected(!isSelected);
				}
				// The flag is reset after every release, so the next toggle needs a new press.
				pressed = false;
			}
		};
		this.addKeyListener(listener);
	}

	/**
	 * 设置吝啬程度
	 * 
	 * @see isAvarice
	 * @param isAvarice
	 *            true表示不主动获得焦点，false表示主动获得焦点
	 */
	public void setAvarice(boolean isAvarice) {
		this.isAvarice = isAvarice;
	}

	/**
	 * 添加焦点监听器
	 * 
	 * @param focusListener
	 */
	public void addPheFocusListener(PheFocusListener focusListener) {
		focusListeners.add(focusListener);
	}

	/**
	 * 移除焦点监听器
	 * 
	 * @param focusListener
	 */
	public void removePheFocusListener(PheFocusListener focusListener) {
		// Only the first matching entry is removed, and a listener that was never added is
		// ignored.
		int index = focusListeners.indexOf(focusListener);
		if (index != -1) {
			focusListeners.remove(index);
		}
	}

	/**
	 * 获得焦点侦听器列表
	 */
	public List<PheFocusListener> getPheFocusListeners() {
		// The live list is returned, so changes a caller makes to it change this box's listeners.
		return focusListeners;
	}

	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	public MObject mControl() {
		return this.mControl;
	}
}
