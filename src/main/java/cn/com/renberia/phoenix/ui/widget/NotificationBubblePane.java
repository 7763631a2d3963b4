/*
 * Shows notification bubbles through one static shared pane. getInstance creates that pane lazily
 * under a static lock. The static show methods localize the title and message, then send a SHOW
 * command to the current UI context. The confirm variants fix a YES/NO button pair and unbox the
 * command's reply to int.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.international.trade.TradeInternationalUtil;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * NotificationBubblePane
 */
public class NotificationBubblePane extends Container {

	/**
	 * Built with the parent passed on the first getInstance call; later calls reuse it whatever
	 * parent they pass.
	 */
	private static NotificationBubblePane instance;
	private static ReentrantLock lock = new ReentrantLock();

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.NOTIFICATION_BUBBLE_PANEL;
	}

	NotificationBubblePane(UIContext context) {
		super(context, null);
	}

	NotificationBubblePane(Control container) {
		super(container, null);
	}

	/**
	 * getInstance
	 * 
	 * @return
	 */
	static NotificationBubblePane getInstance(Control parentContainer) {
		try {
			lock.lock();
			if ( null == instance ) {
				instance = new NotificationBubblePane(parentContainer);
			}
		} finally {
			lock.unlock();
		}
		return instance;
	}

	/**
	 * showConfirmNotification
	 * 
	 * @param parentContainer
	 * @param title
	 * @param message
	 * @return
	 */
	public static int showConfirmNotification(Control parentContainer,
			String title,
			String message) {
		// Button texts and values are parallel arrays with YES first and NO second, so default
		// index 1 is NO's position; a null reply makes the Integer unboxing throw
		// NullPointerException.
		return (Integer)showMessageNotification(parentContainer, title, message,
				OptionDialog.OptionType.QUESTION, new String[] {
						OptionDialog.DefaultButtonType.YES.text(),
						OptionDialog.DefaultButtonType.NO.text() }, new Object[] {
						OptionDialog.DefaultButtonType.YES.value(),
						OptionDialog.DefaultButtonType.NO.value() },
				1);
	}

	/**
	 * showConfirmNotification
	 * 
	 * @param message
	 * @return
	 */
	public static int showConfirmNotification(String message) {
		// With no parent the singleton pane itself becomes the parent, and the empty title still
		// goes through localization.
		return (Integer)showMessageNotification(null, "", message,
				OptionDialog.OptionType.QUESTION, new String[] {
						OptionDialog.DefaultButtonType.YES.text(),
						OptionDialog.DefaultButtonType.NO.text() }, new Object[] {
						OptionDialog.DefaultButtonType.YES.value(),
						OptionDialog.DefaultButtonType.NO.value() },
				1);
	}

	/**
	 * showMessageNotification
	 * 
	 * @param parentContainer
	 * @param title
	 * @param message
	 * @param optionType
	 * @param buttonTexts
	 * @param buttonValues
	 * @param defaultButton
	 * @return
	 */
	public static Object showMessageNotification(Control parentContainer,
			String title,
			String message,
			OptionDialog.OptionType optionType,
			String[] buttonTexts,
			Object[] buttonValues,
			int defaultButton) {
		// 获取单例的dialog
		NotificationBubblePane instance = getInstance(parentContainer);
		UIContext context = UIContext.getCurrentUIContext();
		// 国际化标题信息和消息
		title = TradeInternationalUtil.getProperties(title);
		message = TradeInternationalUtil.getProperties(message);
		// 若未指定本身容器则默认自己
		if ( parentContainer == null ) {
			parentContainer = instance;
		}
		// The SHOW payload order is option type, title, message, button texts, button values,
		// default index, parent.
		return context.command(instance, PHE.ACTIONS.SHOW,
				new Object[] { optionType, title, message, buttonTexts, buttonValues,
						defaultButton,
						parentContainer });
	}

}
