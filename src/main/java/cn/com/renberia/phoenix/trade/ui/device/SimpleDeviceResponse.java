/*
 * Pairs a device return code with its message; both are fixed at construction and may be null.
 */
package cn.com.renberia.phoenix.trade.ui.device;

/**
 * 外设返回的返回码和返回信息，交给IAfterCmdAction回调<br>
 */
public class SimpleDeviceResponse {
	private String retCode;
	private String retMessage;

	public SimpleDeviceResponse(String retCode, String retMessage) {
		this.retCode = retCode;
		this.retMessage = retMessage;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getRetMessage() {
		return retMessage;
	}
}
