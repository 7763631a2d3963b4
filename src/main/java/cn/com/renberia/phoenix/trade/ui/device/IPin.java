package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * pincode input delegate<br>
 *<br>
 * pinpadTag:PIN,ENTER_PIN<br>
 *<br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IPin extends IDelegate {
	
	public static final String DEVICE_TYPE = "pin";
	
	/**
	 * The same bar as IDeviceService.LINE. Split on it with the escaped regex.
	 */
	public static final String LINE = "|";

	 /**
	 * 方法描述：输入密码 <br>
	 */
	String readPwd(int gmt) throws Exception;
	
	
	 /**
	 * 方法描述：输入密码 <br>
	 */
	String readPwd(int gmt,String randomNumber)throws Exception;

	/**
	 * 方法描述：InitWorkBuf <br>
	 * @throws Exception
	 */
	String InitWorkBuf(String request) throws Exception;

	/**
	 * Deprecated but still abstract, so every implementation must provide it.
	 */
	@Deprecated
	String readPwdWith3DES(int yctype, String key, String pan, String pinfill)
			throws Exception;

	@Deprecated
	String readPwdWithDES(int fill, String key) throws Exception;
}
