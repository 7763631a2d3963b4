package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;
import cn.com.renberia.phoenix.ui.swing.custom.border.PheLineBorder;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartComboBox;
import cn.com.renberia.phoenix.ui.swing.custom.input.PropertyChangeEvent;
import cn.com.renberia.phoenix.ui.swing.util.ClipBoard;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.im.InputContext;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下拉选仕框
 *
 */
public class PheComboBox extends AbstractInputEditor<JComboBox> implements IControl {

    public static final int CHINESE_INPUT_METHOD_FLAG = 0xe0000000;
    private static final long serialVersionUID = -4312519647020410981L;

    private class ItemComparator implements Comparator<Item> {

        public int compare(Item x, Item y) {
            return x.id.compareTo(y.id);
        }
    };

    private static final String SEPERATOR = "-";

    protected MObject mControl;

    // 项集合每次扩容的大小
    private int growthFactor = 10;
    protected List<Listener> selectionListeners = new ArrayList<Listener>();
    protected Listener propertyChangeListener;
    protected MObject mObject;
    // 项集合存放的最大容量
    private int limit = 20;
    // 项集合中存放项的最大下标
    private int pos = 0;
    // 当前项索引位置
    private int currentPos = 0;
    // 项集合中存放的项
    private Item[] items = new Item[limit];
    // 用于比较的类对象
    private ItemComparator itemComparator = new ItemComparator();
    // 当前选择项的索引位置
    private int selectedIndex = 0;
    // 用于控制itemStateChanged()事件处理方法进行有选择性执行
    private boolean isSelectionEventValid = true;
    // 用于控制添加项顺序的锁
    private ReentrantLock lock = new ReentrantLock();
    // 设置弹出下拉项的键，包含两个元素，第一个元素设置键盘值，第二个表示功能键值（Shift，Ctrl等）
    protected List<Integer[]> popupHotkey = new ArrayList<Integer[]>();
    protected PheComboTextField comboTextField;

    protected boolean writable;
    protected boolean isEditable = true;
    protected JButton arrowButton;

    // needSavePressKey设置需要保存键盘输入的记录;pressCache存储键盘输入的记录
    protected List<Character> needSavePressKey = new ArrayList<Character>();
    protected List<Character> pressCache = new ArrayList<Character>();

    protected Logger logger = LoggerFactory.getLogger(PheComboBox.class);

    protected boolean isAutoMatching = false;
    protected boolean isAutoSort = false;
    protected ReentrantLock matchIngLock = new ReentrantLock();
    protected boolean isMatching = false;

    protected boolean ignoreCase = true;
    // 设置是否自动展开下拉框，默认情况下不开启自动展开
    protected boolean isAutoExpansion = false;
    // 真实匹配项的集合
    protected List<Item> matchedItems = new ArrayList<Item>();

    {
        // 设置下拉框触发功能键，此情况下为空格键
        popupHotkey.add(new Integer[] { KeyEvent.VK_SPACE, 0 });
    }

    /**
     * 初始化下拉框仕框包含的文本框,给文本框添加键盘监听事件,给仕框添加项状态监听事件
     *
     */
    public PheComboBox() {
        // 设置需要自动切换为英文输入法
        isAutoSwitchEnglishInput = true;
        inputEditor.setEditor(new PheComboEditor());
        comboTextField = (PheComboTextField) inputEditor.getEditor().getEditorComponent();
        inputEditor.setEditable(true);
        if (inputEditor.getUI() instanceof PheComboBoxUI) {
            arrowButton = ((PheComboBoxUI) inputEditor.getUI()).getArrowButton();
        }
        registerComboStyle();
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        // 注册空模式
        inputEditor.setModel(comboModel);

        // 对文本框添加键盘监听事件
        comboTextField.addKeyListener(new KeyAdapter() {
            private char keyChar;
            private PheBubbleToolTip bubble = null;
            private int keyCode;
            boolean isShowing;
            // 判断前一事件是否为 keyPress 事件,默认为false
            private boolean pressed = false;

            @Override
            public void keyPressed(KeyEvent e) {
                pressed = true;
                isShowing = inputEditor.isPopupVisible();
                keyCode = e.getKeyCode();
                keyChar = e.getKeyChar();
                // 处理仅选择类型下拉框的键盘响应
                if (!isEditable
                    && (keyCode != KeyEvent.VK_LEFT && keyCode != KeyEvent.VK_UP
                        && keyCode != KeyEvent.VK_RIGHT && keyCode != KeyEvent.VK_DOWN)) {
                    e.setKeyChar('\u0003');
                    if (keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_DELETE) {
                        e.consume();
                    }
                    return;
                }
                if (keyCode == KeyEvent.VK_DELETE) {
                    return;
                }

                handleComboPopup(e);
                handleBackSpace(e);

                // 屏蔽当前按键事件
                if (e.getModifiers() == InputEvent.CTRL_MASK && keyCode == KeyEvent.VK_V) {
                    e.setKeyChar('\u0003');
                    e.consume();
                    return;
                }
            }

            public void keyTyped(KeyEvent e) {
                int modifiers = e.getModifiers();
                boolean isPaste = false;
                if (modifiers == InputEvent.CTRL_MASK && keyCode == KeyEvent.VK_V) {
                    isPaste = true;
                    e.setKeyChar('\u0003');
                    e.consume();
                } else if (modifiers == InputEvent.CTRL_MASK && keyCode == KeyEvent.VK_C) {
                    e.setKeyChar('\u0003');
                    e.consume();
                    return;
                }
                // 用于处理从不按下按键直接按下ctrl+v 不会先触发 键盘按下事件直接就是键盘输入事件
                if (!pressed) {
                    keyCode = e.getKeyChar();
                    handleComboPopup(e);
                }

                for (Integer[] next : popupHotkey) {
                    if (modifiers == next[1] && keyCode == next[0]) {
                        // 屏蔽当前按键事件
                        e.consume();
                        e.setKeyChar('\u0003');
                        return;
                    }
                }

                // 处理仅选择类下拉框的键盘事件
                if (!isEditable) {
                    e.setKeyChar('\u0003');
                    return;
                }
                // 删除键交由默认处理
                if (keyCode == KeyEvent.VK_DELETE) {
                    return;
                }
                // 屏蔽空格、退格和制表键的输入
                if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_BACK_SPACE
                    || keyCode == KeyEvent.VK_TAB) {
                    e.setKeyChar('\u0003');
                    e.consume();
                    return;
                }
                if (keyChar == '4') {
                } else if (keyChar == '5') {
                }

                // 获取到当前输入内容(为了兼容复制粘贴加入了部分粘贴的代码)
                int selectionStart = comboTextField.getSelectionStart();
                int resultSelectionStart = selectionStart;
                int selectionEnd = comboTextField.getSelectionEnd();
                comboTextField.getCaretPosition();
                String text = comboTextField.getText();

                String unSelectedText = text.substring(0, selectionStart);
                String itemText = "";
                if ((KeyEvent.VK_BACK_SPACE == e.getKeyChar() && !isWritable())) {
                    itemText = unSelectedText.substring(0, unSelectedText.length() - 1);
                    if (bubble != null) {
                        PheBubbleToolTip.close(bubble);
                    }
                    selectionStart--;
                } else if (KeyEvent.VK_BACK_SPACE == e.getKeyChar() && isWritable()) {
                    itemText = unSelectedText.substring(0, unSelectedText.length() - 1);
                } else if (KeyEvent.VK_ENTER == e.getKeyChar()) {
                    itemText = text;
                } else {
                    // 粘贴事件处理
                    if (isPaste) {
                        String inputText = ClipBoard.getPasteText();
                        inputText = (inputText == null) ? "" : inputText;
                        itemText = unSelectedText + inputText;
                        selectionStart += inputText.length();
                    } else {
                        itemText = unSelectedText + keyChar;
                        selectionStart++;
                    }
                }
                if ("".equals(itemText)) {
                    inputEditor.setSelectedIndex(-1);
                    return;
                }

                try {
                    matchIngLock.lock();
                    isMatching = true;
                } finally {
                    matchIngLock.unlock();
                }

                // 数据匹配过程
                Item item = getMatchedItem(itemText);

                if (isSingularId() && itemText.length() > 0 && item == null) {
                    itemText = itemText.substring(itemText.length() - 1);
                    item = getMatchedItem(itemText);
                    selectionStart--;
                }

                if (isAutoExpansion) {
                    inputEditor.setPopupVisible(true);
                } else {
                    inputEditor.setPopupVisible(isShowing);
                }

                if (!isWritable() && item == null) {
                    e.consume();
                    comboTextField.setCaretPosition(comboTextField.getText().length());
                    comboTextField.moveCaretPosition(resultSelectionStart);
                    return;
                } else if (item != null) {
                    String selectedItem = item.id + SEPERATOR + item.text;
                    PheComboBox.this.setSelectedItem(selectedItem);
                    try {
                        comboTextField.setCaretPosition(comboTextField.getText().length());
                        comboTextField.moveCaretPosition(selectionStart);
                    } catch (Exception e2) {
                        // 忽略光标定位异常
                    }
                    if (bubble != null) {
                        PheBubbleToolTip.close(bubble);
                    }
                    e.setKeyChar('\u0003');
                } else {
                    e.setKeyChar('\u0003');
                    comboTextField.setSelectionStart(resultSelectionStart);
                    comboTextField.setSelectionEnd(selectionEnd);
                    if (isPaste) {
                        String pasteText = ClipBoard.getPasteText();
                        comboTextField.replaceSelection(pasteText == null ? "" : pasteText);
                    } else {
                        comboTextField.replaceSelection(String.valueOf(keyChar));
                    }
                }
                try {
                    matchIngLock.lock();
                    isMatching = false;
                } finally {
                    matchIngLock.unlock();
                }
            }

            private String getUnSelectedText() {
                // 获取到当前输入内容
                int selectionStart = comboTextField.getSelectionStart();
                comboTextField.getSelectionEnd();
                comboTextField.getCaretPosition();
                String text = comboTextField.getText();
                return text.substring(0, selectionStart);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                pressed = false;
            }

            /**
             * 处理弹出下拉按键逻辑
             */
            public void handleComboPopup(KeyEvent e) {
                boolean isPoppupVisible = inputEditor.isPopupVisible();
                int modifiers = e.getModifiers();
                // 注册弹出下拉菜单键
                Iterator<Integer[]> iter = popupHotkey.iterator();
                while (iter.hasNext()) {
                    Integer[] next = iter.next();
                    if (modifiers == next[1] && keyCode == next[0]) {
                        if (!isPoppupVisible) {
                            // 标识为空 重新设置下拉框数据模式
                            if ("".equals(getUnSelectedText())) {
                                isSelectionEventValid = false;
                                String item = (String) inputEditor.getSelectedItem();
                                PheComboBox.this.setMatchedItems("");
                                if (item == null || "".equals(item)) {
                                    if (items.length > 0) {
                                        isSelectionEventValid = true;
                                        PheComboBox.this.setSelectedIndex(0);
                                    }
                                } else {
                                    PheComboBox.this.setSelectedItem(item);
                                }
                            }
                            inputEditor.setPopupVisible(true);
                            e.setKeyChar('\u0003');
                            isSelectionEventValid = true;
                        }
                        break;
                    }
                }
            }

            /**
             * 处理退格键逻辑
             */
            public void handleBackSpace(KeyEvent e) {
                if (keyCode == KeyEvent.VK_BACK_SPACE) {
                    e.consume();
                    e.setKeyChar('\u0003');
                    // 获取到当前输入内容
                    int selectionStart = comboTextField.getSelectionStart();
                    int resultSelectionStart = selectionStart;
                    comboTextField.getSelectionEnd();
                    comboTextField.getCaretPosition();
                    String text = comboTextField.getText();
                    text = text.replace("\b", "");
                    String unSelectedText = text.substring(0, selectionStart);

                    if ("".equals(unSelectedText)) {
                        inputEditor.setSelectedIndex(-1);
                        return;
                    }

                    String itemText = unSelectedText.substring(0, unSelectedText.length() - 1);
                    selectionStart--;
                    // 标识为空 重新设置下拉框数据模式
                    if ("".equals(itemText)) {
                        String item = (String) inputEditor.getSelectedItem();
                        PheComboBox.this.setMatchedItems("");
                        if (item != null) {
                            PheComboBox.this.setSelectedItem(item);
                        }
                        inputEditor.setSelectedIndex(-1);
                        return;
                    }
                    try {
                        matchIngLock.lock();
                        isMatching = true;
                    } finally {
                        matchIngLock.unlock();
                    }
                    Item item = getMatchedItem(itemText);

                    if (isAutoExpansion) {
                        inputEditor.setPopupVisible(true);
                    } else {
                        inputEditor.setPopupVisible(isShowing);
                    }

                    if (!isWritable() && item == null) {
                        e.consume();
                        comboTextField.setSelectionStart(resultSelectionStart);
                        comboTextField.setSelectionEnd(comboTextField.getText().length());
                        return;

                    } else if (item != null) {
                        String selectedItem = item.id + SEPERATOR + item.text;
                        PheComboBox.this.setSelectedItem(selectedItem);
                        try {
                            comboTextField.setCaretPosition(comboTextField.getText().length());
                            comboTextField.moveCaretPosition(selectionStart);
                        } catch (Exception e2) {
                            // 忽略光标定位异常
                        }
                        if (bubble != null) {
                            PheBubbleToolTip.close(bubble);
                        }
                    } else {
                        comboTextField.setText(itemText);
                        comboTextField.setSelectionStart(selectionStart);
                        comboTextField.setSelectionEnd(selectionStart);
                    }
                    try {
                        matchIngLock.lock();
                        isMatching = false;
                    } finally {
                        matchIngLock.unlock();
                    }
                }
            }

        });
        // 为下拉框添加仕框状态监听事件
        addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                if (!isSelectionEventValid) {
                    return;
                }
                Object[] selectionItem = PheComboBox.this.getSelection();
                String value = (String) inputEditor.getSelectedItem();
                if (value == null) {
                    value = "";
                }
                if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                    // 处理单个监听器逻辑。
                    if (propertyChangeListener != null) {
                        Event event = new Event();
                        event.type = PHE.EVENTS.Selection;
                        event.source = mObject;
                        event.text = value;
                        event.data = selectionItem;
                        propertyChangeListener.handleEvent(event);
                    }
                    // 处理多个监听器逻辑。
                    for (int i = 0; i < selectionListeners.size(); i++) {
                        if (PheComboBox.this.isEnabled()) {
                            Event event = new Event();
                            event.type = PHE.EVENTS.Selection;
                            event.source = mObject;
                            event.text = value;
                            event.data = selectionItem;
                            selectionListeners.get(i).handleEvent(event);
                        }
                    }
                    return;
                }
                // 值变化通知处理逻辑
                if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
                    if (!inputEditor.isEditable()) {
                        Event event = new Event();
                        event.type = PHE.EVENTS.Selection;
                        event.source = null;
                        event.text = value;
                        event.data = selectionItem;
                        propertyChangeListener.handleEvent(event);
                    } else {
                        if ("".equals(value)) {
                            if (propertyChangeListener != null) {
                                Event event = new Event();
                                event.type = PHE.EVENTS.Selection;
                                event.source = mObject;
                                event.text = value;
                                event.data = selectionItem;
                                propertyChangeListener.handleEvent(event);
                            }
                        }
                    }
                }
            }
        });
        // 获取配制中保存的选择索引
        try {
            IPreferencesService pre = Platform.getPreferencesService();
            String selectedIndexStr = pre.getString("cn.com.renberia.phoenix.ui",
                "ComboBox.selectedIndex", "0", null);
            selectedIndex = Integer.valueOf(selectedIndexStr);
        } catch (Exception e1) {
            selectedIndex = 0;
        }
    }

    /**
     * 初始化配制
     */
    public void config() {
        char c = 'a';
        while (c <= 'z') {
            needSavePressKey.add(c);
            c++;
        }
    }

    // 处理键盘输入
    public void handlerKeyPressed() {

    }

    /**
     * 开启下拉框自动展开功能
     *
     * @param isAutoExpansion
     */
    public void setAutoExpansion(boolean isAutoExpansion) {
        this.isAutoExpansion = isAutoExpansion;
    }

    /**
     * 判断是否开启下拉框自动展开功能
     *
     * @return true 开启 false 关闭
     */
    public boolean isAutoExpansion() {
        return isAutoExpansion;
    }

    /**
     * 获取当前下拉框的功能键列表
     *
     * @return 功能键列表
     */
    public List<Integer[]> getPopupHotkey() {
        return popupHotkey;
    }

    /**
     * 重新设置下拉框的功能键模式
     *
     * @param popupHotkey
     *            功能键列表
     */
    public void setPopupHotkey(List<Integer[]> popupHotkey) {
        this.popupHotkey = popupHotkey;
    }

    /**
     * 通过键盘录入的文本内容获取当前下拉框容器中第一个匹配的项
     *
     * @return 匹配的项，没有匹配项时返回null
     */
    public Item getMatchedItem(String inputText) {
        // 实现下拉框容器数据更新功能
        String oldItem = (String) inputEditor.getSelectedItem();
        setMatchedItems(inputText);
        if (oldItem != null) {
            setSelectedItem(oldItem);
        }
        // 数据匹配过程
        for (int i = 0; i < pos; i++) {
            Item item = items[i];
            if (item != null) {
                String text = item.id + SEPERATOR + item.text;
                if (!"".equals(inputText) && text.toUpperCase().startsWith(inputText.toUpperCase())) {
                    if (ignoreCase) {
                        return item;
                    } else {
                        if (text.startsWith(inputText)) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 设置自动匹配下拉框容器中的数据
     *
     * @param inputText
     *            数据匹配入口
     */
    public void setMatchedItems(String inputText) {
        if (isAutoMatching) {
            List<String> MatchData = getMatchedItems(inputText);
            if (MatchData.size() > 0) {
                DefaultComboBoxModel comboModel = new DefaultComboBoxModel(MatchData.toArray());
                inputEditor.setModel(comboModel);
                isSelectionEventValid = false;
                inputEditor.setSelectedIndex(-1);
                isSelectionEventValid = true;
            } else {
                MatchData.size();
            }

        }
    }

    /**
     * 获取内部存储集合元素的匹配项
     *
     * @param inputText
     *            数据匹配entry
     * @return List集合
     */
    public List<String> getMatchedItems(String inputText) {
        this.matchedItems.clear();
        List<String> matchedItems = new ArrayList<String>();
        for (int i = 0; i < pos; i++) {
            Item item = items[i];
            if (item != null) {
                String text = item.id + SEPERATOR + item.text;
                if (!"".equals(inputText) && text.toUpperCase().startsWith(inputText.toUpperCase())) {
                    if (ignoreCase) {
                        this.matchedItems.add(item);
                        matchedItems.add(text);
                    } else {
                        if (text.startsWith(inputText)) {
                            this.matchedItems.add(item);
                            matchedItems.add(text);
                        }
                    }
                } else {
                    if ("".equals(inputText)) {
                        matchedItems.add(text);
                        this.matchedItems.add(item);
                    }
                }
            }
        }
        return matchedItems;
    }

    /**
     * 获取内部存储集合元素的非匹配项
     *
     * @param inputText
     *            数据匹配入口
     * @return List集合
     */
    public List<String> getUnMatchedItems(String inputText) {
        List<String> unMatchedItems = new ArrayList<String>();
        for (int i = 0; i < pos; i++) {
            Item item = items[i];
            if (item != null) {
                String text = item.id + SEPERATOR + item.text;
                if (!"".equals(inputText) && text.startsWith(inputText)) {
                } else {
                    unMatchedItems.add(text);
                }
            }
        }
        return unMatchedItems;
    }

    /**
     * 获取下拉框中所有存储的元素
     *
     * @return List集合
     */
    public List<String> getAllItems() {
        List<String> matchedItems = new ArrayList<String>();
        for (Item item : items) {
            if (item != null) {
                String text = item.id + SEPERATOR + item.text;
                matchedItems.add(text);
            }
        }
        return matchedItems;
    }

    /**
     * 获取文本仕框中已经录入的满足匹配条件当中的数据
     *
     * @return 匹配项的文本内容
     */
    public String getMatchingText() {
        // 获取到当前输入内容
        int selectionStart = comboTextField.getSelectionStart();
        String text = comboTextField.getText();
        return text.substring(0, selectionStart);
    }

    @Override
    protected JComboBox createInputEditor() {
        return new PheCustomCombo();
    }

    @Override
    public String getValue() {
        return (String) inputEditor.getSelectedItem();
    }

    @Override
    public void setValue(String value) {
        setSelectedItem(value);
    }

    /**
     * 返回当前下拉菜单是否可见
     *
     * @return 下拉菜单可见性，true可见 false不可见
     */
    public boolean isPopupVisible() {
        if (inputEditor != null) {
            return inputEditor.isPopupVisible();
        }
        return false;
    }

    /**
     * 设置当前下拉菜单是否可见
     *
     * @param isPopupVisible
     *            :下拉菜单可见性，true可见 false不可见
     */
    public void setPopupVisible(boolean isPopupVisible) {
        if (inputEditor != null) {
            inputEditor.setPopupVisible(isPopupVisible);
        }
    }

    /**
     * 设置下拉框是否可编辑
     *
     * @param editable
     *            编辑属性 true为可编辑
     */
    @Override
    public void setEditable(boolean editable) {
        isEditable = editable;
        comboTextField.setEditable(editable);
        arrowButton.setEnabled(editable);
    }

    /**
     * 返回可编辑属性
     *
     * @return 当控件可编辑时true 否则false
     */
    @Override
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * 设置该控件的启用属性
     *
     * @param b
     *            启用属性，true为启用
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (arrowButton != null) {
            arrowButton.setEnabled(b);
        }
    }

    /**
     * 设置可写属性
     *
     * @param writable
     *            可写属性，true可编辑
     */
    public void setWritable(boolean writable) {
        this.writable = writable;
        inputEditor.setEditable(true);
    }

    /**
     * 获取可写属性
     *
     * @return true可编辑
     */
    public boolean isWritable() {
        return writable;
    }

    /**
     * 设置是否需要用户动态输入时逐步进行内容匹配
     *
     * @param autoMatch
     *            true 开启 false 关闭
     */
    public void setAutoMatch(boolean autoMatch) {
        isAutoMatching = autoMatch;
    }

    /**
     * 判断是否支持动态输入时自动进行内容匹配功能
     *
     * @return true 开启 false 关闭
     */
    public boolean isAutoMatch() {
        return isAutoMatching;
    }

    /**
     * 用于控制录入项每次是否按键值从小到大来制定项的顺序
     *
     * @param autoSort
     *            true 开启 false 否则
     */
    public void setAutoSort(boolean autoSort) {
        isAutoSort = autoSort;
    }

    /**
     * 判断是否支持动态匹配时忽略大小写
     *
     * @return true 开启 false 否则
     */
    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    /**
     * 设置自动匹配时是否忽略逻辑(忽略匹配单词的大小写) 开启 true 不开启 false
     *
     * @param ignoreCase
     *            true 开启 false 关闭
     */
    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    /**
     * 获取是否每次都按照某一规则对项进行排序
     *
     * @return true/false true将项存放顺序按ID对应的ASICC值排序,false将项加入到容器最后
     */
    public boolean isAutoSort() {
        return isAutoSort;
    }

    /**
     * 向仕框中添加项。注意：当多线程添加项时，注意添加项的方式
     *
     * @param id
     *            项标识ID
     * @param text
     *            项显示用文本
     */
    public void addItem(String id, String text, Object value) {
        // 将数组容量同步扩大growthFactor个大小
        if (pos == limit) {
            int newSize = limit + growthFactor;
            Item[] newItems = new Item[newSize];
            for (int i = 0; i < limit; i++) {
                newItems[i] = items[i];
            }
            limit = newSize;
            items = newItems;
        }
        currentPos = pos;
        if (value == null) {
            items[pos++] = new Item(id, text);
        } else {
            // 当多线程中，此行代码必须在lock和unLock中间，否则会出现溢出情况
            items[pos++] = new Item(id, text, value);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(items[pos - 1].id);
        sb.append(SEPERATOR);
        sb.append(items[pos - 1].text);

        if (isAutoSort) {
            itemSort();
        }
        try {
            lock.lock();
            isSelectionEventValid = false;
            if (inputEditor.getSelectedItem() == null) {
                try {
                    lock.lock();
                    isSelectionEventValid = true;
                    inputEditor.insertItemAt(sb.toString(), currentPos);
                } finally {
                    lock.unlock();
                }
            } else {
                inputEditor.insertItemAt(sb.toString(), currentPos);
            }
        } finally {
            lock.unlock();
            isSelectionEventValid = true;
        }

        if (selectedIndex == -1) {
            try {
                lock.lock();
                isSelectionEventValid = false;
                inputEditor.setSelectedIndex(selectedIndex);
            } finally {
                lock.unlock();
                isSelectionEventValid = true;
            }

        } else {
            PheComboBox.this.setSelectedIndex(selectedIndex);
        }

    }

    private void itemSort() {
        // 实现插入排序,每次添加项后重新进行排序
        int temp;
        Item item;
        for (int i = 1; i <= pos - 1; i++) {
            item = items[i];
            temp = i;
            while (temp >= 1 && items[temp - 1].id.compareTo(item.id) > 0) {
                items[temp] = items[temp - 1];
                temp--;
            }
            items[temp] = item;
            currentPos = temp;
        }
    }

    public void removeItem(String id) {
        int i;
        String s = null;
        for (i = 0; i < pos; i++) {
            if (items[i].id.equals(id)) {
                s = items[i].id + SEPERATOR + items[i].text;
                break;
            }
        }
        if (i < pos) {
            for (; i < pos - 1; i++) {
                items[i] = items[i + 1];
            }
            items[pos - 1] = null;
            if (s != null) {
                pos--;
                inputEditor.removeItem(s);
            }
        }

    }

    /**
     * 检测当前刷入的项是否为简单id
     *
     * @return true/false
     */
    public boolean isSingularId() {
        boolean isSingularId = true;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].id.length() > 1) {
                isSingularId = false;
                break;
            }
        }
        return isSingularId;
    }

    /**
     * 获取当前选择的项内容:id,text,value
     *
     * @return 包含id，text和value的数组
     */
    public Object[] getSelection() {
        String item = (String) inputEditor.getSelectedItem();
        int index = getItemIndex(item);
        if (index != -1) {
            return new Object[] { items[index].id, items[index].text, items[index].value };
        }
        return null;
    }

    /**
     * 根据项目录入的内容
     *
     * @param itemText
     *            录入内容
     * @return 如果有匹配项返回索引位置 否则返回-1
     */
    public int getItemIndex(String itemText) {
        int ItemIndex = -1;
        for (Item item : items) {
            ItemIndex++;
            if (itemText == null || item == null) {
                continue;
            }
            if (itemText.equals(item.id + SEPERATOR + item.text)) {
                return ItemIndex;
            }
        }
        return -1;
    }

    /**
     * 根据id设备当前选择
     *
     * @param id
     *            对应ID的标识
     */
    public void setSelectedId(String id) {
        int i;
        int index = -1;
        for (i = 0; i < pos; i++) {
            if (items[i].id.equals(id)) {
                index = i;
                break;
            }
        }
        String oldItem = (String) inputEditor.getSelectedItem();
        setSelectedIndex(index);
        selectedIndex = index;
        if (index == -1) {
            inputEditor.setSelectedItem("");
            notifyValueChanged(oldItem, "");
        }
    }

    /**
     * 根据项的文本设置当前选择
     *
     * @param itemText
     *            项所对应的文本
     */
    public void setSelectedItemByText(String itemText) {
        int i;
        int index = -1;
        for (i = 0; i < pos; i++) {
            if (items[i].text.equals(itemText)) {
                index = i;
                break;
            }
        }
        String oldItem = (String) inputEditor.getSelectedItem();
        setSelectedIndex(index);
        selectedIndex = index;
        if (index == -1) {
            inputEditor.setSelectedItem("");
            notifyValueChanged(oldItem, "");
        }
    }

    /**
     * 根据项的化合体内容设置当前选择
     *
     * @param item
     *            项所对应的内容(对于格式为XX-XXX)
     */
    public void setSelectedItem(String item) {
        String oldItem = (String) inputEditor.getSelectedItem();
        inputEditor.setSelectedItem(item);
        selectedIndex = inputEditor.getSelectedIndex();
        notifyValueChanged(oldItem, item);
    }

    /**
     * 获取当前选择项的id
     *
     * @return 当前选择项的id
     */
    public String getSelectedId() {
        Object[] s = PheComboBox.this.getSelection();
        if (s != null) {
            return (String) s[0];
        }
        return null;
    }

    /**
     * 获取当前选择项相关的值
     *
     * @return 与这个项关联的一个自定义值对象
     */
    public Object getSelectedValue() {
        Object[] s = PheComboBox.this.getSelection();
        if (s != null) {
            return s[2];
        }
        return null;
    }

    /**
     * 根据项的值设置当前选择
     *
     * @param value
     *            项关联的对象值
     */
    public void setSelectedValue(Object value) {
        int i;
        int index = -1;
        for (i = 0; i < pos; i++) {
            if (items[i].value != null && items[i].value.equals(value)) {
                index = i;
                break;
            }
        }
        String oldItem = (String) inputEditor.getSelectedItem();
        setSelectedIndex(index);
        selectedIndex = index;
        if (index == -1) {
            inputEditor.setSelectedItem("");
            notifyValueChanged(oldItem, "");
        }
    }

    /**
     * 获取当前选择项的文本
     *
     * @return 当前选择项内容对应的选择项文本
     */
    @Override
    public String getSelectedText() {
        Object[] s = PheComboBox.this.getSelection();
        if (s != null) {
            return (String) s[1];
        }
        return null;
    }

    /**
     * 获取仕框中所有的项
     *
     * @return id、text、value数组
     */
    public Object[][] getItems() {
        Object[][] comboItem = new Object[pos][3];
        for (int i = 0; i < pos; i++) {
            comboItem[i][0] = items[i].id;
            comboItem[i][1] = items[i].text;
            comboItem[i][2] = items[i].value;
        }
        return comboItem;
    }

    /**
     * 获取仕框中的项的个数
     *
     * @return 获取仕框中的项的个数
     */
    public int getItemCount() {
        return inputEditor.getItemCount();
    }

    /**
     * 向仕框中添加项
     *
     * @param item
     *            任意的值
     */
    public void addItem(String item) {
        inputEditor.addItem(item);
    }

    /**
     * 清空仕框中的项
     *
     */
    public void removeAllItems() {
        pos = 0;
        Item[] itemClean = new Item[items.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = itemClean[i];
        }
        inputEditor.removeAllItems();
    }

    /**
     * 设备项所在的索引
     *
     * @param index
     *            项所在的顺序索引
     */
    public void setSelectedIndex(int index) {
        String oldValue = (String) inputEditor.getSelectedItem();
        if (index < inputEditor.getItemCount()) {
            if (index == -1) {
                inputEditor.setSelectedIndex(-1);
            } else {
                inputEditor.setSelectedItem(items[index].id + SEPERATOR + items[index].text);
            }
        }
        String value = (String) inputEditor.getSelectedItem();
        notifyValueChanged(oldValue, value);
        selectedIndex = index;

    }

    /**
     * 获取当前项的索引（需要使用方法setSelectedIndex设置）
     *
     * @return 当前项的索引
     */
    public int getSelectedIndex() {
        return inputEditor.getSelectedIndex();
    }

    /**
     * 获取当前选择的项的化合物内容
     *
     * @return 当前选择的项的化合物内容
     */
    public String getSelectedItem() {
        return (String) inputEditor.getSelectedItem();
    }

    /**
     * 获取焦点
     *
     */
    @Override
    public void requestFocus() {

        if (inputEditor != null) {
            inputEditor.requestFocus();
        }
    }

    /**
     * 获取焦点
     *
     * @return 如果焦点请求成功，返回true ;否则，返回false
     */
    @Override
    public boolean requestFocusInWindow() {
        if (inputEditor != null) {
            return inputEditor.requestFocusInWindow();
        }
        return false;

    }

    /**
     * 添加选择事件
     *
     * @param listener
     *            事件监听者
     */
    public void addSelectionListener(Listener listener) {
        selectionListeners.add(listener);

    }

    /**
     * 移除选择事件
     *
     * @param listener
     *            事件监听者
     */
    public void removeSelectionListener(Listener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * 添加属性变化监听器
     *
     */
    public void addPropertyChangeListener(Listener listener) {
        this.propertyChangeListener = listener;
    }

    /**
     * 移除属性变化监听器
     *
     */
    public void removePropertyChangeListener() {
        this.propertyChangeListener = null;
    }

    /**
     * 设置边框
     *
     * @param border
     *            一个围绕项的边框
     */
    @Override
    public void setBorder(Border border) {
        inputEditor.setBorder(border);
    }

    /**
     * 为下拉框添加项变化监听事件
     *
     * @param listener
     *            仕框状态改变事件监听者
     */
    public void addItemListener(ItemListener listener) {
        inputEditor.addItemListener(listener);
    }

    /**
     * 绑定mObject
     *
     * @param mObject
     *            mObject
     */
    public void setMObject(MObject mObject) {
        this.mObject = mObject;
    }

    /**
     * 返回绑定的MControl对象
     *
     * @return 绑定的MControl对象
     */
    public MObject getMObject() {
        return mObject;
    }

    @Override
    public int getSelectionEnd() {
        // TODO 返回选中区域最后一个位置
        return 0;
    }

    @Override
    public int getSelectionStart() {
        // TODO 返回选中区域第一个位置
        return 0;
    }

    @Override
    protected void registerStyle() {
    }

    /**
     * 注册样式
     */
    protected void registerComboStyle() {
        border = new PheLineBorder(new Color(0xc0, 0xc0, 0xc0), 1, arc);
        hoverBorder = new PheLineBorder(new Color(0xff, 0xb5, 0x66), 1, arc);// 255, 181, 102
        focusedBorder = new PheLineBorder(new Color(0x66, 0xb5, 0xff), 1, arc);// 102, 181, 255

        // == add listeners
        final JComponent comp = inputEditor;
        if (comp.isEnabled()) {
            updateBorder(border, comp);
        }

        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (comp.isEnabled()) {
                    updateBorder(focusedBorder, comp);
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (!comp.isFocusOwner() && comp.isEnabled()) {
                    updateBorder(hoverBorder, comp);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!comp.isFocusOwner() && !arrowButton.isFocusOwner()
                    && !comboTextField.isFocusOwner()) {
                    updateBorder(border, comp);
                }
            }
        };

        inputEditor.addMouseListener(mouseAdapter);

        FocusAdapter focusAdapter = new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (comp.isEnabled()) {
                    pressCache.clear();
                    comboTextField.setSelectionStart(0);
                    comboTextField.setSelectionEnd(0);
                    updateBorder(focusedBorder, comp);
                    // 切换到英文输入法
                    if (isAutoSwitchEnglishInput) {
                        InputContext[] inputContexts = new InputContext[2];
                        try {
                            inputContexts[0] = InputContext.getInstance();
                            inputContexts[1] = sun.awt.im.InputContext.getInstance();
                            preInputMethodState = inputContexts[0].isCompositionEnabled()
                                || inputContexts[1].isCompositionEnabled();
                            if (preInputMethodState) {
                                inputContexts[0].setCompositionEnabled(false);
                                inputContexts[1].setCompositionEnabled(false);
                            }
                        } finally {
                            inputContexts[0].dispose();
                            inputContexts[1].dispose();
                        }
                    }
                }
            }

            @Override
            public void focusLost(FocusEvent focusEvent) {
                updateBorder(border, comp);
                // 处理值变化通知事件回调
                for (int i = 0; i < propertyChangeListeners.size(); i++) {
                    PropertyChangeEvent event = new PropertyChangeEvent();
                    event.component = PheComboBox.this;
                    event.value = getValue();
                    propertyChangeListeners.get(i).onChange(event);
                }
                if (lenErrorToolTip != null) {
                    PheBubbleToolTip.close(lenErrorToolTip);
                }
                if (isAutoSwitchEnglishInput) {
                    InputContext[] inputContexts = new InputContext[2];
                    try {
                        inputContexts[0] = InputContext.getInstance();
                        inputContexts[1] = sun.awt.im.InputContext.getInstance();
                        if (preInputMethodState) {
                            inputContexts[0].setCompositionEnabled(true);
                            inputContexts[1].setCompositionEnabled(true);
                        }
                    } finally {
                        inputContexts[0].dispose();
                        inputContexts[1].dispose();
                    }
                }
            }
        };

        if (arrowButton != null) {
            arrowButton.addFocusListener(focusAdapter);
            arrowButton.addMouseListener(mouseAdapter);
        }
        comboTextField.addFocusListener(focusAdapter);
        comboTextField.addMouseListener(mouseAdapter);
    }

    @Override
    public void addKeyListener(KeyListener keyListener) {
        if (inputEditor != null) {
            inputEditor.addKeyListener(keyListener);
        }
        if (comboTextField != null) {
            comboTextField.addKeyListener(keyListener);
        }

    }

    @Override
    public void removeKeyListener(KeyListener keyListener) {
        if (inputEditor != null) {
            inputEditor.removeKeyListener(keyListener);
        }

        if (comboTextField != null) {
            comboTextField.removeKeyListener(keyListener);
        }
    }

    @Override
    public void addMouseListener(MouseListener mouseListener) {
        if (inputEditor != null) {
            inputEditor.addMouseListener(mouseListener);
        }
        if (comboTextField != null) {
            comboTextField.addMouseListener(mouseListener);
        }
        if (arrowButton != null) {
            arrowButton.addMouseListener(mouseListener);
        }
    }

    @Override
    public void removeMouseListener(MouseListener mouseListener) {
        if (inputEditor != null) {
            inputEditor.removeMouseListener(mouseListener);
        }
        if (comboTextField != null) {
            comboTextField.removeMouseListener(mouseListener);
        }
        if (arrowButton != null) {
            arrowButton.removeMouseListener(mouseListener);
        }
    }

    @Override
    public void addMouseMotionListener(MouseMotionListener mouseMotionListener) {
        if (inputEditor != null) {
            inputEditor.addMouseMotionListener(mouseMotionListener);
        }
        if (comboTextField != null) {
            comboTextField.addMouseMotionListener(mouseMotionListener);
        }
        if (arrowButton != null) {
            arrowButton.addMouseMotionListener(mouseMotionListener);
        }
    }

    @Override
    public void removeMouseMotionListener(MouseMotionListener mouseMotionListener) {
        if (inputEditor != null) {
            inputEditor.removeMouseMotionListener(mouseMotionListener);
        }
        if (arrowButton != null) {
            arrowButton.removeMouseMotionListener(mouseMotionListener);
        }
        if (comboTextField != null) {
            comboTextField.removeMouseMotionListener(mouseMotionListener);
        }
    }

    @Override
    public void addMouseWheelListener(MouseWheelListener mouseWheelListener) {
        if (inputEditor != null) {
            inputEditor.addMouseWheelListener(mouseWheelListener);
        }
        if (arrowButton != null) {
            arrowButton.addMouseWheelListener(mouseWheelListener);
        }
        if (comboTextField != null) {
            comboTextField.addMouseWheelListener(mouseWheelListener);
        }
    }

    @Override
    public void removeMouseWheelListener(MouseWheelListener mouseWheelListener) {
        if (inputEditor != null) {
            inputEditor.removeMouseWheelListener(mouseWheelListener);
        }

        if (arrowButton != null) {
            arrowButton.removeMouseWheelListener(mouseWheelListener);
        }
        if (comboTextField != null) {
            comboTextField.removeMouseWheelListener(mouseWheelListener);
        }
    }

    @Override
    public void addFocusListener(FocusListener focusListener) {
        if (inputEditor != null) {
            inputEditor.addFocusListener(focusListener);
        }
        if (comboTextField != null) {
            comboTextField.addFocusListener(focusListener);
        }
    }

    @Override
    public void removeFocusListener(FocusListener focusListener) {
        if (inputEditor != null) {
            inputEditor.removeFocusListener(focusListener);
        }
        if (comboTextField != null) {
            comboTextField.removeFocusListener(focusListener);
        }
    }

    /**
     * 项信息
     *
     */
    private class Item {
        public String id;
        public String text;
        public Object value;

        /**
         * 创建一个项
         *
         */
        public Item(String id, String text) {
            this.id = id;
            this.text = text;
        }

        /**
         * 创建一个项
         *
         */
        public Item(String id, String text, Object value) {
            this(id, text);
            this.value = value;
        }
    }

    public class PheComboEditor extends BasicComboBoxEditor {
        /**
         * 设置仕框容器
         */
        public JComboBox combo;

        /**
         * 创建下拉框文本仕框
         */
        protected JTextField createEditorComponent() {
            JTextField editor = new PheComboTextField("", 9);
            editor.setBorder(null);
            return editor;
        }

    }

    public class PheComboTextField extends JTextField implements IPart {

        private static final long serialVersionUID = -105204806131265113L;

        public PheComboTextField(String value, int n) {
            super(value, n);
        }

        /**
         * 文本改变注册
         */
        public void setText(String s) {
            if (getText().equals(s)) {
                return;
            }
            super.setText(s);
        }

        /**
         * 边框改变注册
         */
        public void setBorder(Border b) {
            if (!(b instanceof BasicComboBoxEditor.UIResource)) {
                super.setBorder(b);
            }
        }

        public JComboBox getCombo() {
            return inputEditor;
        }
    }

    public class PheCustomCombo extends PartComboBox {

        private static final long serialVersionUID = -893366353369396193L;
        private int lastArc;
        private Dimension lastSize;
        private Area clip;

        public void setUI(ComboBoxUI ui) {
            super.setUI(ui);
        }

        public void updateUI() {
            setUI((ComboBoxUI) UIManager.getUI(this));

            ListCellRenderer renderer = getRenderer();
            if (renderer instanceof Component) {
                SwingUtilities.updateComponentTreeUI((Component) renderer);
            }
        }

        public void paint(Graphics g) {
            if (PheComboBox.this.arc > 0) {
                Graphics2D g2d = (Graphics2D) g;
                Shape oldClip = g2d.getClip();

                Component parent = PheComboBox.this.getParent();
                if (parent != null) {
                    Rectangle parentRec = PheComboBox.this.getBounds();
                    Rectangle rec = getBounds();
                    Rectangle clip = oldClip.getBounds();
                    int x = parentRec.x + rec.x + clip.x;
                    int y = parentRec.y + rec.y + clip.y;
                    int width = clip.width;
                    int height = clip.height;
                    BufferedImage bgImg = PheUIUtil.copyBackground(parent, x, y, width, height);
                    g2d.drawImage(bgImg, clip.x, clip.y, this);
                }

                Dimension size = getSize();
                if (!size.equals(lastSize) || PheComboBox.this.arc != lastArc) {
                    clip = new Area(new RoundRectangle2D.Double(0, 0, size.getWidth(), size
                        .getHeight(), PheComboBox.this.arc, PheComboBox.this.arc));
                    lastSize = size;
                    lastArc = PheComboBox.this.arc;
                }

                Area area = new Area(oldClip);
                area.intersect(clip);
                g2d.setClip(area);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
                super.paint(g2d);
                g2d.setClip(oldClip);
            } else {
                super.paint(g);
            }
        }

        /**
         * 重写边框
         */
        @Override
        public Insets getInsets() {
            Insets insets = super.getInsets();
            double doubleMargin = PheComboBox.this.arc / 4.0;
            int offset = (int) doubleMargin;
            if (doubleMargin > offset) {
                offset++;
            }
            int top = insets.top + offset;
            int left = insets.left + offset;
            int bottom = insets.bottom + offset;
            int right = insets.right + offset;

            if (PheComboBox.this.arc > 0) {
                System.out.println("offset=" + offset);
            }
            return new Insets(top, left, bottom, right);
        }

        /**
         * 重写展开/隐藏下拉菜单
         */
        @Override
        public void setPopupVisible(boolean visible) {
            // 判断是否开启可编辑功能
            if (PheComboBox.this.isEditable) {
                super.setPopupVisible(visible);
            } else {
                super.setPopupVisible(false);
            }
        }

        /**
         * 重写设置选取项事件
         */
        @Override
        public void setSelectedItem(Object anObject) {
            super.setSelectedItem(anObject);
            comboTextField.setSelectionStart(0);
            comboTextField.setSelectionEnd(0);
        }

        /**
         * 重写设置选取项索引事件
         */
        @Override
        public void setSelectedIndex(int anIndex) {
            super.setSelectedIndex(anIndex);
            comboTextField.setSelectionStart(0);
            comboTextField.setSelectionEnd(0);
        }

        /**
         * 获取仕框容器中的对应文本仕框来修改数据
         *
         * @return 文本仕框对象
         */
        public JTextField getComboTextField() {
            return comboTextField;
        }

        /**
         * 监听焦点是否发生变化
         */
        @Override
        public boolean isFocusOwner() {
            return comboTextField.isFocusOwner();
        }

        /**
         * 转移焦点到文本仕框
         */
        @Override
        public void requestFocus() {
            comboTextField.requestFocus();
        }

        /**
         * 转移焦点到文本仕框
         *
         * @return 成功获取焦点后返回true/false
         */
        @Override
        public boolean requestFocus(boolean temporary) {
            return comboTextField.requestFocus(temporary);
        }

        /**
         * 转移焦点到文本仕框
         *
         * @return 成功获取焦点后返回true/false
         */
        @Override
        public boolean requestFocusInWindow() {
            return comboTextField.requestFocusInWindow();
        }

        /**
         * 设置是否可编辑
         *
         * @param aFlag
         *            是否可编辑
         */
        @Override
        public void setEditable(boolean aFlag) {
            super.setEditable(aFlag);
            updateUI();
        }
    }

    /**
     * 绑定mControl
     *
     * @param mControl
     *            mControl
     */
    @Override
    public void bindMControl(MObject mControl) {
        this.mControl = mControl;
    }

    /**
     * 返回绑定的MControl对象
     *
     * @return 绑定的MControl对象
     */
    @Override
    public MObject mControl() {
        return mControl;
    }
}
