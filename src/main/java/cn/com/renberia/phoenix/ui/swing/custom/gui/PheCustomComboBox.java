package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.layout.LayoutType;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartTextField;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * 
 * <pre>
 * 自定义下拉框组件
 * 1：项目显示格式为：代码-值
 * 2：适应非可编辑状态下的输入的快速匹配
 * 3：如果输入的值不存在，则不改变原有的值，并给出提示
 * </pre>
 *
 */
public class PheCustomComboBox extends AbstractInputEditor<JTextField> {

	private static final long serialVersionUID = 5944539987154985047L;

	// code-value seperator
	private static final String SEPERATOR = "-";

	// >limit, then grows
	private int growthFactor = 10;

	protected List<Listener> selectionListeners = new ArrayList<Listener>();

	protected Listener propertyChangeListener;

	protected MObject mObject;

	// current capacity of items
	private int limit = 20;

	// actual count of current items
	private int pos = 0;

	// initialized with limit size
	private Item[] items = new Item[limit];

	// index selected after an item is added
	private int selectedIndex = 0;

	private boolean isSelectionEventValid = true;

	private ReentrantLock lock = new ReentrantLock();

	public JComboBox content;

	protected JButton arrowButton;

	protected Point location;

	protected Dimension size;

	protected List<Integer[]> popupHotkey = new ArrayList<Integer[]>();

	public PheCustomComboBox() {
		super();
		setVisible(true);
		this.content = new JComboBox();

		// SPACE (no modifiers): toggles the popup
		popupHotkey.add(new Integer[] { 0, KeyEvent.VK_SPACE });
		setLayout(null);
		setBorder(new LineBorder(Color.red));

		this.add(content);

		setLocation(50, 50);
		content.setBounds(0, 50, 100, 0);
		content.setBorder(null);

		inputEditor.setText("123123123");
		inputEditor.setBorder(new LineBorder(Color.blue));

		// 默认不是焦点
		content.setFocusable(false);

		arrowButton = new JButton("1111");
		arrowButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				content.showPopup();
			}
		});
		add(arrowButton);
		arrowButton.setBounds(100, 0, 40, 40);
		arrowButton.setFocusable(false);
		inputEditor.setBounds(0, 0, 80, 40);

		setEditable(false);
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		content.setModel(comboModel);

		inputEditor.addKeyListener(new KeyAdapter() {
			private char keyChar;
			private PheBubbleToolTip bubble = null;

			public void keyPressed(KeyEvent e) {

				int keyCode = e.getKeyCode();

				keyChar = e.getKeyChar();
				boolean isPoppupVisible = content.isPopupVisible();
				int modifiers = e.getModifiers();

				for (Iterator<Integer[]> iter = popupHotkey.iterator(); iter.hasNext();) {
					Integer[] hotkey = iter.next();

					if (modifiers == hotkey[0] && keyCode == hotkey[1]) {
						content.setPopupVisible(!isPoppupVisible);
						break;
					}
				}

				switch (keyCode) {
				case KeyEvent.VK_UP:
					if (!isPoppupVisible) {
						PheGlobalFocusManager.getInstance().transferFocus(inputEditor, false);
					}
					break;
				case KeyEvent.VK_DOWN:
					if (!isPoppupVisible) {
						PheGlobalFocusManager.getInstance().transferFocus(inputEditor, true);
					}

					break;
				default:
					break;
				}

				if (!content.isEditable() && (keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_DELETE)) {
					content.setSelectedIndex(-1);
				}
			}

			public void keyTyped(KeyEvent e) {

				int keyCode = e.getKeyCode();

				if (e.getKeyChar() == ' ' || keyCode == KeyEvent.VK_DOWN) {

					// the typed key has no effect on the text
					e.setKeyChar('\u0003');
					return;

				}

				int selectionStart = inputEditor.getSelectionStart();
				int selectionEnd = inputEditor.getSelectionEnd();
				String text = inputEditor.getText();
				String itemText = "";

				if ((char) KeyEvent.VK_BACK_SPACE == e.getKeyChar()) {

					itemText = text.substring(0, Math.max(0, selectionStart - 1)) + text.substring(selectionEnd);
					if (bubble != null) {
						bubble.close(bubble);
					}
				} else {

					itemText = text.substring(0, selectionStart) + String.valueOf(keyChar) + text.substring(selectionEnd);
					Item item = getMatchingItem(itemText);
					if (item != null) {
						setSelectedItemByText(item.text);

						String itemText1 = item.id + SEPERATOR + item.text;
						inputEditor.setText(String.valueOf(content.getSelectedItem()));

						inputEditor.setCaretPosition(selectionStart + 1);
						inputEditor.setSelectionStart(selectionStart + 1);

						inputEditor.setSelectionEnd(itemText1.length());
						if (bubble != null) {
							bubble.close(bubble);
						}
						e.setKeyChar('\u0003');
					} else {
						if (bubble != null) {
							bubble.close(bubble);
						}
						bubble = PheBubbleToolTip.openDefault(PheCustomComboBox.this, new String[] { "没有找到复合条件的条目,请重新输入" },
								LayoutType.RightTop);
					}

				}
			}
		});
		addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				if (!isSelectionEventValid) {
					return;
				}

				String value = (String) content.getSelectedItem();

				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					if (propertyChangeListener != null) {
						Event event = new Event();
						event.type = PHE.EVENTS.Selection;
						event.source = mObject;
						event.text = value;

						propertyChangeListener.handleEvent(event);
					}

					for (int i = 0; i < selectionListeners.size(); i++) {
						Event event = new Event();
						event.type = PHE.EVENTS.Selection;
						event.source = mObject;
						event.text = value;
						selectionListeners.get(i).handleEvent(event);
					}
				}

				else if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
					if (!content.isEditable() && propertyChangeListener != null) {
						Event event = new Event();
						event.type = PHE.EVENTS.Selection;
						event.source = null;
						event.text = value;
						propertyChangeListener.handleEvent(event);
					}

				}

			}
		});

		try {
			IPreferencesService pre = Platform.getPreferencesService();
			String nick = "cn.com.renberia.phoenix.ui";
			String selectedIndexStr = pre.getString(nick, "ComboBox.selectedIndex", "0", null);
			selectedIndex = Integer.valueOf(selectedIndexStr).intValue();
		} catch (Exception e) {
			selectedIndex = 0;
		}

	}

	@Override
	protected JTextField createInputEditor() {
		// 输入框的显示组件
		return new PartTextField();
	}

	@Override
	public String getValue() {
		return (String) content.getSelectedItem();
	}

	@Override
	public void setValue(String value) {
		setSelectedItem(value);
	}

	@Override
	public void setEditable(boolean editable) {
		content.setEditable(editable);
	}

	@Override
	public boolean isEditable() {
		return content.isEditable();
	}

	/**
	 * Adds an item, shown as "id-text".
	 * 
	 * @param id code of the item
	 * @param text display text of the item
	 * @param value value attached to the item, may be null
	 */
	public void addItem(String id, String text, Object value) {
		// 如果超过最大值
		if (pos == limit) {
			int newSize = limit + growthFactor;
			Item[] newItems = new Item[newSize];
			for (int i = 0; i < limit; i++) {
				newItems[i] = items[i];
			}
			limit = newSize;
			items = newItems;
		}
		if (value == null) {
			items[pos++] = new Item(id, text);
		} else {
			items[pos++] = new Item(id, text, value);
		}

		StringBuilder sb = new StringBuilder();
		sb.append(items[pos - 1].id);
		sb.append(SEPERATOR);
		sb.append(items[pos - 1].text);
		content.addItem(sb.toString());

		// clearing the selection does not fire selection events
		if (selectedIndex == -1) {
			try {
				lock.lock();
				isSelectionEventValid = false;
				content.setSelectedIndex(selectedIndex);
			} finally {
				lock.unlock();
				isSelectionEventValid = true;
			}

		} else {
			content.setSelectedIndex(selectedIndex);
		}

	}

	/**
	 * Removes a item.
	 */
	public void removeItem(String id) {
		String s = null;
		int i = 0;
		for (i = 0; i < pos; i++) {
			if (items[i].id.equals(id)) {
				s = items[i].id + SEPERATOR + items[i].text;
				break;
			}
		}
		for (; i < (pos - 1); i++) {
			items[i] = items[i + 1];
		}

		if (s != null) {
			pos--;
			content.removeItem(s);
		}

	}

	public Object[] getSelection() {
		int index = -1;
		Object selected = content.getSelectedItem();
		for (int i = 0; i < pos; i++) {
			if ((items[i].id + SEPERATOR + items[i].text).equals(selected)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			return new Object[] { items[index].id, items[index].text, items[index].value };
		}

		return null;
	}

	public void setSelectedId(String id) {
		int index = -1;
		for (int i = 0; i < pos; i++) {
			if (items[i].id.equals(id)) {
				index = i;
				break;
			}
		}

		String oldItem = (String) content.getSelectedItem();
		content.setSelectedIndex(index);
		selectedIndex = index;
		if (index != -1) {
			String newItem = (String) content.getSelectedItem();
			notifyValueChanged(oldItem, newItem);
		} else {
			content.setSelectedItem("");
			notifyValueChanged(oldItem, "");
		}

	}

	public void setSelectedItemByText(String itemText) {

		int index = -1;
		for (int i = 0; i < pos; i++) {
			if (items[i].text.equals(itemText)) {
				index = i;
				break;
			}
		}
		String oldItem = (String) content.getSelectedItem();
		content.setSelectedIndex(index);
		selectedIndex = index;
		if (index != -1) {
			String newItem = (String) content.getSelectedItem();
			notifyValueChanged(oldItem, newItem);
		} else {
			content.setSelectedItem("");
			notifyValueChanged(oldItem, "");
		}

	}

	public void setSelectedItem(String item) {
		String oldItem = (String) content.getSelectedItem();
		content.setSelectedItem(item);
		selectedIndex = content.getSelectedIndex();
		notifyValueChanged(oldItem, item);
	}

	public String getSelectedId() {
		Object[] s = getSelection();
		if (s != null) {
			return (String) s[0];
		}

		return null;
	}

	public Object getSelectedValue() {
		Object[] s = getSelection();
		if (s != null) {
			return s[2];
		}

		return null;
	}

	public void setSelectedValue(Object value) {
		int index = -1;
		for (int i = 0; i < pos; i++) {
			if (items[i].value == null ? value == null : items[i].value.equals(value)) {
				index = i;
				break;
			}
		}

		String oldItem = (String) content.getSelectedItem();
		content.setSelectedIndex(index);
		selectedIndex = index;
		if (index != -1) {
			String newItem = (String) content.getSelectedItem();
			notifyValueChanged(oldItem, newItem);
		} else {
			content.setSelectedItem("");
			notifyValueChanged(oldItem, "");
		}

	}

	@Override
	public String getSelectedText() {
		Object[] s = getSelection();
		if (s != null) {
			return (String) s[1];
		}

		return null;
	}

	public String[][] getItems() {
		String[][] s = new String[pos][2];
		for (int i = 0; i < pos; i++) {
			s[i][0] = items[i].id;
			s[i][1] = items[i].text;
		}
		return s;
	}

	public int getItemCount() {
		return content.getItemCount();
	}

	public void addItem(String item) {
		content.addItem(item);
	}

	public void removeAllItems() {
		pos = 0;
		selectedIndex = Math.min(selectedIndex, 0);
		Item[] itemClean = new Item[items.length];

		for (int i = 0; i < items.length; i++) {
			items[i] = itemClean[i];
		}

		content.removeAllItems();
	}

	public void setSelectedIndex(int index) {
		String oldValue = (String) content.getSelectedItem();
		content.setSelectedIndex(index);
		String value = (String) content.getSelectedItem();
		notifyValueChanged(oldValue, value);
		selectedIndex = index;
	}

	public int getSelectedIndex() {
		return content.getSelectedIndex();
	}

	public String getSelectedItem() {
		return (String) content.getSelectedItem();
	}

	public void addSelectionListener(Listener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(Listener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Adds one property change listener
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(Listener listener) {
		this.propertyChangeListener = listener;
	}

	/**
	 * Removes the propertyChange listener
	 */
	public void removePropertyChangeListener() {
		this.propertyChangeListener = null;
	}

	@Override
	public void setBorder(Border border) {
		super.setBorder(border);
	}

	public void addItemListener(ItemListener listener) {
		this.content.addItemListener(listener);
	}

	public void setMObject(MObject mObject) {
		this.mObject = mObject;

	}

	public MObject getMObject() {
		return this.mObject;
	}

	private class Item {

		public Item(String id, String text) {
			this.id = id;
			this.text = text;
		}

		public Item(String id, String text, Object value) {
			this(id, text);
			this.value = value;
		}

		public String id; // code
		public String text; // display text
		public Object value; // value of element
	}

	/**
	 * Returns the first item whose "id-text" starts with inputText.
	 * 
	 * @param inputText
	 * @return the matching item, or null
	 */
	public Item getMatchingItem(String inputText) {
		for (int i = 0; i < pos; i++) {
			Item item = items[i];
			if (item != null) {
				String text = item.id + SEPERATOR + item.text;
				if (text.startsWith(inputText)) {
					return item;
				}
			}
		}

		return null;
	}

	@Override
	public int getSelectionEnd() {
		return 0;
	}

	@Override
	public int getSelectionStart() {
		return 0;
	}

}
