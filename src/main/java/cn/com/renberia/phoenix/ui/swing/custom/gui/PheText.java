/*
 * Single-line text editor over an inner JTextField that, when a Formater is set, runs edits
 * through it: key handlers work out the proposed text from the caret and selection, and
 * formatInInputAction asks the formater for the result and writes it back. While that write runs,
 * isInFormatAction makes insertString enforce the length limit and makes setCaretPosition record
 * the caret instead of moving it. Focus in, focus out and setValue also format, with their own
 * event types, and fire value-change notifications. For money formats a bubble shows the amount in
 * Chinese characters, and the inner field clips its painting to rounded corners when arc is above
 * zero.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.MoneyFormat;
import cn.com.renberia.phoenix.ui.layout.LayoutType;
import cn.com.renberia.phoenix.ui.swing.convertor.ColorConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.FontConvert;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusEvent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartTextField;
import cn.com.renberia.phoenix.ui.swing.custom.input.Formater;
import cn.com.renberia.phoenix.ui.swing.custom.input.ValidateEvent;
import cn.com.renberia.phoenix.ui.swing.custom.input.Validator;
import cn.com.renberia.phoenix.ui.swing.util.ClipBoard;
import cn.com.renberia.phoenix.ui.swing.util.MoneyFormatUtil;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;
import cn.com.renberia.phoenix.ui.widget.ITexted;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单行文本编辑框.
 */
public class PheText extends AbstractInputEditor<JTextField> implements IControl {

	private static final Logger logger = LoggerFactory
			.getLogger(PheText.class);
	/**
	 * Stored by bindMControl and returned unchanged by mControl().
	 */
	protected MObject mControl;

	private static final long serialVersionUID = -5861772734852939857L;

	/**
	 * Money tip style; null or NULL turns off the Chinese-amount bubble in formatInInputAction.
	 */
	private MoneyFormat.MoneyFormatTipStyle moneyTipSyle;

	/**
	 * 中文冒泡提示窗口
	 */
	private PheBubbleToolTip tipPane = null;

	public Font TIP_FONT = new Font("宋体", Font.PLAIN, 12);
	public Color TIP_FONT_COLOR = new Color(190, 101, 57);
	public Color TIP_FILL_COLOR_START = new Color(255, 253, 227);
	public Color TIP_FILL_COLOR_END = new Color(249, 233, 164);
	public Color TIP_BORDER_COLOR = new Color(253, 205, 113);

	/**
	 * When null, formatInInputAction returns at once, leaving key events unconsumed for default
	 * editing, focus changes skip formatting, and setValue sets the text as given.
	 */
	protected Formater formater;

	public PheText() {
		super();
		addPheFocusListener(new PheFocusListener() {

			@Override
			public void focusIn(PheFocusEvent e) {
				if (formater != null) {
					FormatEvent event = new FormatEvent();
					// The inherited oldValue field is refreshed to the current text so
					// notifyValueChanged reports from what was shown before formatting; the
					// ON_FOCUS event carries that same text as both old and new value.
					oldValue = getValue();
					event.newValue = event.oldValue = oldValue;
					event.type = FormatEvent.FormatType.ON_FOCUS;

					try {
						String formatted = formater.format(event);
						inputEditor.setText(formatted);
					} catch (Exception ex) {
						// Formatter failures on focus are rethrown unchecked, unlike typing, where
						// they are logged and reverted.
						throw new RuntimeException(ex);
					}
					//触发值变更事件
					notifyValueChanged(oldValue, inputEditor.getText());
				}

				// Runs even without a formater, so the whole text, formatted or not, is selected
				// on entry.
				inputEditor.selectAll();
			}

			@Override
			public void focusOut(PheFocusEvent e) {
				if (formater != null) {
					FormatEvent event = new FormatEvent();
					oldValue = getValue();
					event.newValue = event.oldValue = oldValue;
					event.type = FormatEvent.FormatType.ON_BLUR;

					try {
						String formatted = formater.format(event);
						inputEditor.setText(formatted);
					} catch (Exception ex) {
						throw new RuntimeException(ex);
					}
					// The money bubble is closed on blur only in the formatted case.
					if (tipPane != null)
						PheBubbleToolTip.close(tipPane);
					//触发值变更事件
					notifyValueChanged(oldValue, inputEditor.getText());
				}
			}
		});

		// Lets the formater veto input through its verify method; without a formater every input
		// passes.
		addInputValidator(formatValidator);
	}

	@Override
	protected JTextField createInputEditor() {
		return new PartTextField() {
			private static final long serialVersionUID = -7400348670387552697L;

			// 缓存last圆角参数
			private int lastArc;

			private Dimension lastSize;

			// Note that inside paintComponent a local Rectangle named clip shadows this field only
			// within the parent block; the later assignment and intersect use this field.
			private java.awt.geom.Area clip;

			@Override
			public void paintComponent(Graphics g) {
				
				if (arc > 0) {
					Graphics2D g2d = (Graphics2D) g;
					Shape oldClip = g2d.getClip();
					Component parent = PheText.this.getParent();
					if (parent != null) {
						// The PheText bounds in its parent plus the field bounds in PheText plus
						// the clip offset give the repaint area in parent coordinates; e.g.
						// PheText at (100,50), field at (2,2), clip at (0,0) copies parent
						// background from (102,52), filling the corners left outside the rounded
						// shape.
						Rectangle parentRec = PheText.this.getBounds();
						Rectangle rec = getBounds();
						Rectangle clip = oldClip.getBounds();
						int x = parentRec.x + rec.x + clip.x;
						int y = parentRec.y + rec.y + clip.y;
						int width = clip.width;
						int height = clip.height;
						BufferedImage bgImg = PheUIUtil.copyBackground(parent,
								x, y, width, height);
						g2d.drawImage(bgImg, clip.x, clip.y, this);
					}
					Dimension size = getSize();
					// lastSize starts null, so the first paint always builds the clip.
					if (!size.equals(lastSize) || arc != lastArc) {
						clip = new java.awt.geom.Area(
								new RoundRectangle2D.Double(0, 0,
										size.getWidth(), size.getHeight(), arc,
										arc));
						this.lastSize = size;
						this.lastArc = arc;
					}

					// 取原clip和圆角clip的交集作为绘制区域
					java.awt.geom.Area area = new java.awt.geom.Area(oldClip);
					// Painting is limited to both the requested region and the rounded rectangle.
					area.intersect(clip);
					g2d.setClip(area);
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);

					super.paintComponent(g2d);
					// Restores the clip so later painting with this Graphics is not left rounded.
					g2d.setClip(oldClip);
				} else {
					super.paintComponent(g);
				}
			}

		};
	}

	@Override
	protected void handleKeyPressed(KeyEvent e) {
		// The base handler runs first and may consume the event, in which case nothing here
		// happens.
		super.handleKeyPressed(e);
		int keyCode = e.getKeyCode();
		// 事件已经被消耗的，不处理
		if (e.isConsumed())
			return;
		int modifiers = e.getModifiers();
		switch (keyCode) {
		case KeyEvent.VK_DELETE:
		case KeyEvent.VK_BACK_SPACE:
			// Delete or Backspace with any modifier is swallowed and does nothing.
			if (modifiers != 0) {
				e.consume();
				return;
			}
			formatInInputAction(e.getKeyCode(), modifiers, "",
					FormatEvent.FormatType.KEY_TYPE, e);
			// Compares against the oldValue field last set by focus or setValue, not the text just
			// before this key.
			if(formater!=null){
				//触发值变更事件
				notifyValueChanged(oldValue, getValue());
			}
			break;
		}
		// Only Ctrl alone matches; Ctrl+Shift and other combinations skip cut and paste handling.
		if (modifiers == InputEvent.CTRL_MASK) {
		switch (keyCode) {
		case KeyEvent.VK_X:
			// Cut with nothing selected does nothing.
			if (inputEditor.getSelectedText() == null)
				break;
			ClipBoard.setPasteText(inputEditor.getSelectedText());
			// After copying, the selection is removed through the Delete branch; no key event is
			// passed, so this call does not consume it.
			formatInInputAction(KeyEvent.VK_DELETE, modifiers, "",
					FormatEvent.FormatType.KEY_TYPE, null);
			break;
		case KeyEvent.VK_V:
			if (e.isConsumed())
				return;
			// A null clipboard text is treated as empty inside formatInInputAction.
			String inputValue = ClipBoard.getPasteText();
			formatInInputAction(KeyEvent.VK_V, modifiers, inputValue,
					FormatEvent.FormatType.KEY_TYPE, e);
			break;
		}
		}
	}

	@Override
	protected void handleKeyTyped(KeyEvent e) {
		super.handleKeyTyped(e);
		// 事件已经被消耗的，不处理
		if (e.isConsumed())
			return;
		// The typed char is passed where a key code is expected; since VK_V equals 'V', an
		// uppercase V falls into the paste branch, which inserts the same way as typing.
		int modifier = e.getModifiers();
		// 无修饰键或仅SHIFT键
		if (modifier == 0 || modifier == InputEvent.SHIFT_MASK) {
			formatInInputAction(e.getKeyChar(), modifier,
					String.valueOf(e.getKeyChar()), FormatEvent.FormatType.KEY_TYPE, e);
		}
	}

	/**
	 * While true, insertString applies the length limit and setCaretPosition only records its
	 * argument.
	 */
	protected boolean isInFormatAction = false;
	/**
	 * -1 means the formatter asked for no caret position.
	 */
	protected int inFormatActionCaretPosition = -1;	

	@Override
	protected boolean insertString(int offset, String insertedText,
			AttributeSet attributes) throws BadLocationException {
		// Returns whether the insert is allowed; outside a format action the base class decides.
		if (isInFormatAction) {
			// A maxLenght of zero or less means no limit.
			if (maxLenght <= 0)
				return true;
			
			if(lenErrorToolTip!=null){
				PheBubbleToolTip.close(lenErrorToolTip);
			}
			
			String text = getValue();
			int exceedSize = -1;// 超出尺寸
			if (countStrategy == ITexted.CountStrategy.ByByte) {
				try {
					// In ByByte mode lengths are GBK byte counts, where a CJK character takes two
					// bytes; e.g. maxLenght 10, text "abcd" (4) plus "中文" (4) gives exceedSize -2,
					// so the insert is allowed.
					int strLen = insertedText.getBytes("GBK").length;
					int textLen = text.getBytes("GBK").length;
					exceedSize = textLen + strLen - maxLenght;
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			} else {
				exceedSize = text.length() + insertedText.length() - maxLenght;
			}
			// Exactly full (exceedSize 0) is allowed and, with autoSkip, moves focus on; any
			// overflow is refused with a bubble and a log entry.
			if (exceedSize >= 0) {
				
				boolean flag = (exceedSize == 0);
				if (autoSkip && flag) {
					final PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
					// Deferred so focus moves only after the current insert and caret update
					// finish.
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							globalFocusManager.transferFocus(inputEditor,true);
						}
					});					
					
				} else if (!flag) {
					//在屏幕显示错误提示
					String errorTip = "输入内容超过最大长度,请重新输入";
					if(inputEditor.isShowing())
					lenErrorToolTip = PheBubbleToolTip.openDefault(inputEditor, new String[]{errorTip},LayoutType.RightTop);	
					//打印错误日志
					logger.error(errorTip);					
				}
				
				
				
				return flag;
			}
			return true;
		} else {
			return super.insertString(offset, insertedText, attributes);
		}
	}

	/**
	 * Builds a FormatEvent whose newValue is the text the key would produce, lets the formater
	 * turn it into the final text, writes it under the isInFormatAction guard, places the caret,
	 * consumes the key and refreshes the money bubble.
	 */
	protected void formatInInputAction(int keyCode, int modifier,
			String inputValue, FormatEvent.FormatType formatType,KeyEvent e) {
		if (this.formater == null)
			return;
		if (inputValue == null)
			inputValue = "";

		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();
		String selectedText = getSelectedText();
		int caretPosition = getCaretPosition();
		// Local copy that shadows the oldValue field; only this method's revert paths use it.
		String oldValue = getValue();

		FormatEvent event = new FormatEvent();
		event.type = formatType;
		event.keyCode = keyCode;
		event.stateMask = modifier;
		event.inputValue = inputValue;
		event.oldValue = oldValue;

		if (keyCode == KeyEvent.VK_DELETE) {//DEL键或CTRL+X
			// Delete with no selection removes the character after the caret, e.g. "1234" caret 1
			// gives "134" with the caret at 1; at the end nothing changes.
			if (selectedText == null) { // 无选中文本,删除一个码
				if (caretPosition == oldValue.length()) {
					// 光标在最后
					event.newValue = oldValue;
				} else {
					event.newValue = oldValue.substring(0, caretPosition)
							+ oldValue.substring(caretPosition + 1);
				}
			} else { // 有选中文本
				event.newValue = oldValue.substring(0, selectionStart)
						+ oldValue.substring(selectionEnd);
				caretPosition = selectionStart;
			}
		} else if (keyCode == KeyEvent.VK_BACK_SPACE) {// 是否是退格键
			// Backspace removes the character before the caret, e.g. "1234" caret 2 gives "134"
			// with the caret at 1; at position 0 nothing changes.
			if (selectedText == null) { // 无选中文本,删除一个码
				if (caretPosition == 0) {
					// 光标在最前
					event.newValue = oldValue;
				} else {
					event.newValue = oldValue.substring(0, caretPosition - 1)
							+ oldValue.substring(caretPosition);
					caretPosition = caretPosition - 1;
				}
			} else { // 有选中文本
				event.newValue = oldValue.substring(0, selectionStart)
						+ oldValue.substring(selectionEnd);
				caretPosition = selectionStart;
			}
		} else if (keyCode == KeyEvent.VK_V) {//CTRL+V粘贴
			// 粘贴到光标处,如果有选中文本,则替换选中文本
			if (selectedText == null) {
				event.newValue = oldValue.substring(0, caretPosition)
						+ inputValue + oldValue.substring(caretPosition);
				caretPosition = caretPosition + inputValue.length();
			} else {
				event.newValue = oldValue.substring(0, selectionStart)
						+ inputValue + oldValue.substring(selectionEnd);
				caretPosition = selectionStart + inputValue.length();
			}

		} else if (keyCode == KeyEvent.VK_UNDEFINED) {
			// Leaves the text unchanged and the event unconsumed.
			return;
		} else { // 是输入按键
			// 在光标处插入,如果有选中文本,则替换选中文本
			if (selectedText == null) {
				// Typing "5" into "12" at caret 1 proposes "152" with the caret at 2.
				event.newValue = oldValue.substring(0, caretPosition)
						+ inputValue + oldValue.substring(caretPosition);
				caretPosition = caretPosition + inputValue.length();
			} else {
				event.newValue = oldValue.substring(0, selectionStart)
						+ inputValue + oldValue.substring(selectionEnd);
				caretPosition = selectionStart + inputValue.length();
			}
		}
		String formatedText =null;
		// Cleared before formatting so a value from an earlier run is not reused.
		this.inFormatActionCaretPosition = -1;// 格式化过程中的光标移动
		isInFormatAction = true;
		//格式化文本
		
		try {
			formatedText = formater.format(event);
			// Set inside the flag so insertString can refuse an over-long result.
			inputEditor.setText(formatedText);
			// 设置后的文本与格式化结果不一致时恢复原值
			String resText = inputEditor.getText();
			// A refused or altered insert leaves the field differing from the formatter's result,
			// so the old text is restored.
			if(!formatedText.equals(resText)){
				inputEditor.setText(oldValue);
				formatedText = oldValue;
			}
		} catch (Exception ex) {
			// Formatter errors revert to the old text and are logged rather than rethrown.
			inputEditor.setText(oldValue);
			formatedText = oldValue;
			logger.error(ex.toString(),ex);
			
		} finally {
			isInFormatAction = false;
		}

		
		// A caret position requested during formatting overrides the computed one.
		if (inFormatActionCaretPosition != -1) {
			caretPosition = inFormatActionCaretPosition;
		}
		if(caretPosition<0){
			logger.warn("caretPosition="+caretPosition);
			caretPosition=0;
		}
		
		int resLen = formatedText.length();

		// Clamped to the result length, e.g. a computed caret of 7 on "1,234" becomes 5.
		if (caretPosition > resLen) {
			logger.warn("caretPosition="+caretPosition+", but  formatedText.length()="+resLen);
			caretPosition = resLen;
		}
		inputEditor.setCaretPosition(caretPosition);
		// 已处理的按键事件,这里可以直接消耗掉
		if (e != null ) {
			// Consumed and its key char overwritten so default handling does not insert or delete
			// a second time.
			e.consume();
			e.setKeyChar((char) 3);
		}

		//处理金额中文显示,目前只支持金额类型
		if(moneyTipSyle!=null&&moneyTipSyle!=MoneyFormat.MoneyFormatTipStyle.NULL&&formater.data instanceof MoneyFormat){
			
			//关闭上一个中文的buble 
			if(tipPane!=null)
				PheBubbleToolTip.close(tipPane);
			// Converts the text now in the field, after formatting, using the chosen tip style.
			String chinese = MoneyFormatUtil.convertMoneyDigit2Character(getValue(), moneyTipSyle);
			
			FontConvert fontConvert = new FontConvert();
			ColorConvert colorConvert = new ColorConvert();
			
			// A blank conversion opens no bubble; the previous one is already closed.
			if(chinese.trim().length()>0){	
				MoneyFormat.TipRenderer tipRenderer = moneyTipSyle.getTipRenderer();
				if(tipRenderer!=null){
					String renderContent = tipRenderer.getRenderContent();
					int location = tipRenderer.getLocation();
					// 2: 附加内容显示在末尾
					if(2==location){
						chinese = chinese + renderContent;
					}else {
						// Any location other than 2 puts the extra content in front.
						chinese =  renderContent + chinese;
					}
				}
				
				// Style fonts and colors are converted to Swing types for the bubble, anchored by
				// the style's layout type.
				tipPane = PheBubbleToolTip.open(this, new String[] { chinese}, 
						fontConvert.m2u(moneyTipSyle.TIP_FONT),
						colorConvert.m2u(moneyTipSyle.TIP_FONT_COLOR),
						colorConvert.m2u(moneyTipSyle.TIP_FILL_COLOR_START),
						colorConvert.m2u(moneyTipSyle.TIP_FILL_COLOR_END),
						colorConvert.m2u(moneyTipSyle.TIP_BORDER_COLOR),
						moneyTipSyle.layoutType);			
			}
		}
	}

	protected Validator formatValidator = new Validator() {
		@Override
		public boolean validate(ValidateEvent event) {
			boolean res = true;
			if (formater != null) {
				// Defers to the formater's verify with the component and input value.
				res = formater.verify(event.component, event.inputValue);
			}
			return res;
		}
	};

	/**
	 * 获取数据
	 */
	@Override
	public String getValue() {
		return inputEditor.getText();
	}

	/**
	 * 设置数据
	 * 
	 * @param value
	 */
	@Override
	public void setValue(String value) {
		String oldValue = inputEditor.getText();
		if (this.formater != null) {
			FormatEvent event = new FormatEvent();
			event.oldValue = oldValue;
			event.newValue = value;
			event.type = FormatEvent.FormatType.SET_TEXT;
			try {
				String formatted = formater.format(event);
				// Runs outside isInFormatAction, so insertString's length limit does not apply to
				// values set here.
				inputEditor.setText(formatted);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			//触发值变更事件
			notifyValueChanged(oldValue, inputEditor.getText());
		} else {
			inputEditor.setText(value);
			//触发值变更事件
			notifyValueChanged(oldValue, value);
		}
		// The field keeps the raw value passed in, not the formatted text.
		this.oldValue = value;
	}

	@Override
	public void setEditable(boolean editable) {
		inputEditor.setEditable(editable);
	}

	@Override
	public boolean isEditable() {
		return inputEditor.isEditable();
	}

	public void setHorizontalAlignment(int alignment) {
		inputEditor.setHorizontalAlignment(alignment);
	}

	public int getHorizontalAlignment() {
		return inputEditor.getHorizontalAlignment();
	}

	public void setFormat(Formater formater) {
		this.formater = formater;
	}

	public Formater getFormat() {
		return this.formater;
	}

	@Override
	public void setSelectionStart(int selectionStart) {
		inputEditor.setSelectionStart(selectionStart);
	}

	@Override
	public int getSelectionStart() {

		return inputEditor.getSelectionStart();
	}

	@Override
	public void setSelectionEnd(int selectionEnd) {
		inputEditor.setSelectionEnd(selectionEnd);
	}

	@Override
	public int getSelectionEnd() {
		return inputEditor.getSelectionEnd();
	}

	public void selectAll() {
		String text = inputEditor.getText();
		// Null or empty text leaves the selection unchanged.
		if (text != null && text.length() > 0) {
			int start = 0;
			int end = text.length();
			inputEditor.setSelectionStart(start);
			inputEditor.setSelectionEnd(end);
		}
	}

	@Override
	public void setBorder(Border border) {		
		inputEditor.setBorder(border);
	}

	@Override
	public void setCaretPosition(int position) {
		// During formatting only the requested position is kept; formatInInputAction applies it
		// after the new text is set.
		if (isInFormatAction) {
			this.inFormatActionCaretPosition = position;
		} else {
			inputEditor.setCaretPosition(position);
		}

	}

	@Override
	public int getCaretPosition() {
		return inputEditor.getCaretPosition();
	}

	/**
	 * 设置中文大写显示,可以选择是金额的哪些类型,仅支持Money格式化
	 * @param moneyFormatTipStyle 提示风格
	 */
	public void setMoneyFormatTip(MoneyFormat.MoneyFormatTipStyle moneyFormatTipStyle) {
		// Takes effect only when the formater's data is a MoneyFormat.
		this.moneyTipSyle = moneyFormatTipStyle;
	}
	/**
	 * 获取中文大写显示风格
	 * @return 提示风格
	 */
	public MoneyFormat.MoneyFormatTipStyle getMoneyFormatTip() {
		return this.moneyTipSyle;
	}
	
	@Override
	public void replaceSelection(String content) {
		inputEditor.replaceSelection(content);
	}
	
	@Override
	public String getSelectedText() {
		return this.inputEditor.getSelectedText();
	}

	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return mControl;
	}	

}
