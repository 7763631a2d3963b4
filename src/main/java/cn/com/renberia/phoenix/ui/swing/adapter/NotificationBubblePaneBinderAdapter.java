/*
 * Shows option dialogs and notification bubbles for a model control when it receives SHOW. command
 * runs its work on the current UIContext through syncExecute and passes the outcome back in a
 * one-element array, because the Runnable cannot assign a local variable. An INFORMATION request
 * opens a PheOptionPane dialog over the chosen parent. A QUESTION request opens a
 * PheNotificationBubblePane, makes it the control's native object and locks the UI context with a
 * fresh token.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheNotificationBubblePane;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheOptionPane;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.OptionDialog;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NotificationBubblePaneBinderAdapter extends ControlBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		// No native widget is built at creation; the QUESTION branch of command sets one later.
		return null;
	}

	@Override
	public Object command(final MObject mControl, final Object command, final Object[] args, final IBinderContext context) {
		// result[0] is read after syncExecute returns. Commands other than SHOW leave it null, so
		// they return null.
		final Object[] result = new Object[1];
		UIContext.getCurrentUIContext().syncExecute(new Runnable() {
			public void run() {
				if (command.equals(PHE.ACTIONS.SHOW)) {
					// SHOW args are: [0] option type, [1] title, [2] message, [3] button texts,
					// [5] the index of the default button within args[3], and as the last element
					// an optional parent Control.
					OptionDialog.OptionType optionType = (OptionDialog.OptionType) args[0];
					String title = (String) args[1];
					String message = (String) args[2];
					Object[] buttonTexts = (Object[]) args[3];
					int defaultButton = (Integer) args[5];
					Component defaultParentComponent = (Component) context.getRootContext();
					Component parentContainer = null;
					// A non-null last argument supplies the parent through its native Component.
					// Otherwise the root context component is used.
					if (args[args.length - 1] != null) {
						parentContainer = (Component) ((Control) args[args.length - 1]).mNativeObject();
					} else {
						parentContainer = defaultParentComponent;
					}
					if (OptionDialog.OptionType.INFORMATION.equals(optionType)) {
						// The default button is buttonTexts[defaultButton], so defaultButton must
						// be within the array's bounds. For example, texts {"OK", "Cancel"} with 1
						// make "Cancel" the default.
						result[0] = PheOptionPane.showOptionDialog((Control) mControl, parentContainer,
																	message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, buttonTexts, buttonTexts[defaultButton], true);
					} else if (OptionDialog.OptionType.QUESTION.equals(optionType)) {
						Token token = Token.generate();
						// The bubble opens on the desktop pane of the root context component, not
						// of parentContainer, and receives the message as a one-element array.
						PheNotificationBubblePane notification = PheNotificationBubblePane.openDefault(JOptionPane.getDesktopPaneForComponent(defaultParentComponent), new String[]{message});
						mControl.mSetNativeObject(notification);
						Control control = (Control) mControl;
						notification.setMObject(control);
						notification.setToken(token);
						// The control and token are given to both the bubble and the UI context
						// lock before the pressed key value is read into result[0].
						UIContext.getCurrentUIContext().lock(control, token);
						result[0] = notification.getPressKeyValue();
					} else if (OptionDialog.OptionType.TEXT_INPUT.equals(optionType)) {
						
					} else if (OptionDialog.OptionType.COMBO_BOX_INPUT.equals(optionType)) {
						
					}
				}
			}
		});
		return result[0];
	}
}
