/*
 * Drives a satisfaction-rating device. Only showSatisfaction sends a command: ShowSatisfact to
 * device "eval" with one empty parameter, returning the parsed reply. open, cancelEval and close
 * return null without contacting the device.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.device.ISatisfaction;

/**
 * 满意度设备实现
 * 
 * 
 */
public class Satisfaction extends AbstractDevice implements ISatisfaction {

	@SuppressWarnings("unused")
	private final String OPEN = "Open";
	private final String SHOWSATISFACTION = "ShowSatisfact";
	private final String CANCELEVAL = "CancelEval";
	@SuppressWarnings("unused")
	private final String CLOSE = "Close";

	@Override
	public String open() {
		return null;
	}

	@Override
	public String showSatisfaction() throws Exception {
		DeviceResponse resp = addDevCmdTask("eval", SHOWSATISFACTION,
				new String[] { "" });
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String cancelEval(String nAddr) throws Exception {
		// The nAddr argument is not sent anywhere; null is returned directly.
		return null;
	}

	@Override
	public String close() {
		return null;
	}

}
