/*
 * A text-input widget whose properties live as named attributes set with setAttribute and read
 * with getAttribute, so each getter casts or parses the stored value back to its type. Input
 * verifiers are registered on the TextModel made by createModel. Firing verifiers, selecting all
 * and opening or closing the input tip are sent as actions through the UIContext command channel
 * with an argument array. getValue and getDigit derive filtered strings from the current text.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.border.Border;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.format.IFormat;
import cn.com.renberia.phoenix.ui.format.MoneyFormat;
import cn.com.renberia.phoenix.ui.model.Model;
import cn.com.renberia.phoenix.ui.model.TextModel;
import cn.com.renberia.phoenix.ui.policy.PostVerifyHandlePolicy;
import cn.com.renberia.phoenix.ui.policy.VerifyPolicy;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.verifier.InputVerifier;
import cn.com.renberia.phoenix.ui.verifier.InputVerifyEvent;

/**
 * 文本控件
 */
public class Text extends Control implements ITexted, ITextSurface {

    public Text(Container container) {
        // Passes null as the argument array, so the widget is built from its container alone.
        super(container, null);
    }

    @Override
    protected Model createModel() {
        // The verifier methods below cast the model to TextModel, so returning any other Model
        // type here would break those casts.
        return new TextModel(this);
    }

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.TEXT;
    }

    @Override
    public void setEditable(boolean editable) {
        setAttribute("editable", editable);
    }

    @Override
    public boolean isEditable() {
        // Unboxing assumes the attribute holds a Boolean; a null value would throw
        // NullPointerException here and in the other boolean and int getters.
        return (Boolean) getAttribute("editable");
    }

    @Override
    public void setText(String text) {
        // Null is stored as the empty string, so text set through this method can be read by
        // getValue and getDigit without a null check.
        if (text == null)
            text = "";
        setAttribute("text", text);
    }

    @Override
    public String getText() {
        return (String) getAttribute("text");
    }

    public void setHintText(String hint) {
        setAttribute("hintText", hint);
    }

    public String getHintText() {
        return (String) getAttribute("hintText");
    }

    public void setTextAlignment(int alignment) {
        setAttribute("textAlignment", alignment);
    }

    public int getTextAlignment() {
        return (Integer) getAttribute("textAlignment");
    }

    @Override
    public void setRequisite(boolean requisite) {
        setAttribute("requisite", requisite);
    }

    @Override
    public boolean isRequisite() {
        return (Boolean) getAttribute("requisite");
    }

    public void setRequisiteTip(String requisiteTip) {
        setAttribute("requisiteTip", requisiteTip);
    }

    public String getRequisiteTip() {
        return (String) getAttribute("requisiteTip");
    }

    @Override
    public void setMaximumLength(int length) {
        setAttribute("maxLength", length);
    }

    @Override
    public int getMaximumLength() {
        // Parses the stored value's string form instead of casting, so it accepts an Integer such
        // as 20 or a string such as "20"; a non-numeric value throws NumberFormatException.
        return Integer.parseInt(getAttribute("maxLength").toString());
    }

    public void setAutoSkip(boolean autoSkip) {
        setAttribute("autoSkip", autoSkip);
    }

    public boolean isAutoSkip() {
        return (Boolean) getAttribute("autoSkip");
    }

    @Override
    public void addInputVerifier(VerifyPolicy policy, InputVerifier inputVerifier) {
        // Verifiers are kept in the model, not as attributes; the removal overloads below drop one
        // verifier, all verifiers of one policy, or every verifier.
        TextModel textModel = (TextModel) model;
        textModel.addInputVerifier(policy, inputVerifier);
    }

    @Override
    public void removeInputVerifier(VerifyPolicy policy, InputVerifier inputVerifier) {
        TextModel textModel = (TextModel) model;
        textModel.removeInputVerifier(policy, inputVerifier);
    }

    public void removeInputVerifier(VerifyPolicy policy) {
        TextModel textModel = (TextModel) model;
        // Removes every verifier registered under the given policy, whichever verifiers they are.
        textModel.removeInputVerifier(policy);
    }

    public void removeAllInputVerifier() {
        TextModel textModel = (TextModel) model;
        textModel.removeAllInputVerifier();
    }

    @Override
    public boolean fireInputVerifier(VerifyPolicy policy, InputVerifyEvent event) {
        // Unlike registration, firing goes through the UIContext as a FIRE_INPUT_VERIFIER command
        // with policy and event in that order; the command's result must be a Boolean, which is
        // returned as the verification outcome.
        UIContext context = getUIContext();
        return (Boolean) context.command(this,
                PHE.ACTIONS.FIRE_INPUT_VERIFIER, new Object[] { policy, event });
    }

    public void setFormat(IFormat<ITexted> format) {
        setAttribute("format", format);
    }

    public IFormat<ITexted> getFormat() {
        // Unchecked cast: the generic parameter is not checked at runtime, so a format of another
        // parameter type fails only when it is used.
        return (IFormat<ITexted>) getAttribute("format");
    }

    @Override
    public void setSelectionStart(int selectionStart) {
        setAttribute("selectionStart", selectionStart);
    }

    @Override
    public int getSelectionStart() {
        return (Integer)getAttribute("selectionStart");
    }

    @Override
    public void setSelectionEnd(int selectionEnd) {
        setAttribute("selectionEnd", selectionEnd);
    }

    @Override
    public int getSelectionEnd() {
        return (Integer)getAttribute("selectionEnd");
    }

    @Override
    public void selectAll() {
        UIContext context = getUIContext();
        // Selection is done by a UIContext command with no arguments; this method does not update
        // the selectionStart and selectionEnd attributes.
        context.command(this, PHE.ACTIONS.SELECT_ALL, null);
    }

    /**
     * Returns the text keeping only digits, '.' and '-'.
     */
    public String getValue() {
        // Kept characters are copied into a buffer as long as the text, the most that can be kept,
        // and index counts them. Example: "-1,234.50 yuan" yields "-1234.50". Characters are only
        // filtered, not validated, so "1-2.3.4" comes back unchanged.
        String value = getText();
        char[] valueChars = value.toCharArray();
        char[] valueCharsBuffer = new char[valueChars.length];
        int index = 0;
        for (int i = 0; i < valueChars.length; i++) {
            if (valueChars[i] >= '0' && valueChars[i] <= '9' || valueChars[i] == '.' || valueChars[i] == '-')
                valueCharsBuffer[index++] = valueChars[i];
        }
        return new String(valueCharsBuffer, 0, index);
    }

    /**
     * Returns the text keeping only digits.
     */
    public String getDigit() {
        // Same filter as getValue but without '.' and '-': "-1,234.50" yields "123450", and text
        // with no digits yields the empty string.
        String value = getText();
        char[] valueChars = value.toCharArray();
        char[] valueCharsBuffer = new char[valueChars.length];
        int index = 0;
        for (int i = 0; i < valueChars.length; i++) {
            if (valueChars[i] >= '0' && valueChars[i] <= '9')
                valueCharsBuffer[index++] = valueChars[i];
        }
        return new String(valueCharsBuffer, 0, index);
    }

    public void setMoneyFormatTip(MoneyFormat.MoneyFormatTipStyle moneyFormatTipStyle) {
        setAttribute("moneyFormatTip", moneyFormatTipStyle);
    }

    public MoneyFormat.MoneyFormatTipStyle getMoneyFormatTip() {
        return (MoneyFormat.MoneyFormatTipStyle) getAttribute("moneyFormatTip");
    }

    @Override
    public void setCaretPosition(int position) {
        setAttribute("textCaretPosition", position);
    }

    @Override
    public int getCaretPosition() {
        return (Integer) getAttribute("textCaretPosition");
    }

    @Override
    public void setPostVerifyHandlePolicy(PostVerifyHandlePolicy popupType) {
        setAttribute("postVerifyHandlePolicy", popupType);
    }

    @Override
    public PostVerifyHandlePolicy getPostVerifyHandlePolicy() {
        return (PostVerifyHandlePolicy) getAttribute("postVerifyHandlePolicy");
    }

    @Override
    public void setCountStrategy(ITexted.CountStrategy countStrategy) {
        // Null is rejected with a RuntimeException before anything is stored, so the previous
        // strategy stays in place.
        if(countStrategy == null)
            throw new RuntimeException("非法CountStrategy类型");
        setAttribute("countStrategy", countStrategy);
    }

    @Override
    public ITexted.CountStrategy getCountStrategy() {
        return (ITexted.CountStrategy) getAttribute("countStrategy");
    }

    public void setBorder(Border border) {
        setAttribute("border", border);
    }

    public Border getBorder() {
        return (Border) getAttribute("border");
    }

    @Override
    public void setHoverBorder(Border border) {
        setAttribute("hoverBorder", border);
    }

    @Override
    public Border getHoverBorder() {
        return (Border) getAttribute("hoverBorder");
    }

    @Override
    public void setFocusedBorder(Border border) {
        setAttribute("focusedBorder", border);
    }

    @Override
    public Border getFocusedBorder() {
        return (Border) getAttribute("focusedBorder");
    }

    @Override
    public void setFocusedBackground(Color color) {
        setAttribute("focusedBackground", color);
    }

    @Override
    public Color getFocusedBackground() {
        return (Color) getAttribute("focusedBackground");
    }

    public void setAutoSwitchEnglishInput(boolean autoSwitchEnglishInput) {
        setAttribute("autoSwitchEnglishInput", autoSwitchEnglishInput);
    }

    public boolean isAutoSwitchEnglishInput() {
        return (Boolean) getAttribute("autoSwitchEnglishInput");
    }

    @Override
    public String getFocusTip() {
        return (String) getAttribute("focusTip");
    }

    @Override
    public void setFocusTip(String focusTip) {
        setAttribute("focusTip", focusTip);
    }

    @Override
    public void openInputTip(ITexted.InputTipStyle inputTipStyle) {
        UIContext uiContext = getUIContext();
        // The style object is sent as the single element of the OPEN_INPUT_TIP argument array.
        uiContext.command(this, PHE.ACTIONS.OPEN_INPUT_TIP, new Object[]{inputTipStyle});
    }

    public void openInputTip(Font font, Color fontColor, Integer splitLength, String splitor) {
        ITexted.InputTipStyle inputTipStyle = new ITexted.InputTipStyle();
        inputTipStyle.font = font;
        inputTipStyle.fontColor = fontColor;
        // This overload supports one split length only. The Integer is unboxed into the array, so
        // a null splitLength throws NullPointerException. Example: splitLength 4 and splitor " "
        // give splitLengths {4}.
        inputTipStyle.splitLengths = new int[]{splitLength};
        inputTipStyle.splitor = splitor;
        this.openInputTip(inputTipStyle);
    }

    public void openInputTip(Integer splitLength, String splitor) {
        ITexted.InputTipStyle inputTipStyle = new ITexted.InputTipStyle();
        // Font and font colour are left at the InputTipStyle defaults.
        inputTipStyle.splitLengths = new int[]{splitLength};
        inputTipStyle.splitor = splitor;
        this.openInputTip(inputTipStyle);
    }

    @Override
    public void closeInputTip() {
        UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.CLOSE_INPUT_TIP, null);
    }

}
