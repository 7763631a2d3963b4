/*
 * Sends fingerprint commands to the device service under the device name fp and turns each reply
 * into a string. The three getters decode the Base64 payload returned by
 * DeviceXmlUtils.parseResponse using the platform default charset. isFingerMatch instead
 * Base64-encodes its argument and returns the reply unchanged.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.device.IFp;
import org.apache.commons.codec.binary.Base64;

public class FingerPrint extends AbstractDevice implements IFp {
	private final String GETTEMPLATE = "GetTemplate";
	private final String GETFEATURE = "GetFeature";
	private final String GETFINGERINFO = "GetFingerInfo";
	private final String ISFINGERMATCH = "IsFingerMatch";
	
	public String getTemplate(String mode) throws Exception {
		// The mode is sent as given, without encoding.
		DeviceResponse resp = addDevCmdTask("fp", GETTEMPLATE, new String[]{mode});
		String result = DeviceXmlUtils.parseResponse(resp);
		return new String(Base64.decodeBase64(result.getBytes()));
	}

	public String getFeature(String... params) throws Exception {
		String[] param;
		// Only the first argument is forwarded and any extras are ignored; with no arguments an
		// empty string is sent.
		if (params.length == 0) {
			param = new String[] {""};
		} else {
			param = new String[] {params[0]};
		}
		DeviceResponse resp = addDevCmdTask("fp", GETFEATURE, param);
		String result = DeviceXmlUtils.parseResponse(resp);
		return new String(Base64.decodeBase64(result.getBytes()));
	}

	public String getFingerInfo() throws Exception {
		// Passes null as the argument array, so the command carries no parameters.
		DeviceResponse resp = addDevCmdTask("fp", GETFINGERINFO, null);
		String result = DeviceXmlUtils.parseResponse(resp);
		return new String(Base64.decodeBase64(result.getBytes()));
	}

	public String isFingerMatch(String paramInfo) throws Exception {
		String base64Info = "";
		// A null or empty argument is sent as an empty string; anything else is Base64-encoded
		// from its UTF-8 bytes.
		if (paramInfo != null && !"".equals(paramInfo)) {
			base64Info = new String(Base64.encodeBase64(paramInfo.getBytes("utf-8")));
		}
		DeviceResponse resp = addDevCmdTask("fp", ISFINGERMATCH, new String[]{base64Info});
		return DeviceXmlUtils.parseResponse(resp);
	}
}
