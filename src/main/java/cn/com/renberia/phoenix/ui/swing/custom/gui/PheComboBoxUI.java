/*
 * A Windows-look combo box UI that gives editable combo boxes an image-based arrow button and
 * keeps the arrow button out of focus traversal. Its popup, PheComboPopup, opens only when the
 * combo box is not inside a PheComboBox or that PheComboBox's isEditable is set. The images are
 * loaded once into static fields and shared by every instance.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import icons.ImagePathFinder;

import java.awt.Container;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * PheComboBoxUI风格
 * 
 */
public class PheComboBoxUI extends WindowsComboBoxUI {
	/**
	 * The images load when the class initialises, and the pressed and rollover icons use the same
	 * file.
	 */
	protected static Image icon = ImagePathFinder.getImage("三角-未选.png");
	protected static ImageIcon backgroundImage = new ImageIcon(ImagePathFinder
			.getImage("透明.png"));
	protected static ImageIcon pressedIcon = new ImageIcon(ImagePathFinder
			.getImage("选中.png"));
	protected static ImageIcon rolloverIcon = new ImageIcon(ImagePathFinder
			.getImage("选中.png"));
	protected static ImageIcon diabledIcon = new ImageIcon(ImagePathFinder
			.getImage("arrowbutton/disabledBg.jpg"));

	/**
	 * Each component gets a new instance, so per-combo state such as arrowButton is not shared.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new PheComboBoxUI();
	}

	@Override
	protected ComboPopup createPopup() {
		return new PheComboPopup(this.comboBox);
	}

	protected void installComponents() {
		super.installComponents();
		// This runs after super.installComponents, which creates arrowButton; making the button
		// non-focusable means Tab skips it.
		this.arrowButton.setFocusable(false);
	}

	protected JButton createArrowButton() {
		// Editability is checked only when the button is created, and non-editable boxes get the
		// standard Windows arrow.
		if (comboBox.isEditable()) {
			PheArrowButton btn = new PheArrowButton(SwingConstants.SOUTH);
			btn.setICon(icon);
			btn.setBackgroundImage(backgroundImage);
			btn.setPressedIcon(pressedIcon);
			btn.setRolloverIcon(rolloverIcon);
			btn.setDisabledIcon(diabledIcon);
			btn.setImageStretch(true);
			return btn;
		} else
			return super.createArrowButton();
	}

	protected LayoutManager createLayoutManager() {
		// The override only calls super, so layout matches the basic combo box layout manager.
		return new BasicComboBoxUI.ComboBoxLayoutManager() {
			public void layoutContainer(Container parent) {
				super.layoutContainer(parent);
			}
		};
	}

	/**
	 * Return the {@link JButton} for this {@link PheComboBoxUI}
	 * 
	 * @return btn
	 */
	public JButton getArrowButton() {
		return arrowButton;
	}

	/**
	 * {@link PheComboBox} 展开内容
	 * 
	 * 
	 */
	public class PheComboPopup extends BasicComboPopup {
		private static final long serialVersionUID = 5863731554048153797L;

		public PheComboPopup(JComboBox combo) {
			super(combo);
		}

		/**
		 * Makes the popup visible.
		 */
		public void show() {
			// When the combo box sits inside a PheComboBox, the popup opens only if that parent's
			// isEditable field is true; otherwise show does nothing. Any other parent opens the
			// popup normally.
			if (comboBox.getParent() instanceof PheComboBox) {
				PheComboBox pcb = (PheComboBox) comboBox.getParent();
				if (pcb.isEditable) {
					super.show();
				}
			} else {
				super.show();
			}
		}

	}
}
