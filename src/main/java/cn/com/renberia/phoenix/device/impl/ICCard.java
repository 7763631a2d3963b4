/*
 * Forwards IC card operations to the device service under the device name ic, using one command
 * named after each method. Most methods Base64-encode every argument with the platform default
 * charset before sending. ICReadInfo, ICReadLog and ICGenF55 also decode the Base64 reply, while
 * the others return the parsed reply unchanged. GetDealMap sends its argument as is.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.device.IIcCard;
import org.apache.commons.codec.binary.Base64;

public class ICCard extends AbstractDevice implements IIcCard {

	@Override
	public String ICPowerOn(String param) throws Exception {
		// A null param throws NullPointerException from getBytes before any command is sent.
		DeviceResponse resp = addDevCmdTask("ic", "ICPowerOn", new String[]{new String(Base64.encodeBase64(param.getBytes()))});
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String ICPowerOff(String param) throws Exception {
		// Unlike the other encoding methods, this one accepts null: null and empty both go out as
		// an empty string, and only a non-empty value is encoded.
		if (param == null) {
			param = "";
		}
		if (!"".equals(param)) {
			param = new String(Base64.encodeBase64(param.getBytes()));
		}
		DeviceResponse resp = addDevCmdTask("ic", "ICPowerOff", new String[]{param});
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String ICAppSelect(String param) throws Exception {
		DeviceResponse resp = addDevCmdTask("ic", "ICAppSelect", new String[]{new String(Base64.encodeBase64(param.getBytes()))});
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String ICReadInfo(String param) throws Exception {
		DeviceResponse resp = addDevCmdTask("ic", "ICReadInfo", new String[]{new String(Base64.encodeBase64(param.getBytes()))});
		// The reply payload is Base64 and is decoded with the platform default charset.
		return new String(Base64.decodeBase64(DeviceXmlUtils.parseResponse(resp).getBytes()));
	}

	@Override
	public String ICReadLog(String param) throws Exception {
		DeviceResponse resp = addDevCmdTask("ic", "ICReadLog", new String[]{new String(Base64.encodeBase64(param.getBytes()))});
		return new String(Base64.decodeBase64(DeviceXmlUtils.parseResponse(resp).getBytes()));
	}

	@Override
	public String ICGenF55(String iFlag, String sTxnAmt, String sCurCode, String sDate) throws Exception {
		// The four values are encoded separately and sent in this order: flag, amount, currency
		// code, date.
		DeviceResponse resp = addDevCmdTask("ic", "ICGenF55", new String[]{
				new String(Base64.encodeBase64(iFlag.getBytes())),
				new String(Base64.encodeBase64(sTxnAmt.getBytes())),
				new String(Base64.encodeBase64(sCurCode.getBytes())),
				new String(Base64.encodeBase64(sDate.getBytes()))
		});
		return new String(Base64.decodeBase64(DeviceXmlUtils.parseResponse(resp).getBytes()));
	}

	@Override
	public String ICWriteScript(String param) throws Exception {
		DeviceResponse resp = addDevCmdTask("ic", "ICWriteScript", new String[]{new String(Base64.encodeBase64(param.getBytes()))});
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String ICAppShow(String param) throws Exception {
		DeviceResponse resp = addDevCmdTask("ic", "ICAppShow", new String[]{new String(Base64.encodeBase64(param.getBytes()))});
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String ICVerifyARPC(String param) throws Exception {
		// The first parameter slot is always sent empty, and the encoded param goes in the second.
		DeviceResponse resp = addDevCmdTask("ic", "ICVerifyARPC", new String[]{"", new String(Base64.encodeBase64(param.getBytes()))});
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String GetDealMap(String param) throws Exception {
		// Sent without Base64 encoding, unlike the other commands.
		DeviceResponse resp = addDevCmdTask("ic", "GetDealMap", new String[]{param});
		return DeviceXmlUtils.parseResponse(resp);
	}
}
