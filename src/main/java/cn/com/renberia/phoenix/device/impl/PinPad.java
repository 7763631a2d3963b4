/*
 * Reads PINs from a keypad by sending commands under the device name "pin" and returning the
 * parsed reply. Each command packs its arguments into one parameter string. The card-bound read
 * joins mode and card number with a pipe, the DES variants join mode and key addresses with LINE,
 * and InitWorkBuf sends the work key Base64-encoded.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.device.IPin;
import org.apache.commons.codec.binary.Base64;

/**
 * 密码键盘实现类
 * 
 * 
 */
public class PinPad extends AbstractDevice implements IPin {

	private final String READPWD = "ReadPwd";
	private final String READPWDWITH3DES = "ReadPwdWith3DES";
	private final String READPWDWITHDES = "ReadPwdWithDES";
	private final String InitWorkBuf = "InitWorkBuf";

	@Override
	public String readPwd(int mode) throws Exception {

		DeviceResponse resp = addDevCmdTask("pin", READPWD,
				new String[] { String.valueOf(mode) });
		return DeviceXmlUtils.parseResponse(resp);

	}

	@Override
	public String readPwd(int mode, String cardNo) throws Exception {
		// With a null or empty card number the call falls back to the mode-only read; otherwise
		// mode 1 and card "6222" are sent as "1|6222".
		if (cardNo != null && !"".equals(cardNo)) {
			DeviceResponse resp = addDevCmdTask(
					"pin",
					READPWD,
					new String[] { String
							.format("%d%s%s", mode, "|", cardNo) });

			return DeviceXmlUtils.parseResponse(resp);
		}

		return readPwd(mode);
	}

	@Override
	public String readPwdWith3DES(int mode, String workkey1_addr,
			String workkey2_addr, String workkey3_addr) throws Exception {
		// All four values travel in a single parameter, the mode first and then each key address,
		// separated by LINE.
		DeviceResponse resp = addDevCmdTask("pin", READPWDWITH3DES,
				new String[] { mode + LINE + workkey1_addr + LINE + workkey2_addr + LINE + workkey3_addr });
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String readPwdWithDES(int mode, String workkey1_addr)
			throws Exception {
		DeviceResponse resp = addDevCmdTask("pin", READPWDWITHDES,
				new String[] { mode + LINE + workkey1_addr });

		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String InitWorkBuf(String workkey0) throws Exception {
		String workBuf = "";
		// A null or empty key is sent as an empty string instead of encoded data.
		if( workkey0 != null && !"".equals(workkey0) ){
			workBuf = new String(Base64.encodeBase64(workkey0.getBytes("utf-8")));
		}
		DeviceResponse resp = addDevCmdTask("pin", InitWorkBuf,
				new String[] { workBuf });
		return DeviceXmlUtils.parseResponse(resp);
		
	}

}
