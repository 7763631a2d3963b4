/*
 * A scrollable group of radio buttons. Each label added becomes a JRadioButton that is placed in
 * the inner panel content, registered with radioGroup so only one stays selected, looked up by
 * label through items and, when given, tied to a value in valueMaps. Index-based methods walk
 * content's children by position up to the group's button count, so they rely on content holding
 * only these buttons in the order they were added. addSelectionChangeListener creates one
 * ItemListener shared by every button, and colours set on the group are kept in fields so buttons
 * added later receive them too.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheBoxLayout;
import cn.com.renberia.phoenix.ui.widget.Container;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

/**
 * <p>
 * 
 * 单选按钮组件
 * 
 * </p>
 * 
 */
public class PheRadioGroup extends PheScrollPane implements IControl {
	private static final long serialVersionUID = 5453808533787249602L;

	protected MObject mControl;
	/**
	 * Inner panel that holds the buttons and is shown as the viewport's view; background colour
	 * and image settings are forwarded to it.
	 */
	private PheComposite content;
	/**
	 * 放置单选项
	 */
	private Map<String, JRadioButton> items = new HashMap<String, JRadioButton>();
	/**
	 * 放置单选项值,用于选中时获取
	 */
	private Map<String, String> valueMaps = new HashMap<String, String>();
	/**
	 * 放置单选按钮
	 */
	private ButtonGroup radioGroup;
	/**
	 * True between addSelectionChangeListener and removeSelectionChangeListener; while set, each
	 * newly added button is given radioItemListerner.
	 */
	public boolean isSelectionChange = false;
	private ItemListener radioItemListerner;
	/**
	 * Starts white, so buttons get a white background unless setBackground is called.
	 */
	private java.awt.Color background = new java.awt.Color(255, 255, 255);
	/**
	 * Null until setForeground is called; while null, new buttons keep their own foreground and
	 * getForeground falls back to the superclass.
	 */
	private java.awt.Color foreground;
	/**
	 * Fixed when the instance is built; it is set as the action command on buttons present when a
	 * selection listener is added, and the listener compares its parsed value with hashCode()
	 * before reporting.
	 */
	private final String command = String.valueOf(hashCode());

	private PheBoxLayout boxLayout;

	/**
	 * 构造一个radioGroup
	 */
	public PheRadioGroup() {

		content = new PheComposite() {
			private static final long serialVersionUID = 1L;

			// With no layout manager the size is the furthest right and bottom edges of the
			// children plus the border insets, or plus 2 without a border; children at (5,5,60,20)
			// and (70,5,60,20) under an empty border give 130 by 25. While boxLayout is installed
			// the layout's own preferred size is used.
			public Dimension getPreferredSize() {
				LayoutManager layout = getLayout();
				if (layout == null) {

					Component[] children = getComponents();
					int x = 1;
					int y = 1;

					if (children != null) {
						for (int i = 0; i < children.length; i++) {
							Component component = children[i];
							Rectangle rec = component.getBounds();
							int tmp = rec.x + rec.width;
							if (x < tmp) {
								x = tmp;
							}
							tmp = rec.y + rec.height;
							if (y < tmp) {
								y = tmp;
							}
						}
						Border border = getBorder();
						if (border != null) {
							Insets insets = border.getBorderInsets(this);
							x += insets.left + insets.right;
							y += insets.top + insets.bottom;
						} else {
							x += 2;
							y += 2;
						}

						return new Dimension(x, y);
					}
					return super.getPreferredSize();
				} else {
					return layout.preferredLayoutSize(this);
				}
			}
		};
		content.setBorder(BorderFactory.createEmptyBorder());

		this.setBorder(BorderFactory.createEmptyBorder());

		// Buttons run horizontally by default; setLayoutType and setSpacing change this layout
		// after construction.
		boxLayout = new PheBoxLayout(PheBoxLayout.HORIZONTAL, 1, 1, 1, 1, 2);

		content.setLayout(boxLayout);

		radioGroup = new ButtonGroup();

		// Viewport whose paintComponent draws nothing, so no viewport background is painted behind
		// content.
		JViewport viewport = new JViewport() {
			private static final long serialVersionUID = -7082019499421680042L;
			public void paintComponent(Graphics g) {
			};
		};
		viewport.setView(content);
		this.setViewport(viewport);

		this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	}

	/**
	 * 将一个单选按钮添加进组中
	 * 
	 * @param radioItem
	 */
	public void addRadioItem(String radioItem) {
		JRadioButton radio = new JRadioButton(radioItem);
		// Selected before joining radioGroup: the group keeps a newly added button selected only
		// if it has no selection yet, so the first button added becomes the selection and later
		// ones are cleared.
		radio.setSelected(true);
		// A repeated label replaces the earlier map entry, while the earlier button stays in
		// content and the group.
		items.put(radioItem, radio);
		radioGroup.add(radio);
		content.add(radio);
		// The listener is attached after the button joins the group, so the selection changes made
		// while adding it are not reported.
		if (isSelectionChange) {
			radio.addItemListener(radioItemListerner);
		}
		if (background != null) {
			radio.setBackground(background);
		}
		if (foreground != null) {
			radio.setForeground(foreground);
		}
	}

	/**
	 * 将一个单选按钮添加进组中
	 * 
	 * @param radioItem
	 */
	public void addRadioItemWithValue(String radioItem, String value) {
		JRadioButton radio = new JRadioButton(radioItem);
		radio.setSelected(true);
		items.put(radioItem, radio);
		radioGroup.add(radio);
		content.add(radio);
		// Only buttons added through this method have a value; for the others getSelectedValue and
		// the event's data give null.
		valueMaps.put(radioItem, value);
		if (isSelectionChange) {
			radio.addItemListener(radioItemListerner);
		}
		if (background != null) {
			radio.setBackground(background);
		}
		if (foreground != null) {
			radio.setForeground(foreground);
		}
	}

	/**
	 * 向单选按钮组中添加多个单选项
	 * 
	 * @param radioItems
	 *            单选项数组
	 */
	public void addRadioItems(String[] radioItems) {
		// Same steps as addRadioItem for each label in array order; a null array throws
		// NullPointerException.
		for (int i = 0; i < radioItems.length; i++) {
			JRadioButton radio = new JRadioButton(radioItems[i]);
			radio.setSelected(true);
			items.put(radioItems[i], radio);
			content.add(radio);
			radioGroup.add(radio);
			if (isSelectionChange) {
				radio.addItemListener(radioItemListerner);
			}
			if (background != null) {
				radio.setBackground(background);
			}
			if (foreground != null) {
				radio.setForeground(foreground);
			}
		}
	}

	/**
	 * 移除
	 * 
	 * @param radio
	 */
	public void remove(String radio) {
		// The button leaves both the group and content, so the positions used by the index methods
		// stay matched to the remaining buttons.
		JRadioButton radioButton = items.get(radio);
		this.radioGroup.remove(radioButton);
		this.content.remove(radioButton);
		items.remove(radio);
		valueMaps.remove(radio);
	}

	/**
	 * 获取当前所有的选项个数
	 * 
	 * @return
	 */
	public int getButtonCount() {
		// Counts buttons registered in radioGroup, which is also the bound the index methods use
		// when walking content.
		return radioGroup.getButtonCount();
	}

	/**
	 * 添加选择监听器，选择发生改变时触发
	 * 
	 * @param mObject
	 * @param mListener
	 */
	public void addSelectionChangeListener(final MObject mObject,
			final Listener mListener) {
		// Buttons present now get the listener below; buttons added afterwards get it through
		// isSelectionChange.
		isSelectionChange = true;
		radioItemListerner = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED transitions are reported, so the deselection of the previous
				// button in the same change produces no event.
				boolean selected = e.getStateChange() == ItemEvent.SELECTED ? true
						: false;
				if (Integer.valueOf(command).intValue() == PheRadioGroup.this.hashCode()
						&& selected) {
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.Selection;
					// Text, value and index come from the newly selected button; data is null when
					// that button was added without a value.
					event.text = ((JRadioButton) (e.getSource())).getText();
					event.data = valueMaps.get(((JRadioButton) (e.getSource()))
							.getText());
					// By the time the SELECTED event arrives the group has already cleared the
					// previous button, so this returns the new button's position.
					event.index = getSelectedRadioIndex();
					mListener.handleEvent(event);
				}
			}
		};
		Iterator<Entry<String, JRadioButton>> iter = this.items.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, JRadioButton> entry = iter.next();
			entry.getValue().setActionCommand(command);
			entry.getValue().addItemListener(radioItemListerner);
		}

	}

	/**
	 * 移除选择监听器
	 */
	public void removeSelectionChangeListener() {
		// Buttons added later go without the listener, and existing buttons have it taken off.
		isSelectionChange = false;
		// Null before any addSelectionChangeListener call and after an earlier removal, in which
		// case only the flag is reset.
		if (radioItemListerner != null) {
			Iterator<Entry<String, JRadioButton>> iter = this.items.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, JRadioButton> entry = iter.next();
				entry.getValue().removeItemListener(radioItemListerner);
			}
			radioItemListerner = null;
		}
	}

	@Override
	public void setBackground(java.awt.Color color) {
		// While superclass constructors run, content and items are still null, so calls made then
		// are ignored rather than stored.
		if (content != null) {
			background = color;
			content.setBackground(color);
			if (items != null) {
				Iterator<Entry<String, JRadioButton>> iter = this.items
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, JRadioButton> entry = iter.next();
					entry.getValue().setBackground(color);
				}
			}
		}
	}

	@Override
	public java.awt.Color getBackground() {
		// The field is also null while superclass constructors run, before its initializer, and
		// after setBackground(null); in those cases the superclass colour is returned.
		java.awt.Color bg = background;
		if (bg == null) {
			bg = super.getBackground();
		}
		return bg;
	}

	@Override
	public void setForeground(java.awt.Color color) {
		if (content != null) {
			foreground = color;
			content.setForeground(color);
			if (items != null) {
				Iterator<Entry<String, JRadioButton>> iter = this.items
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, JRadioButton> entry = iter.next();
					entry.getValue().setForeground(color);
				}
			}
		}
	}

	@Override
	public java.awt.Color getForeground() {
		java.awt.Color fg = foreground;
		if (fg == null) {
			fg = super.getForeground();
		}
		return fg;
	}

	public int getSpacing() {
		return boxLayout.getSpacing();
	}

	public void setSpacing(int spacing) {
		boxLayout.setSpacing(spacing);
	}

	public int getLayoutType() {
		return boxLayout.getLayoutType();
	}

	public void setLayoutType(int layoutType) {
		boxLayout.setLayoutType(layoutType);
	}

	/**
	 * 按索引选中单选按钮
	 * 
	 * @param index
	 */
	public void setSelectedRadio(int index) {
		// Out-of-range indexes are ignored. Selecting the button goes through radioGroup, so the
		// old button is cleared and any selection listener is notified as for a mouse click.
		int count = this.radioGroup.getButtonCount();
		if (index < 0 || index >= count) {
			return;
		}
		JRadioButton radio = (JRadioButton) content.getComponent(index);
		radio.setSelected(true);
	}

	public void setSelectedRadio(String value) {
		int count = radioGroup.getButtonCount();
		// Matches on the stored value, not the label: the input is trimmed and compared with each
		// button's value, the first match is selected, buttons without a value never match, and a
		// null or blank input does nothing.
		if (count <= 0 || value == null || "".equals(value.trim())) {
			return;
		}

		for (int i = 0; i < count; i++) {
			JRadioButton radio = (JRadioButton) content.getComponent(i);
			String valueTemp = valueMaps.get(radio.getText());
			if (value.trim().equals(valueTemp)) {
				radio.setSelected(true);
				return;
			}
		}
	}

	/**
	 * Enables or disables every button; the scroll pane itself is left as it is.
	 */
	public void setEnable(boolean isEnable) {
		int count = this.radioGroup.getButtonCount();
		for (int i = 0; i < count; i++) {
			JRadioButton radio = (JRadioButton) content.getComponent(i);
			radio.setEnabled(isEnable);
		}
	}

	/**
	 * 获得当前选中的单选按钮
	 * 
	 * @return
	 */
	public JRadioButton getSelectedRadio() {
		// Returns the first selected button in display order, or null when none is selected, for
		// example after the selected button was removed.
		int count = this.radioGroup.getButtonCount();
		for (int i = 0; i < count; i++) {
			JRadioButton radio = (JRadioButton) content.getComponent(i);
			if (radio.isSelected()) {
				return radio;
			}
		}
		return null;
	}

	/**
	 *
	 * 获得当前选中的单选按钮的value.
	 *
	 * @return
	 */
	public String getSelectedValue() {
		// Returns null both when nothing is selected and when the selected button has no value, so
		// the result alone cannot tell these apart.
		int count = this.radioGroup.getButtonCount();

		for (int i = 0; i < count; i++) {
			java.awt.Component component = content.getComponent(i);
			if (component instanceof JRadioButton) {
				JRadioButton button = (JRadioButton) component;
				if (button.isSelected()) {
					return valueMaps.get(button.getText());
				}
			}
		}
		return null;
	}

	/**
	 * 获得当前选中的单选按钮的索引
	 * 
	 * @return
	 */
	public int getSelectedRadioIndex() {
		// -1 means no button is selected; the selection listener uses this for the event index.
		int count = this.radioGroup.getButtonCount();
		for (int i = 0; i < count; i++) {
			JRadioButton radio = (JRadioButton) content.getComponent(i);
			if (radio.isSelected()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 设置背景图
	 * 
	 * @param bgImage
	 */
	public void setBackgroundImage(ImageIcon bgImage) {
		// content is null only during superclass construction; at any later point this forwards to
		// the inner panel.
		if (content != null) {
			content.setBackgroundImage(bgImage);
		}
	}

	/**
	 * 获取背景图
	 * 
	 * @return
	 */
	public ImageIcon getBackgroundImage() {
		if (content != null) {
			return content.getBackgroundImage();
		}
		return null;
	}

	/**
	 * 设置背景图片缩放类型
	 * 
	 * @param stretchType
	 */
	public void setBgImageStretchType(Container.StretchType stretchType) {
		if (content != null) {
			content.setBgImageStretchType(stretchType);
		}
	}

	/**
	 * 获取背景图片缩放类型
	 * 
	 * @return
	 */
	public Container.StretchType getBgImageStretchType() {
		if (content != null) {
			return content.getBgImageStretchType();
		} else {
			// TILE is reported when content does not exist yet.
			return Container.StretchType.TILE;
		}
	}

	/**
	 * The bound MObject is only stored here and handed back by mControl.
	 */
	@Override
	public void bindMControl(MObject mObject) {
		this.mControl = mObject;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}

}
