/*
 * Turns a throwable from trade processing into a log entry and, in most cases, an error dialog. A
 * trade interruption, whether thrown directly or as the immediate cause, is only logged as a
 * warning. An InvocationTargetException is first unwrapped to its target. An OutOfMemoryError
 * shows a fatal dialog and then closes the workbench, even if logging or the dialog throws.
 */
package cn.com.renberia.phoenix.trade.ui.exception.handler;

import cn.com.renberia.phoenix.trade.ui.exception.TradeInterruptException;
import cn.com.renberia.phoenix.ui.widget.OptionDialog;
import cn.com.renberia.phoenix.view.PlatformUI;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 交易异常处理类
 * 
 * @描述 - 处理交易过程中未处理的异常
 * 
 */
public class TradeExpHandler {

	private static Logger logger = LoggerFactory
			.getLogger(TradeExpHandler.class);

	/**
	 * 交易异常处理方法，根据异常产生提示消息
	 * 
	 * @param e
	 *            - 异常或错误
	 * @param errorMsg
	 *            - 异常或错误描述
	 */
	public static void handle(Throwable e, String errorMsg) {
		if (e instanceof TradeInterruptException) {
			logger.warn("交易中断操作");
			return;
		}
		if (e != null) {
			Throwable cause = e.getCause();
			// Only one level of cause is checked, so an interrupt wrapped twice is reported as an
			// ordinary exception.
			if (cause instanceof TradeInterruptException) {
				logger.warn("交易中断操作");
				return;
			}
		}
		// 生成targetException处理方式
		if (e instanceof InvocationTargetException) {
			Throwable cause = ((InvocationTargetException) e)
					.getTargetException();
			// An Error target is passed on unwrapped, so it reaches the OutOfMemoryError branch
			// below.
			if (cause instanceof Exception || cause instanceof Error) {
				e = cause;
			} else {
				e = new Exception(cause);
			}
		}
		if (e instanceof OutOfMemoryError) {
			try {
				logger.error(errorMsg, e);
				// 交易错误，报告客户信息
				OptionDialog.showMessageDialog(null, "交易错误",
						"平台出现致命错误即将要退出，请核对账务信息!", OptionDialog.OptionType.ERROR);
			
			} finally {
				PlatformUI.getWorkbench().close();
			}
			return;
		} else {
			errorMsg = (errorMsg == null) ? e.toString() : errorMsg;
			// 交易异常，报告客户信息
			OptionDialog.showMessageDialog(null, "交易异常", "交易出现异常，请核对账务信息("
					+ errorMsg + ")", OptionDialog.OptionType.ERROR);

			logger.error(errorMsg, e);
			
		}
	}

	public static void handle(Throwable e){
		// e must be non-null, and a null message falls back to toString(), so this path never
		// passes a null errorMsg.
		String errorMsg=e.getMessage();
		if(errorMsg==null)
			errorMsg=e.toString();
		TradeExpHandler.handle(e, errorMsg);
	}
	
}
