package cn.com.renberia.phoenix.jdbc.exception;

/**
 *  Field not exist Exception
 */
public class FieldNotExistException extends Exception {
	
	/**
	 * Keep this value fixed so that serialized instances stay readable across builds of this
	 * class.
	 */
	private static final long serialVersionUID = 8614252685153141126L;
	
	/**
	 *  Default Constructor
	 */
	public FieldNotExistException() {
		
	}
	
	/**
	 *  Constructor
	 *  @param msg Exception message
	 */
	public FieldNotExistException(String msg){
		super(msg);
	}
	
	/**
	 *  Constructor
	 *  @param msg Exception message
	 *  @param throwable Cause
	 */
	public FieldNotExistException(String msg,Throwable throwable){
		super(msg,throwable);
	}
}
