/*
 * Unchecked exception that marks a deliberate interruption of a trade, which TradeExpHandler only
 * logs as a warning.
 */
package cn.com.renberia.phoenix.trade.ui.exception;

/**
 * 交易模块中断执行时使用的异常
 */
public class TradeInterruptException extends RuntimeException {
	
	private static final long serialVersionUID = 362233690322784020L;

	public TradeInterruptException() {
		
	}

	public TradeInterruptException(String message, Throwable cause) {
		super(message, cause);
	}

	public TradeInterruptException(Exception e) {
		super(e);
	}

	
}
