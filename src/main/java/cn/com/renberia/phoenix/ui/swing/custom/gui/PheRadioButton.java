/*
 * Radio button that keeps a single selection among its siblings without a ButtonGroup. The
 * constructor registers handlers so that a click or any key pressed while the button has focus
 * calls setSelectedX(true). That call clears the other PheRadioButton children of the same parent
 * and selects this one. The button also stores an avarice flag, a list of focus listeners and a
 * bound MObject for other code to read.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IAvariceComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IFocusableComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;

public class PheRadioButton extends JRadioButton implements IAvariceComponent, IFocusableComponent, IControl{

	private static final long serialVersionUID = 6503113507341067752L;

	protected MObject mControl;
	
	private boolean isAvarice;

	protected List<PheFocusListener> focusListeners = new ArrayList<PheFocusListener>();
	
	public PheRadioButton() {
		// Two separate RadioListener instances are registered, one for action events and one for
		// key events; both only call setSelectedX(true).
		addSelectionListener(new RadioListener());
		addKeyListener(new RadioListener());
	}
	
	@Override
	public boolean isAvarice() {
		return isAvarice;
	}
	
	@Override
	public void setAvarice(boolean isAvarice) {
		this.isAvarice = isAvarice;
	}

	@Override
	public void addPheFocusListener(PheFocusListener focusListener) {
		focusListeners.add(focusListener);
	}
	
	@Override
	public void removePheFocusListener(PheFocusListener focusListener) {
		// Removes only the first equal entry.
		int index = focusListeners.indexOf(focusListener);
		if (index != -1) {
			focusListeners.remove(index);
		}
	}

	@Override
	public List<PheFocusListener> getPheFocusListeners() {
		return focusListeners;
	}
	
	/**
	 * 设置状态
	 * @param selected
	 */
	public void setSelectedX(boolean selected){
		// Selecting requires a parent. For buttons A, B and C in one panel with A selected,
		// selecting C sets A and B to false and C to true. Only direct siblings of type
		// PheRadioButton are touched.
		if(selected){
			//取消同一父容器中其他单选按钮的选中状态
			Component[] components = this.getParent().getComponents();
			for(Component component:components){
				if(component instanceof PheRadioButton){
					PheRadioButton jRadioButton = (PheRadioButton)component;
					if(!this.equals(jRadioButton)){
						// setSelected fires no action event, so clearing a sibling does not
						// re-enter its RadioListener.
						jRadioButton.setSelected(false);
					}else{
						jRadioButton.setSelected(selected);
					}
				}
			}
		}else{
			setSelected(false);
		}
	}
	
	/**
	 * 设置事件监听器
	 * @param actionListener
	 */
	public void addSelectionListener(ActionListener actionListener){
		super.addActionListener(actionListener);
	}
	
	private class RadioListener extends KeyAdapter implements ActionListener, KeyListener{
		/**
		 * 事件方法
		 * @param event
		 */
		public void actionPerformed(ActionEvent event) {
			setSelectedX(true);
		}

		/**
		 * 按键按下时选中本按钮
		 */
		public void keyPressed(KeyEvent e){
			// Any key, not just space or Enter, selects the button.
			setSelectedX(true);
		}
	}
	
	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}
}
