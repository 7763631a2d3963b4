/*
 * Prints through Windows printers using commands under the device name "winprt". print sends body
 * and settings as Base64 of their UTF-8 bytes, and getPrinterList splits the reply into names.
 * loopStart repeats Print through a static loop manager, using a static two-slot parameter array
 * that resetDevCmdParams overwrites in place.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.LoopDevCmd;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.device.IAfterCmdAction;
import cn.com.renberia.phoenix.trade.ui.device.IWinPrinter;
import cn.com.renberia.phoenix.trade.ui.device.WinPrinterSetting;
import org.apache.commons.codec.binary.Base64;

/**
 * windows打印出纸实现
 * 
 * 
 */
public class WinPrinter extends AbstractDevice implements IWinPrinter {

	private static LoopDevCmd loopManager;

	@Override
	public String print(String bodyData, String prtSettings) throws Exception {
		String base64BodyData = "";
		if (bodyData != null && !"".equals(bodyData)) {
			base64BodyData = new String(Base64.encodeBase64(bodyData.getBytes("utf-8")));
		}
		// Null or empty settings are replaced by the defaults from a new WinPrinterSetting before
		// encoding.
		if (prtSettings == null || "".equals(prtSettings)) {
			prtSettings = new WinPrinterSetting().getSettings();
		}
		prtSettings = new String(Base64.encodeBase64(prtSettings.getBytes("utf-8")));
		DeviceResponse resp = addDevCmdTask("winprt", "Print", new String[] {
				base64BodyData, prtSettings });
		return DeviceXmlUtils.parseResponse(resp);
	}

	@Override
	public String[] getPrinterList() throws Exception {
		DeviceResponse resp = addDevCmdTask("winprt", "GetPrinterList", null);
		String result = DeviceXmlUtils.parseResponse(resp);
		// Entries are separated by the literal marker <WINPRINTER>, which contains no regex
		// metacharacters.
		return result.split("<WINPRINTER>");
	}

	/**
	 * Static and handed by reference to startLoopDevCmdTask, so resetDevCmdParams writes into the
	 * same array the loop was given.
	 */
	private static String[] printCmdParams = new String[2];

	@Override
	public void loopStop() {
		if (loopManager != null) {
			loopManager.stopLoop();
		}
	}

	@Override
	public void loopStart(String methodName, String[] params,
			IAfterCmdAction action) throws Exception {
		String cmd = "Print";
		// The method name is ignored and Print is always used. params must hold two non-null
		// strings, body then settings, and unlike print an empty settings value is encoded as is
		// rather than defaulted.
		printCmdParams[0] = new String(Base64.encodeBase64(params[0].getBytes("utf-8")));
		printCmdParams[1] = new String(Base64.encodeBase64(params[1].getBytes("utf-8")));
		this.loopStop();
		loopManager = startLoopDevCmdTask("winprt", cmd, printCmdParams,
				null, 0, action);
	}

	@Override
	public void resetDevCmdParams(String[] params) throws Exception{
		printCmdParams[0] = new String(Base64.encodeBase64(params[0].getBytes("utf-8")));
		printCmdParams[1] = new String(Base64.encodeBase64(params[1].getBytes("utf-8")));

	}

	
}
