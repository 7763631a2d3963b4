/*
 * Sends each mini-printer operation as one "miniprt" command task with a single parameter and
 * returns the reply text parsed by DeviceXmlUtils. The methods share no state and need no call
 * order.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.device.IMiniPrinter;
import org.apache.commons.codec.binary.Base64;

/**
 * 迷你打印机
 * 
 * 
 */
public class MiniPrinter extends AbstractDevice implements IMiniPrinter {

	/**
	 * The picture path and image data are sent unchanged, without encoding.
	 */
	@Override
	public String PrintImage(String picPath) throws Exception {
		DeviceResponse resp = addDevCmdTask("miniprt", "PrintImage",
				new String[] { picPath });
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String PrintStr(String sData) throws Exception {
		// The text is encoded with the platform default charset, not UTF-8 as in the other
		// devices. A null sData throws NullPointerException before any command is queued.
		DeviceResponse resp = addDevCmdTask("miniprt", "PrintStr",
				new String[] { new String(Base64.encodeBase64(sData.getBytes())) });
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String PrintImageData(String imageData) throws Exception {
		DeviceResponse resp = addDevCmdTask("miniprt", "PrintImageData",
				new String[] { imageData });
		return DeviceXmlUtils.parseResponse(resp);
	}

}
