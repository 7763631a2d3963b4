/*
 * Defines the required-field styles, colours and tip font, plus a validator that fails on an empty
 * value. RequisiteValidator reads its bound editor's text and, on failure, shows the editor's
 * requisite tip (or a default message) as a dialog or a bubble tooltip chosen by its policy. While
 * a bubble is open, mouse, key and focus listeners on the editor close it. A later passing
 * validation detaches those listeners and closes any bubble. The tooltip and listener state live
 * in the validator, so one instance serves the one editor given to its constructor.
 */
package cn.com.renberia.phoenix.ui.swing.custom.input;

import cn.com.renberia.phoenix.ui.layout.LayoutType;
import cn.com.renberia.phoenix.ui.policy.PostVerifyHandlePolicy;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheBubbleToolTip;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PhePasswordText;
import cn.com.renberia.phoenix.ui.widget.OptionDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * <p>必输项设置：样式、颜色常量及必输项校验器
 */
public interface RequisiteSetting {
	/**
	 * Ways a required field can be marked: background fill, asterisk, or both.
	 */
	enum RequisiteStyle {
		BGCOLOR, ASTERISK, BOTH
	}

	Color REQUISITE_BG_COLOR = new Color(0xFF, 0xFF, 0x80);
	Color REQUISITE_ASTERISK_COLOR = new Color(0xFF, 0x00, 0x00);
	Color REQUISITE_ASTERISK_COLOR_TRANSPARENT = new Color(0xFF, 0x00, 0x00, 0x00);
	Font TIP_FONT = new Font("宋体", Font.PLAIN, 13);
	Color TIP_FONT_COLOR = new Color(0xB2, 0x00, 0x0A);
	Color TIP_FILL_COLOR_START = new Color(0xFF, 0xFD, 0xE3);
	Color TIP_FILL_COLOR_END = new Color(0xF9, 0xE9, 0xA4);
	Color TIP_BORDER_COLOR = new Color(0xFD, 0xCD, 0x71);
	
	public static class RequisiteValidator extends Validator {

		@Override
		public boolean validate(ValidateEvent event) {
			// The text comes from the bound editor, not from the event's inputValue.
			String value = source.getValue();
			Component widget = (Component) source;

			if (isNull(widget, value)) {
				// A bubble is already showing, so it is only re-shown later on the event thread
				// and validation fails without adding listeners again.
				if ( tipPane != null ) {
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							// A hide listener may have cleared tipPane before this runnable runs.
							if( tipPane == null )
								return;
							
							tipPane.showToolTip();
						}
					});
					
					return false;
				}
				
				String tip = source.getRequisiteTip();
				if (tip == null || tip.length() == 0) {
					tip = "必输项不能为空";
				}

				// With DIALOG, tipPane stays null, so every later failure opens the dialog again;
				// BUBBLE and CUSTOM open the same bubble at the widget's right top.
				switch (verifyHandlePolicy) {
					case DIALOG:
						OptionDialog.showMessageDialog("提示", tip, OptionDialog.OptionType.ERROR);
						break;
					case BUBBLE:
						tipPane = PheBubbleToolTip.open(widget, new String[] { tip }, TIP_FONT, TIP_FONT_COLOR, TIP_FILL_COLOR_START,
								TIP_FILL_COLOR_END, TIP_BORDER_COLOR, LayoutType.RightTop);
						break;
					case CUSTOM:
						tipPane = PheBubbleToolTip.open(widget, new String[] { tip }, TIP_FONT, TIP_FONT_COLOR, TIP_FILL_COLOR_START,
								TIP_FILL_COLOR_END, TIP_BORDER_COLOR, LayoutType.RightTop);
						break;
				}
				
				// Each hide listener is attached only while its field is null, so repeated
				// failures do not stack duplicate listeners on the widget.
				if ( tipHideMouseAdapter == null ) {
					tipHideMouseAdapter = new MouseAdapter() {
						
						public void mousePressed(MouseEvent e) {
							if ( tipPane != null ) {
								PheBubbleToolTip.close(tipPane);
								tipPane = null;
							}
						}
						
					};
					widget.addMouseListener(tipHideMouseAdapter);
				}
				
				if ( tipHideKeyAdapter == null ) {
					tipHideKeyAdapter = new KeyAdapter() {
						
						@Override
						public void keyReleased(KeyEvent e) {
							if ( tipPane != null ) {
								String val = source.getValue();
								Component widget = (Component) source;

								// Typing closes the bubble only once the value is no longer empty.
								if (!isNull(widget, val) ) {
									PheBubbleToolTip.close(tipPane);
									tipPane = null;
								}
							}
						}
					};
					
					widget.addKeyListener(tipHideKeyAdapter);
				}
				
				if ( tipHideBlurAdapter == null ) {
					tipHideBlurAdapter = new FocusAdapter() {
						
						@Override
						public void focusLost(FocusEvent e) {
							if ( tipPane != null ) {
								PheBubbleToolTip.close(tipPane);
								tipPane = null;
							}
						}
					};
					
					widget.addFocusListener(tipHideBlurAdapter);
				}

				return false;
			}
			else {
				// On success every hide listener is detached and reset to null, so the next
				// failure attaches fresh ones.
				if ( tipHideKeyAdapter != null ) {
					widget.removeKeyListener(tipHideKeyAdapter);
					tipHideKeyAdapter = null;
				}
				
				if ( tipHideMouseAdapter != null ) {
					widget.removeMouseListener(tipHideMouseAdapter);
					tipHideMouseAdapter = null;
				}
				
				if ( tipHideBlurAdapter != null ) {
					widget.removeFocusListener(tipHideBlurAdapter);
					tipHideBlurAdapter = null;
				}
				
				if ( tipPane != null ) {
					PheBubbleToolTip.close(tipPane);
					tipPane = null;
				}
			}

			return true;
		}

		/**
		 * Password editors are not trimmed, so a value of spaces counts as filled there, while "
		 * " in any other editor is empty.
		 */
		final boolean isNull(Component component, String value) {
			if (value == null) {
				return true;
			}

			if (!(component instanceof PhePasswordText)) {
				value = value.trim();
			}
			if (value.length() == 0) {
				return true;
			}
			return false;
		}
		
		/**
		 * Defaults to BUBBLE; a change applies from the next failed validation.
		 */
		private PostVerifyHandlePolicy verifyHandlePolicy = PostVerifyHandlePolicy.BUBBLE;
		
		public void setVerifyHandlePolicy(PostVerifyHandlePolicy policy) {
			this.verifyHandlePolicy = policy;
		}
		
		public PostVerifyHandlePolicy getVerifyHandlePolicy() {
			return this.verifyHandlePolicy;
		}

		private KeyAdapter tipHideKeyAdapter = null;
		private MouseAdapter tipHideMouseAdapter = null;
		private FocusAdapter tipHideBlurAdapter = null;
		
		public RequisiteValidator(InputEditor source) {
			this.source = source;
		}
		
		/**
		 * The open bubble, or null when none is shown; validate and all three hide listeners read
		 * and clear it.
		 */
		PheBubbleToolTip tipPane = null;

		InputEditor source;

	}
}
