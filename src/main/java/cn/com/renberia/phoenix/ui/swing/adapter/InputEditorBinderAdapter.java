/*
 * Adapts the Phoenix model API to the Swing InputEditor widget: command() runs verifier and
 * input-tip actions, setAttribute and getAttribute translate named properties, and
 * addListener/removeListener bridge modify and focus events. Model values such as fonts, colors
 * and borders are turned into Swing objects by converters looked up with getConvert, and back
 * again on reads. Verifiers are wrapped as Validator objects and kept in one of three lists
 * (pre-input, input, post-input), chosen by VerifyPolicy. Any command, attribute or event type not
 * handled here falls through to ControlBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.policy.PostVerifyHandlePolicy;
import cn.com.renberia.phoenix.ui.policy.VerifyPolicy;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.BorderConvert;
import cn.com.renberia.phoenix.ui.swing.custom.focus.FocusTriggerPolicy;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusEvent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheDateText;
import cn.com.renberia.phoenix.ui.swing.custom.input.InputEditor;
import cn.com.renberia.phoenix.ui.swing.custom.input.ModifyEvent;
import cn.com.renberia.phoenix.ui.swing.custom.input.ModifyListener;
import cn.com.renberia.phoenix.ui.swing.custom.input.ValidateEvent;
import cn.com.renberia.phoenix.ui.swing.custom.input.ValidateTriggerPolicy;
import cn.com.renberia.phoenix.ui.swing.custom.input.Validator;
import cn.com.renberia.phoenix.ui.verifier.InputVerifier;
import cn.com.renberia.phoenix.ui.verifier.InputVerifyEvent;
import cn.com.renberia.phoenix.ui.widget.ITexted;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.text.ParseException;
import java.util.List;

import javax.swing.border.Border;

public class InputEditorBinderAdapter extends ControlBinderAdapter {

	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {

		// 根据Phoenix控件获取Swing原生对象
		Container container = (Container) context.getNativeObject(mControl);
		InputEditor editor = (InputEditor) container;
		// Phoenix GUI对象验证
		if (container == null) {
			logger.error("[".concat(mControl.toString()) + "]swing object not found");
			return null;
		}

		// The three verifier commands read args[0] as the VerifyPolicy and args[1] as the verifier
		// or event; ADD returns the created Validator, FIRE returns the combined boolean result.
		if (command.equals(PHE.ACTIONS.ADD_INPUT_VERIFIER)) {
			VerifyPolicy verifyPolicy = (VerifyPolicy) args[0];
			InputVerifier verifier = (InputVerifier) args[1];

			return addInputVerifier(mControl, editor, verifyPolicy, verifier);

		} else if (command.equals(PHE.ACTIONS.REMOVE_INPUT_VERIFIER)) {
			VerifyPolicy verifyPolicy = (VerifyPolicy) args[0];
			InputVerifier verifier = (InputVerifier) args[1];

			removeInputVerifier(mControl, editor, verifyPolicy, verifier);
			return null;
		} else if (command.equals(PHE.ACTIONS.FIRE_INPUT_VERIFIER)) {
			VerifyPolicy verifyPolicy = (VerifyPolicy) args[0];
			InputVerifyEvent e = (InputVerifyEvent) args[1];

			return fireInputVerifier(mControl, editor, verifyPolicy, e);
		} else if (command.equals(PHE.ACTIONS.OPEN_INPUT_TIP)) {// 打开输入时提示效果
			ITexted.InputTipStyle inputTipStyle = (ITexted.InputTipStyle) args[0];
			IConvert<?, ?> fontConvert = getConvert(Font.class);
			IConvert<?, ?> colorConvert = getConvert(Color.class);

			Font font = null;
			if (inputTipStyle.font != null) {
				font = (Font) fontConvert.m2u(inputTipStyle.font);
			}

			Color fontColor = null;
			if (inputTipStyle.fontColor != null) {
				fontColor = (Color) colorConvert.m2u(inputTipStyle.fontColor);
			}

			// Both fill colors stay null unless exactly two are supplied; an array of one or three
			// colors is ignored as a whole.
			Color fillColors[] = new Color[2];
			if (inputTipStyle.fillColors != null && inputTipStyle.fillColors.length == 2) {
				fillColors[0] = (Color) colorConvert.m2u(inputTipStyle.fillColors[0]);
				fillColors[1] = (Color) colorConvert.m2u(inputTipStyle.fillColors[1]);
			}

			Color borderColor = null;
			if (inputTipStyle.borderColor != null) {
				borderColor = (Color) colorConvert.m2u(inputTipStyle.borderColor);
			}

			int[] splitLength = inputTipStyle.splitLengths;
			String splitor = inputTipStyle.splitor;
			editor.openInputTip(font, fontColor, fillColors, borderColor, splitLength, splitor);
			return true;
		} else if (command.equals(PHE.ACTIONS.CLOSE_INPUT_TIP)) {
			editor.closeInputTip();
			return true;
		}
		// Unhandled commands are delegated, so the result here is whatever the base adapter
		// returns.
		return super.command(mControl, command, args, context);
	}

	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		InputEditor editor = (InputEditor) instance;

		if ("requisite".equals(attrKey)) {
			// Only Boolean.TRUE enables the flag; null or any other value turns it off.
			boolean requisite = Boolean.TRUE.equals(attrValue);
			editor.setRequisite(requisite);
		} else if ("requisiteTip".equals(attrKey)) {
			editor.setRequisiteTip((String) attrValue);
		} else if ("editable".equals(attrKey)) {
			boolean editable = Boolean.TRUE.equals(attrValue);
			editor.setEditable(editable);
		} else if ("maxLength".equals(attrKey)) {
			editor.setMaxLenght((Integer) attrValue);
		} else if ("autoSkip".equals(attrKey)) {
			editor.setAutoSkip((Boolean) attrValue);
		} else if ("textCaretPosition".equals(attrKey)) {
			editor.setCaretPosition((Integer) attrValue);
		} else if ("postVerifyHandlePolicy".equals(attrKey)) {
			editor.setPostVerifyHandlePolicy((PostVerifyHandlePolicy) attrValue);
		} else if ("arc".equals(attrKey)) {
			// The model holds arc as a Double, and intValue truncates it, so 4.7 becomes 4 and is
			// later read back as 4.0.
			Double arc = (Double) attrValue;
			editor.setArc(arc.intValue());
		} else if ("border".equals(attrKey)) {
			// The three border keys share one converter and differ only in which editor state
			// (normal, hover, focused) receives the border.
			BorderConvert convert = (BorderConvert) this.getConvert(Border.class);
			Border border = convert.m2u(attrValue);
			editor.setNormalBorder(border);
		} else if ("hoverBorder".equals(attrKey)) {
			BorderConvert convert = (BorderConvert) this.getConvert(Border.class);
			Border border = convert.m2u(attrValue);
			editor.setHoverBorder(border);
		} else if ("focusedBorder".equals(attrKey)) {
			BorderConvert convert = (BorderConvert) this.getConvert(Border.class);
			Border border = convert.m2u(attrValue);
			editor.setFocusedBorder(border);
		} else if ("countStrategy".equals(attrKey)) {
			editor.setCountStrategy((ITexted.CountStrategy) attrValue);
		} else if ("toolTipText".equals(attrKey)) {
			editor.setToolTipText((String) attrValue);
		} else if ("focusTip".equals(attrKey)) {
			editor.setFocusTip((String) attrValue);
		} else if ("focusedBackground".equals(attrKey)) {
			IConvert<?, ?> convert = this.getConvert(Color.class);
			Color color = (Color) convert.m2u(attrValue);
			editor.setFocusedBackground(color);
		} else if ("autoSwitchEnglishInput".equals(attrKey)) {
			// Unboxing here throws if the value is null, unlike the TRUE.equals checks used for
			// requisite and editable.
			boolean isAutoSwitchEnglishInput = (Boolean) attrValue;
			editor.setAutoSwitchEnglishInput(isAutoSwitchEnglishInput);
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		InputEditor editor = (InputEditor) instance;

		if ("requisite".equals(attrKey)) {
			return editor.isRequisite();
		} else if ("requisiteTip".equals(attrKey)) {
			return editor.getRequisiteTip();
		} else if ("editable".equals(attrKey)) {
			return editor.isEditable();
		} else if ("maxLength".equals(attrKey)) {
			return editor.getMaxLenght();
		} else if ("autoSkip".equals(attrKey)) {
			return editor.isAutoSkip();
		} else if ("textCaretPosition".equals(attrKey)) {
			return editor.getCaretPosition();
		} else if ("arc".equals(attrKey)) {
			// Multiplying by 1.0 widens the int to a double, so the value returns as a Double, the
			// same type setAttribute expects.
			return editor.getArc() * 1.0;
		} else if ("border".equals(attrKey)) {
			cn.com.renberia.phoenix.ui.border.Border border = null;
			BorderConvert convert = (BorderConvert) this.getConvert(Border.class);
			border = convert.u2m(editor.getNormalBorder());

			return border;
		} else if ("hoverBorder".equals(attrKey)) {
			cn.com.renberia.phoenix.ui.border.Border border = null;
			BorderConvert convert = (BorderConvert) this.getConvert(Border.class);
			border = convert.u2m(editor.getHoverBorder());

			return border;
		} else if ("focusedBorder".equals(attrKey)) {
			cn.com.renberia.phoenix.ui.border.Border border = null;
			BorderConvert convert = (BorderConvert) this.getConvert(Border.class);
			border = convert.u2m(editor.getFocusedBorder());

			return border;
		} else if ("toolTipText".equals(attrKey)) {
			return editor.getToolTipText();
		} else if ("focusTip".equals(attrKey)) {
			return editor.getFocusTip();
		} else if ("focusedBackground".equals(attrKey)) {
			Color color = editor.getFocusedBackground();
			IConvert<?, ?> convert = this.getConvert(Color.class);
			return convert.u2m(color);
		} else if ("autoSwitchEnglishInput".equals(attrKey)) {
			return editor.isAutoSwitchEnglishInput();
		}

		return super.getAttribute(mInstance, instance, attrKey);
	}

	@Override
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
		InputEditor editor = (InputEditor) swingObject;
		Listener mListener = (Listener) listener;

		Object swingListener = null;

		if (eventType.equals(PHE.EVENTS.Modify)) {
			ModifyListener modifyListener = new ModifyListener() {

				@Override
				public void modify(ModifyEvent e) {
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.Modify;
					// A date editor stores text in its own encoded form, so the new value is
					// decoded back; if parsing fails the raw value is passed on. The old value in
					// event.data is never decoded.
					if(mObject.mNativeObject() instanceof PheDateText){
						//由于日期编辑框转换为Decode存储格式，如果修改事件中获取当前值为此格式，需要反向转换为原始格式
						PheDateText dateText = (PheDateText) mObject.mNativeObject();
						try {
							event.text = dateText.unFormat(e.value);
						} catch (ParseException e1) {
							event.text = e.value;
						}
					}else{
						event.text = e.value;
					}
					event.data = e.oldValue;

					mListener.handleEvent(event);
				}
			};

			editor.addModifyListener(modifyListener);

			swingListener = modifyListener;
		} else if (eventType.equals(PHE.EVENTS.FocusIn)) {
			PheFocusListener focusListener = new PheFocusListener() {

				@Override
				public void focusIn(PheFocusEvent e) {
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.FocusIn;
					event.time = e.time;

					mListener.handleEvent(event);

					// 阻止控件原有逻辑
					if (!event.doit) {
						e.consumed();
					}
				}

				@Override
				public void focusOut(PheFocusEvent e) {

				}
			};

			editor.addPheFocusListener(focusListener);

			swingListener = focusListener;
		} else if (eventType.equals(PHE.EVENTS.FocusOut)) {
			PheFocusListener focusListener = new PheFocusListener() {

				@Override
				public void focusIn(PheFocusEvent e) {

				}

				@Override
				public void focusOut(PheFocusEvent e) {
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.FocusOut;
					event.time = e.time;

					mListener.handleEvent(event);

					// 阻止控件原有逻辑
					if (!event.doit) {
						e.consumed();
					}
				}
			};

			editor.addPheFocusListener(focusListener);

			swingListener = focusListener;
		} else if (eventType.equals(PHE.EVENTS.FocusOutBoth)) {
			// Same bridging as FocusOut, but built with the Both trigger policy and reported as
			// FocusOutBoth.
			PheFocusListener focusListener = new PheFocusListener(FocusTriggerPolicy.Both) {

				@Override
				public void focusIn(PheFocusEvent e) {

				}

				@Override
				public void focusOut(PheFocusEvent e) {
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.FocusOutBoth;
					event.time = e.time;

					mListener.handleEvent(event);

					// 阻止控件原有逻辑
					if (!event.doit) {
						e.consumed();
					}
				}
			};

			editor.addPheFocusListener(focusListener);

			swingListener = focusListener;
		} else if (eventType.equals(PHE.EVENTS.FocusOutBothNotEmpty)) {
			// Built with the BothWhereNotEmpty trigger policy; otherwise identical to the
			// FocusOutBoth branch.
			PheFocusListener focusListener = new PheFocusListener(FocusTriggerPolicy.BothWhereNotEmpty) {

				@Override
				public void focusIn(PheFocusEvent e) {

				}

				@Override
				public void focusOut(PheFocusEvent e) {
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.FocusOutBothNotEmpty;
					event.time = e.time;

					mListener.handleEvent(event);

					// 阻止控件原有逻辑
					if (!event.doit) {
						e.consumed();
					}
				}
			};

			editor.addPheFocusListener(focusListener);

			swingListener = focusListener;
		} else {
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}

		return swingListener;
	}

	@Override
	protected void removeListener(MObject mControl, Object swingObject, Object eventType, Object listener) {
		InputEditor editor = (InputEditor) swingObject;
		Listener mListener = (Listener) listener;

		// 根据事件类型不同，获取不同Listener
		if (eventType.equals(PHE.EVENTS.Modify)) {
			ModifyListener modifyListener = (ModifyListener) mListener.mNativeObject();

			editor.removeModifyListener(modifyListener);
		} else if (eventType.equals(PHE.EVENTS.FocusIn)) {
			PheFocusListener focusListener = (PheFocusListener) mListener.mNativeObject();

			editor.removePheFocusListener(focusListener);
		} else if (eventType.equals(PHE.EVENTS.FocusOut) || eventType.equals(PHE.EVENTS.FocusOutBoth)
				|| eventType.equals(PHE.EVENTS.FocusOutBothNotEmpty)) {
			PheFocusListener focusListener = (PheFocusListener) mListener.mNativeObject();

			editor.removePheFocusListener(focusListener);
		} else {
			super.removeListener(mControl, swingObject, eventType, mListener);
		}
	}

	/**
	 * The trigger policy defaults to Front and changes only for the two post-input check policies.
	 */
	protected Validator addInputVerifier(final MObject mControl, InputEditor editor, VerifyPolicy verifyPolicy,
			final InputVerifier verifier) {
		ValidateTriggerPolicy triggerPolicy = ValidateTriggerPolicy.Front;
		if (verifyPolicy == VerifyPolicy.POST_INPUT_CHECK_BOTH) {
			triggerPolicy = ValidateTriggerPolicy.Both;
		} else if (verifyPolicy == VerifyPolicy.POST_INPUT_CHECK_BOTH_NOTEMPTY) {
			triggerPolicy = ValidateTriggerPolicy.BothWhereNotEmpty;
		}

		// Adapts each ValidateEvent into an InputVerifyEvent whose source is the model control, so
		// the verifier sees the model object and not the Swing editor.
		Validator validator = new Validator(triggerPolicy) {

			public boolean validate(ValidateEvent event) {
				InputVerifyEvent e = new InputVerifyEvent();

				e.source = mControl;
				e.text = event.inputValue;

				return verifier.verify(e);
			}
		};

		// Any policy other than PRE_INPUT_CHECK or INPUT_CHECK, including both post-input
		// variants, goes to the post-input list; removeInputVerifier and fireInputVerifier follow
		// the same mapping.
		if (verifyPolicy.equals(VerifyPolicy.PRE_INPUT_CHECK)) {
			editor.addPreInputValidator(validator);
		} else if (verifyPolicy.equals(VerifyPolicy.INPUT_CHECK)) {
			editor.addInputValidator(validator);
		} else {
			editor.addPostInputValidator(validator);
		}

		return validator;
	}

	protected void removeInputVerifier(MObject mControl, InputEditor editor, VerifyPolicy verifyPolicy,
			InputVerifier verifier) {

		// Removal relies on the verifier's native object being the Validator returned when it was
		// added.
		Validator validator = (Validator) verifier.mNativeObject();

		if (verifyPolicy.equals(VerifyPolicy.PRE_INPUT_CHECK)) {
			editor.removePreInputValidator(validator);
		} else if (verifyPolicy.equals(VerifyPolicy.INPUT_CHECK)) {
			editor.removeInputValidator(validator);
		} else {
			editor.removePostInputValidator(validator);
		}
	}

	/**
	 * Runs the validators for the policy in list order and stops at the first failure. For
	 * example, if the second of three fails, the third never runs and false is returned. A null or
	 * empty list yields true.
	 */
	protected boolean fireInputVerifier(MObject mControl, InputEditor editor, VerifyPolicy verifyPolicy,
			InputVerifyEvent e) {
		boolean pass = true;

		List<Validator> validators = null;

		if (verifyPolicy.equals(VerifyPolicy.PRE_INPUT_CHECK)) {
			validators = editor.getAllPreInputValidator();
		} else if (verifyPolicy.equals(VerifyPolicy.INPUT_CHECK)) {
			validators = editor.getAllInputValidator();
		} else {
			validators = editor.getAllPostInputValidator();
		}

		if (validators != null) {

			// One ValidateEvent, holding the editor and the text under test, is shared by every
			// validator in the loop.
			ValidateEvent event = new ValidateEvent();

			event.component = editor;
			event.inputValue = e.text;

			for (int i = 0; i < validators.size(); i++) {
				Validator validator = validators.get(i);
				pass = validator.validate(event);
				if (!pass) {
					break;
				}
			}
		}

		return pass;
	}
}
