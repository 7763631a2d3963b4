package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.border.Border;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.policy.PostVerifyHandlePolicy;
import cn.com.renberia.phoenix.ui.policy.VerifyPolicy;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.verifier.InputVerifier;
import cn.com.renberia.phoenix.ui.verifier.InputVerifyEvent;

/**
 * 下拉框。
 * 
 */
public class ComboBox extends Control implements IVerified, ITextSurface {

    // combo中id和text之间的分隔符号
    public static final String DEFAULT_SEPARATOR = "-";

    /**
     * 绑定的属性字符串。
     */
    private String bindProperty;

    /**
     * 构造函数。
     * 
     * @param container
     *            容器
     */
    public ComboBox(Container container) {
        super(container, null);
    }

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.COMBO_BOX;
    }

    /**
     * 设置是否可编辑。
     * 
     * @param editable
     *            是否可编辑。true-可以 false-不可以
     */
    public void setEditable(boolean editable) {
        setAttribute("editable", editable);
    }

    /**
     * 获取是否可编辑属性。
     * 
     * @return 是否可编辑
     */
    public boolean isEditable() {
        return (Boolean) getAttribute("editable");
    }

    /**
     * 添加选项。
     * 
     * @param id
     *            选项ID
     * @param text
     *            选项的文本内容
     */
    public void addItem(String id, String text) {
        UIContext context = getUIContext();
        // Both addItem overloads use command 30. This one sends a two-element array, and the other
        // adds the value as a third element.
        context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] { id, text });
    }

    /**
     * 添加带值的选项。
     * 
     * @param id
     *            选项ID
     * @param text
     *            选项的文本内容
     * @param value
     *            选项的值
     */
    public void addItem(String id, String text, Object value) {

        UIContext context = getUIContext();
        context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] { id, text, value });
    }

    /**
     * 添加多个选项。
     * 
     * @param items
     *            选项配置。<br>
     *            包括以下信息： <li>id-text字符串数组
     */
    public void addItems(String[] items) {
        addItems(items, DEFAULT_SEPARATOR);
    }

    /**
     * 添加多个下拉框选项。
     * 
     * @param items
     *            多个选项字符串。字符串中包含id和text
     * @param separator
     *            id和text间的分隔符
     */
    public void addItems(String[] items, String separator) {
        // Null or empty input sends no command at all.
        if (items == null || items.length == 0) {
            return;
        }
        int index;
        for (String item : items) {
            // Only the first separator match splits the item, so "01-A-B" gives id "01" and text
            // "A-B". Each item must contain the separator; otherwise indexOf returns -1 and
            // substring(0, -1) throws StringIndexOutOfBoundsException.
            index = item.indexOf(separator);
            String id = item.substring(0, index);
            // Text starts right after the whole separator match, so with the default "-" the item
            // "01-Cash" gives text "Cash".
            String text = item.substring(index + separator.length());
            addItem(id, text);
        }
    }

    /**
     * 删除一个选项。
     * 
     * @param id
     *            选项ID
     */
    public void removeItem(String id) {
        UIContext context = getUIContext();
        // Removal is by option id through command 31.
        context.command(this, PHE.ACTIONS.REMOVE_ITEM, new Object[] { id });
    }

    /**
     * 清除所有选项。
     */
    public void clear() {
        UIContext context = getUIContext();
        // Command 32 clears the options with no arguments. Unlike Container.clear, it disposes no
        // child controls and does not redraw here.
        context.command(this, PHE.ACTIONS.CLEAR, null);
    }

    /**
     * 获取当前选择选项值。
     * 
     * @return 当前选择的选项
     */
    public Object[] getSelectedItem() {
        return (Object[]) getAttribute("selectedItem");
    }

    /**
     * 获取当前选择的value。
     * 
     * @return 当前选择的value
     */
    public Object getSelectedValue() {

        return getAttribute("selectedValue");
    }

    /**
     * 设置当前选择项。
     * 
     * @param value
     */
    public void setSelectedValue(Object value) {
        setAttribute("selectedValue", value);
    }

    public void setSelectedId(String id) {
        setAttribute("selectedId", id);
    }

    /**
     * 设置当前选择内容。
     * 
     * @param value
     */
    public void setSelectedText(String value) {
        setAttribute("selectedText", value);
    }

    /**
     * 获取当前选择的选项索引。
     * 
     * @return 选择的选项索引
     */
    public int getSelectedIndex() {

        // Unboxing a null "selectedIndex" throws NullPointerException. The same holds for the
        // Integer and Boolean getters below that return primitives.
        return (Integer) getAttribute("selectedIndex");
    }

    /**
     * 设置当前选择的选项索引。
     * 
     * @param index
     *            选项索引
     */
    public void setSelectedIndex(int index) {
        setAttribute("selectedIndex", index);
    }

    /**
     * 获取当前选择的选项的ID。
     * 
     * @return 当前选择的选项ID。如果当前没有选择项则返回为空
     */
    public String getSelectedId() {
        String id = (String) getAttribute("selectedId");
        // Null is mapped to an empty string so callers never get null. getSelectedText and
        // getItemText follow the same rule.
        if (id == null) {
            return "";
        }
        return id;
    }

    /**
     * 获取当前选择的选项的文本值。
     * 
     * @return 当前选择的项目文本值
     */

    public String getSelectedText() {
        String text = (String) getAttribute("selectedText");
        if (text == null) {
            return "";
        }
        return text;
    }

    /**
     * 获取存在多少选项。
     * 
     * @return 选项个数
     */
    public int getItemCount() {

        return (Integer) getAttribute("itemCount");
    }

    /**
     * 获取所有选项信息。
     * 
     * @return 选项信息数据
     */
    public Object[][] getItems() {

        return (Object[][]) getAttribute("items");
    }

    /**
     * 获取所有信息。
     * 
     * @return 所有数据
     */
    @Deprecated
    public Object[] getItem() {
        // Reads the same "items" attribute as getItems. An Object[][] is also an Object[], so the
        // cast succeeds and each element is one item row.
        return (Object[]) getAttribute("items");
    }

    /**
     * 设置是否为必填项。
     * 
     * @param requisite
     *            是否为必填项
     */
    public void setRequisite(boolean requisite) {
        setAttribute("requisite", requisite);
    }

    /**
     * 获取是否为必填项。
     * 
     * @return 是否为必填项
     */
    public boolean isRequisite() {
        return (Boolean) getAttribute("requisite");
    }

    /**
     * 配置文本。<b>注意：该方法只有允许编辑状态下才生效</b>
     * 
     * @param text
     *            文本值
     */
    @Deprecated
    public void setText(String text) {

        // Any write while the combo is not editable throws UnsupportedOperationException, and the
        // attribute is left unchanged.
        if (isEditable()) {
            setAttribute("text", text);
        } else {
            throw new UnsupportedOperationException("combo\u5fc5\u987b\u4e3a\u53ef\u7f16\u8f91\u72b6\u6001");
        }
    }

    /**
     * 获取配置的文本。
     * 
     * @return 文本值
     */
    @Deprecated
    public String getText() {

        // Unlike getItemText, this returns null when "text" is unset.
        return (String) getAttribute("text");
    }

    /**
     * 配置文本。<b>注意：该方法只有允许编辑状态下才生效</b>
     * 
     * @param text
     *            文本值
     */
    public void setItemText(String text) {

        // Writes the same "text" key as the deprecated setText and keeps the same editable-only
        // rule.
        if (isEditable()) {
            setAttribute("text", text);
        } else {
            throw new UnsupportedOperationException("combo\u5fc5\u987b\u4e3a\u53ef\u7f16\u8f91\u72b6\u6001");
        }
    }

    /**
     * 获取配置的文本。
     * 
     * @return 文本值
     */
    public String getItemText() {

        String itemText = (String) getAttribute("text");
        if (itemText == null) {
            return "";
        }
        return itemText;
    }

    /**
     * 设置边框属性。
     * 
     * @param border
     *            边框属性值
     */
    public void setBorder(Border border) {
        setAttribute("border", border);
    }

    /**
     * 获取边框属性。
     * 
     * @return 边框属性值
     */
    public Border getBorder() {

        return (Border) getAttribute("border");
    }

    /**
     * 设置鼠标指向控件时的边框属性。
     * 
     * @param border
     *            鼠标指向时的边框属性
     */
    @Override
    public void setHoverBorder(Border border) {
        setAttribute("hoverBorder", border);
    }

    /**
     * 获取鼠标指向控件时的边框属性。
     * 
     * @return 鼠标指向时的边框属性
     */
    @Override
    public Border getHoverBorder() {

        return (Border) getAttribute("hoverBorder");
    }

    /**
     * 设置焦点在控件时的边框属性。
     * 
     * @param border
     *            焦点在控件时的边框属性
     */
    @Override
    public void setFocusedBorder(Border border) {
        setAttribute("focusedBorder", border);
    }

    /**
     * 获取焦点在控件时的边框属性。
     * 
     * @return 焦点在控件时的边框属性
     */
    @Override
    public Border getFocusedBorder() {

        return (Border) getAttribute("focusedBorder");
    }

    /**
     * 设置控件获得焦点时的背景色。
     * 
     * @param color
     *            控件获得焦点时的背景色
     */
    @Override
    public void setFocusedBackground(Color color) {

        setAttribute("focusedBackground", color);
    }

    /**
     * 获取控件获得焦点时的背景色。
     * 
     * @return 控件获得焦点时的背景色
     */
    @Override
    public Color getFocusedBackground() {

        return (Color) getAttribute("focusedBackground");
    }

    /**
     * 添加输入检验器。
     * 
     * @param policy
     *            校验策略。<br>
     *            {@link VerifyPolicy}
     * @param inputVerifier
     *            输入检验器
     */
    @Override
    public void addInputVerifier(VerifyPolicy policy, InputVerifier inputVerifier) {

        UIContext context = getUIContext();
        inputVerifier.mSetNativeObject(context.command(this, PHE.ACTIONS.ADD_INPUT_VERIFIER, new Object[] { policy, inputVerifier }));
    }

    /**
     * 移除输入检验器。
     * 
     * @param policy
     *            校验策略。<br>
     *            {@link VerifyPolicy}
     * @param inputVerifier
     *            输入检验器
     */
    @Override
    public void removeInputVerifier(VerifyPolicy policy, InputVerifier inputVerifier) {

        UIContext context = getUIContext();
        context.command(this, PHE.ACTIONS.REMOVE_INPUT_VERIFIER, new Object[] { policy, inputVerifier });
    }

    /**
     * 触发输入检验器。<br>
     * 根据校验策略触发相应类型的检验器。
     * 
     * @param policy
     *            控制策略。为{@link VerifyPolicy}值。<br>
     * @param event
     *            输入检验事件
     * @return 检验是否通过
     */
    @Override
    public boolean fireInputVerifier(VerifyPolicy policy, InputVerifyEvent event) {

        UIContext context = getUIContext();
        // The command result is cast to Boolean and unboxed. A null result throws
        // NullPointerException.
        return (Boolean) context.command(this, PHE.ACTIONS.FIRE_INPUT_VERIFIER, new Object[] { policy, event });
    }

    /**
     * 设置校验提示框显示类型。
     * 
     * @param popupType
     *            校验提示框显示类型
     */
    @Override
    public void setPostVerifyHandlePolicy(PostVerifyHandlePolicy popupType) {

        setAttribute("postVerifyHandlePolicy", popupType);
    }

    /**
     * 获取校验提示框显示类型。
     * 
     * @return 校验提示框显示类型
     */
    @Override
    public PostVerifyHandlePolicy getPostVerifyHandlePolicy() {

        return (PostVerifyHandlePolicy) getAttribute("postVerifyHandlePolicy");
    }

    /**
     * 注册键盘热键切换下拉框选项。<br>
     * 
     * @param hotkeyCollection
     *            热键集合
     */
    public void registPopupHotkey(String[] hotkeyCollection) {
        // The array is stored as passed. Changes made to it afterwards by the caller are not
        // guarded against here.
        setAttribute("comboPopupHotkey", hotkeyCollection);
    }

    /**
     * 设置combo是否可写。
     * 
     * @param readOnly
     *            是否可写
     */
    public void setWritable(boolean readOnly) {
        // The parameter is stored under the "writable" key.
        setAttribute("writable", readOnly);
    }

    /**
     * 获取combo是否只读。
     * 
     * @return 是否不可以编辑combo
     */
    public boolean isReadOnly() {
        // The opposite of the value last stored by setWritable under the same "writable" key.
        // Casting Object to boolean unboxes through Boolean, so null throws NullPointerException.
        return !(boolean) getAttribute("writable");
    }

    /**
     * 设置是否支持自动匹配。
     * 
     * @param autoMatch
     *            是否支持自动匹配
     */
    public void setAutoMatch(boolean autoMatch) {
        setAttribute("autoMatch", autoMatch);
    }

    /**
     * 获取是否支持自动匹配。
     * 
     * @return 是否支持自动匹配
     */
    public boolean isAutoMatch() {
        return (boolean) getAttribute("autoMatch");
    }

    /**
     * 设置是否下拉框自动对列表中的项次进行排序。
     * 
     * @param autoSort
     *            是否自动排序
     */
    public void setAutoSort(boolean autoSort) {
        setAttribute("autoSort", autoSort);
    }

    /**
     * 获取是否自动对列表中的项次进行排序。
     * 
     * @return 是否自动排序
     */
    public boolean isAutoSort() {
        return (boolean) getAttribute("autoSort");
    }

    /**
     * 设置是否自动展开下拉框选项。
     * 
     * @param isAutoExpansion
     *            是否自动展开下拉框
     */
    public void setAutoExpansion(boolean isAutoExpansion) {

        setAttribute("autoExpansion", isAutoExpansion);
    }

    /**
     * 获取是否自动展开下拉框选项。
     * 
     * @return 是否自动展开下拉框
     */
    public boolean isAutoExpansion() {
        return (boolean) getAttribute("autoExpansion");
    }

    /**
     * 获取获得焦点时的提示文本。
     * 
     * @return 获得焦点时的提示文本
     */
    public String getFocusTip() {

        return (String) getAttribute("focusTip");
    }

    /**
     * 设置获得焦点时的提示文本。
     * 
     * @param focusTip
     *            获得焦点时的提示文本
     */
    public void setFocusTip(String focusTip) {
        setAttribute("focusTip", focusTip);
    }

    /**
     * @return the ignoreCase
     */
    public boolean isIgnoreCase() {
        return (boolean) getAttribute("ignoreCase");
    }

    /**
     * @param ignoreCase
     *            the ignoreCase to set
     */
    public void setIgnoreCase(boolean ignoreCase) {
        setAttribute("ignoreCase", ignoreCase);
    }

    public void setAutoSwitchEnglishInput(boolean autoSwitchEnglishInput) {
        setAttribute("autoSwitchEnglishInput", autoSwitchEnglishInput);
    }

    public boolean isPopupVisible() {
        // Read from the "isPopupVisible" key. This class has no matching setter.
        return (boolean) getAttribute("isPopupVisible");
    }

    /**
     * 设置绑定的属性
     * 
     * @param bindProperty
     *            the bindProperty to set
     */
    public void setBindProperty(String bindProperty) {
        // Kept only on this Java object; it is not sent through setAttribute.
        this.bindProperty = bindProperty;
    }

    /**
     * 获取绑定的属性
     * 
     * @return the bindProperty
     */
    public String getBindProperty() {
        return bindProperty;
    }
}
