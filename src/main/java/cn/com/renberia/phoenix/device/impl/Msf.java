/*
 * Sends magnetic stripe read, write and close commands under the device name "msf" and returns
 * each parsed reply. loopStart repeats ReadCard through a loop manager kept in a static field, so
 * all instances share it and loopStop halts it.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.LoopDevCmd;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.device.IAfterCmdAction;
import cn.com.renberia.phoenix.trade.ui.device.IMsf;

/**
 * 磁条阅读/写入器设备实现类
 * 
 * 
 */
public class Msf extends AbstractDevice implements IMsf {

	private static LoopDevCmd loopManager;

	@Override
	public String readCard(int mode) throws Exception {
		DeviceResponse resp = addDevCmdTask("msf", "ReadCard",
				new String[] { String.valueOf(mode) });
		return DeviceXmlUtils.parseResponse(resp);

	}

	@Override
	public String writeCard(int mode, String trackData) throws Exception {
		DeviceResponse resp = addDevCmdTask("msf", "WriteCard",
				new String[] { String.valueOf(mode), trackData });
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String close() throws Exception {
		DeviceResponse resp = addDevCmdTask("msf", "Close", null);
		String response = DeviceXmlUtils.parseResponse(resp);
		// A null parse result becomes an empty string, so close never returns null.
		if(response !=  null) {
			return response;
		}
		
		return "";
	}

	@Override
	public void loopStop() {
		if (loopManager != null) {
			loopManager.stopLoop();
		}
	}

	@Override
	public void loopStart(String methodName, String[] params,
			IAfterCmdAction action) throws Exception {
		methodName = "ReadCard";
		// Only a null params array is replaced, by the mode string "23"; a supplied array is
		// passed through, while the method name is always forced to ReadCard.
		if( params == null) {
			params = new String[] { String.valueOf(23) };
		}
		this.loopStop();
		loopManager = startLoopDevCmdTask("msf", methodName, params,
				null, 0, action);
	}

	@Override
	public void resetDevCmdParams(String[] params) {
		
	}

}
