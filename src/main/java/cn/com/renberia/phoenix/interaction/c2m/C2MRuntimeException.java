/*
 * Unchecked exception that the parsing code throws for malformed elements and illegal settings;
 * its four constructors hand the message and the cause straight to RuntimeException.
 */
package cn.com.renberia.phoenix.interaction.c2m;

/**
 * 
 * 
 * 功能：报文解析中做了处理
 * 
 *
 */
public class C2MRuntimeException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public C2MRuntimeException() {
		super();
	}

	public C2MRuntimeException(String message) {
		super(message);
	}

	public C2MRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public C2MRuntimeException(Throwable cause) {
		super(cause);
	}
	
	

}
