/*
 * Exposes a search-style text field whose state lives in named attributes on the control. Most
 * setters store a value with setAttribute, and most getters read it back with getAttribute and
 * cast it. Actions that are not plain state go through the UIContext as commands: select-all,
 * clear, opening and closing the input tip, and running input verifiers. Verifiers are kept on the
 * TextModel built by createModel, so the verifier methods cast the inherited model field to that
 * type. Candidate strings are stored under items, while this class only reads the matched subset
 * from matchedItems.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.border.Border;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.model.Model;
import cn.com.renberia.phoenix.ui.model.TextModel;
import cn.com.renberia.phoenix.ui.policy.PostVerifyHandlePolicy;
import cn.com.renberia.phoenix.ui.policy.VerifyPolicy;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.verifier.InputVerifier;
import cn.com.renberia.phoenix.ui.verifier.InputVerifyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * a primitive class for SearchText Widget of UI Metamodel
 * 
 */
public class SearchText extends Control implements ITexted,ITextSurface {

	public SearchText(Container parent) {
		super(parent, null);
	}

	public SearchText(Container parent, Object[] attributes) {
		super(parent, attributes);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.SEARCH_TEXT;
	}

	@Override
	protected Model createModel() {
		return new TextModel(this);
	}

	@Override
	public void setEditable(boolean editable) {
		setAttribute("editable", editable);
	}

	@Override
	public boolean isEditable() {
		// The stored Boolean is unboxed on return, so a null editable attribute throws
		// NullPointerException; the other boolean and int getters that cast and unbox behave the
		// same way.
		return (Boolean) getAttribute("editable");
	}
	
	@Override
	public void setText(String text) {
		setAttribute("text", text);
	}

	@Override
	public String getText() {
		return (String) getAttribute("text");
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

	@Override
	public void setMaximumLength(int length) {
		setAttribute("maxLength", length);
	}

	@Override
	public int getMaximumLength() {

		// Uses toString and parseInt rather than a cast, so the attribute may hold either an
		// Integer or a numeric String; a stored 20 and a stored "20" both return 20, a non-numeric
		// value throws NumberFormatException, and null throws NullPointerException.
		return Integer.parseInt(getAttribute("maxLength").toString());

	}

	@Override
	public void addInputVerifier(VerifyPolicy verifyPolicy, InputVerifier inputVerifier) {
		// The cast holds because createModel returns a TextModel; verifiers are registered on that
		// model, not stored as attributes.
		TextModel textModel = (TextModel) model;
		textModel.addInputVerifier(verifyPolicy, inputVerifier);
	}

	@Override
	public void removeInputVerifier(VerifyPolicy verifyPolicy, InputVerifier inputVerifier) {
		TextModel textModel = (TextModel) model;
		textModel.removeInputVerifier(verifyPolicy, inputVerifier);
	}

	public void removeInputVerifier(VerifyPolicy verifyPolicy) {
		TextModel textModel = (TextModel) model;
		textModel.removeInputVerifier(verifyPolicy);
	}

	public void removeAllInputVerifier() {
		TextModel textModel = (TextModel) model;
		textModel.removeAllInputVerifier();
	}

	@Override
	public boolean fireInputVerifier(VerifyPolicy verifyPolicy, InputVerifyEvent event) {
		UIContext context = this.getUIContext();
		// The command's reply is cast to Boolean and unboxed, so the peer must answer with a
		// non-null Boolean; its true or false is returned unchanged.
		return (Boolean) context.command(this, PHE.ACTIONS.FIRE_INPUT_VERIFIER, new Object[] { verifyPolicy, event });
	}

	/**
	 * 只处理元素为String类型的model，并将其设置为候选项。
	 * 
	 * @param model
	 */
	public void setModel(List<Object> model) {
		// Each element is cast to String while copying, so a non-String element throws
		// ClassCastException before setItems runs and the items attribute keeps its old value;
		// null elements pass the cast and are kept.
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < model.size(); i++) {
			String item = (String) model.get(i);
			items.add(item);
		}
		setItems(items);
	}

	public void setMaxItemShown(int maxShowItem) {
		setAttribute("maxItemShown", maxShowItem);
	}

	public int getMaxItemShown() {
		return (Integer) getAttribute("maxItemShown");
	}

	public void setMaxItemMatched(int maxItemMatched) {
		setAttribute("maxItemMatched", maxItemMatched);
	}

	public int getMaxItemMatched() {
		return (Integer) getAttribute("maxItemMatched");
	}

	public String getDefaultText() {
		// Default text and input tip text are the same attribute, so setDefaultText and
		// setInputTipText overwrite each other.
		return this.getInputTipText();
	}

	public void setDefaultText(String defaultText) {
		this.setInputTipText(defaultText);
	}

	@Override
	public void setSelectionStart(int selectionStart) {
		// Start and end are separate attributes set independently; nothing here checks that start
		// is not after end or that either lies within the text.
		setAttribute("selectionStart", selectionStart);
	}

	@Override
	public int getSelectionStart() {
		return (Integer) this.getAttribute("selectionStart");
	}

	@Override
	public void setSelectionEnd(int selectionEnd) {
		setAttribute("selectionEnd", selectionEnd);
	}

	@Override
	public int getSelectionEnd() {
		return (Integer) this.getAttribute("selectionEnd");
	}

	@Override
	public void selectAll() {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.SELECT_ALL, null);

	}

	public String getSelectedText() {
		return (String) this.getAttribute("selectedText");
	}

	public void setSelectedText(String selectedText) {
		setAttribute("selectedText", selectedText);
	}

	@Override
	public void setCaretPosition(int position) {
		setAttribute("textCaretPosition", position);

	}

	@Override
	public int getCaretPosition() {
		return (Integer) this.getAttribute("textCaretPosition");
	}

	public String getInputTipText() {
		return (String) this.getAttribute("inputTipText");
	}

	public void setInputTipText(String inputTipText) {
		setAttribute("inputTipText", inputTipText);
	}

	public boolean isAutoClearInputContent() {
		return (Boolean) this.getAttribute("autoClearInputContent");
	}

	public void setAutoClearInputContent(boolean autoClearInputContent) {
		setAttribute("autoClearInputContent", autoClearInputContent);
	}

	public void setItems(List<String> items) {
		setAttribute("items", items);
	}

	@SuppressWarnings("unchecked")
	public List<String> getItems() {
		return (List<String>) this.getAttribute("items");
	}

	@SuppressWarnings("unchecked")
	public List<String> getMatchedItems() {
		// No method in this class writes matchedItems; it is only read here.
		return (List<String>) this.getAttribute("matchedItems");
	}

	public void clear() {
		UIContext uiContext = this.getUIContext();
		uiContext.command(this, PHE.ACTIONS.CLEAR, null);
	}

	public void setAutoMatch(boolean autoMatch) {
		setAttribute("autoMatch", autoMatch);
	}

	public boolean isAutoMatch() {
		return (Boolean) this.getAttribute("autoMatch");
	}

	public void setSelectionForeground(Color selectionForeground) {
		setAttribute("selectionForeground", selectionForeground);
	}

	public Color getSelectionForeground() {
		return (Color) this.getAttribute("selectionForeground");
	}

	public void setSelectionBackground(Color selectionBackground) {
		setAttribute("selectionBackground", selectionBackground);
	}

	public Color getSelectionBackground() {
		return (Color) this.getAttribute("selectionBackground");
	}

	public void setAutoAdaptContentLength(boolean autoAdaptContentLength) {
		setAttribute("autoAdaptContentLength", autoAdaptContentLength);
	}

	public boolean isAutoAdaptContentLength() {
		return (Boolean) this.getAttribute("autoAdaptContentLength");
	}

	public void setBorder(Border border) {
		setAttribute("border", border);
	}

	public Border getBorder() {
		return (Border) this.getAttribute("border");
	}

	@Override
	public void setHoverBorder(Border border) {
		setAttribute("hoverBorder", border);
	}

	@Override
	public Border getHoverBorder() {
		return (Border) this.getAttribute("hoverBorder");
	}

	@Override
	public void setFocusedBorder(Border border) {
		setAttribute("focusedBorder", border);
	}

	@Override
	public Border getFocusedBorder() {
		return (Border) this.getAttribute("focusedBorder");
	}

	@Override
	public void setFocusedBackground(Color color) {
		setAttribute("focusedBackground", color);
	}

	@Override
	public Color getFocusedBackground() {
		return (Color) this.getAttribute("focusedBackground");
	}

	@Override
	public String getFocusTip() {
		return (String) this.getAttribute("focusTip");
	}

	@Override
	public void setFocusTip(String focusTip) {
		setAttribute("focusTip", focusTip);
	}

	@Override
	public void setPostVerifyHandlePolicy(PostVerifyHandlePolicy popupType) {
		this.setAttribute("postVerifyHandlePolicy", popupType);
	}

	@Override
	public PostVerifyHandlePolicy getPostVerifyHandlePolicy() {
		return (PostVerifyHandlePolicy) this.getAttribute("postVerifyHandlePolicy");
	}
	
	@Override
	public void setCountStrategy(CountStrategy countStrategy){
		// A null strategy is rejected before anything is stored, so the previous countStrategy
		// attribute stays in place.
		if(countStrategy == null){
			throw new RuntimeException("非法CountStrategy类型");
		}
		this.setAttribute("countStrategy", countStrategy);
	}

	@Override
	public CountStrategy getCountStrategy() {
		return (CountStrategy) this.getAttribute("countStrategy");
	}

	public void setImage(Image image){
		this.setAttribute("image",image);
	}
	
	public Image getImage(){
		return (Image) this.getAttribute("image");
	}

	public void openInputTip(Font font,Color fontColor,Integer splitLength,String splitor) {
		// Packs the loose arguments into an InputTipStyle and delegates to the command-based
		// overload; splitLength is unboxed into a one-element array, so a null splitLength throws
		// NullPointerException before any command is sent.
		InputTipStyle inputTipStyle = new InputTipStyle();
		inputTipStyle.font = font;
		inputTipStyle.fontColor = fontColor;
		inputTipStyle.splitLengths = new int[]{splitLength};
		inputTipStyle.splitor = splitor;
		openInputTip(inputTipStyle);
	}

	@Override
	public void openInputTip(InputTipStyle inputTipStyle) {
		UIContext uiContext = this.getUIContext();
		uiContext.command(this, PHE.ACTIONS.OPEN_INPUT_TIP, new Object[]{inputTipStyle});
	}

	@Override
	public void closeInputTip() {
		UIContext uiContext = this.getUIContext();
		uiContext.command(this, PHE.ACTIONS.CLOSE_INPUT_TIP, null);
	}
}
