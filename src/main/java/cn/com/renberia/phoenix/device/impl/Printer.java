/*
 * Drives a printer by turning each formatting operation into a text command: the configured prefix
 * (by default '@'), a three-letter code, and any arguments in brackets. Each command goes through
 * exchange as a device task, and the device's return message is discarded by every method except
 * Print. open and close return null, and setLeftMargin and setTop send nothing.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.device.IPrinter;
import org.apache.commons.codec.binary.Base64;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * 打印机实现类
 * 
 * 
 */
public class Printer extends AbstractDevice implements IPrinter {

	/**
	 * The operation name sent with every device task that exchange submits.
	 */
	private final String PRINT = "Print";
	@SuppressWarnings("unused")
	private final String OPEN = "Open";
	@SuppressWarnings("unused")
	private final String CLOSE = "Close";
	private final String INIT = "Init";

	Trade trade;

	@Override
	public void init() throws Exception {
		// With the default prefix, this sends "@INT".
		this.exchange(this.getPrefix() + "INT");
		
	}

	@Override
	public void reset() throws Exception {
		this.exchange(this.getPrefix() + "CLB");
	}

	@Override
	public void eject() throws Exception {
		// Unlike the other commands, eject puts a space, a newline and a space before the prefixed
		// SQP code, all inside one encoded string: " \n @SQP" with the default prefix.
		this.exchange(" \n " + this.getPrefix() + "SQP");		
	}

	/**
	 * Unlike the formatting commands, the data is sent without the prefix and the device's return
	 * message is passed back.
	 */
	@Override
	public String Print(String sData) throws Exception {
		return exchange(sData);
	}

	@Override
	public void setColSpacing(int unit) throws Exception {
		// Units outside 1 to 255 are rejected before anything is sent. For example, 12 sends
		// "@PFN[12]" with the default prefix.
		if (unit<1||unit>255){
			throw new RuntimeException("间距值超出范围, 0~255");
		}
		this.exchange(this.getPrefix() + "PFN[" + unit + "]");
	}

	@Override
	public void setLeftMargin(int Units) throws Exception {
		
	}

	@Override
	public void resetRowSpacing() throws Exception {
		this.exchange(this.getPrefix() + "LF6");
	}

	@Override
	public void setRowSpacing_120(int unit) throws Exception {
		
		// Uses the same 1 to 255 range as setColSpacing. For example, 120 sends "@LFN[120]".
		if (unit<=0||unit>255){
			throw new RuntimeException("间距数值超出范围1~255");
		}
		this.exchange(this.getPrefix() + "LFN[" + unit+ "]");
	}

	@Override
	public void nextLine() throws Exception {
		this.exchange(this.getPrefix() + "LST");
		
	}

	@Override
	public String open() {
		
		return null;
	}

	@Override
	public String close() {
		
		return null;
	}

	@Override
	public void setTop(int Units) throws Exception {
		
	}

	@Override
	public void setDoubleHeight() throws Exception {
		this.exchange(this.getPrefix() + "SDH");
		
	}

	@Override
	public void setDoubleWidth() throws Exception {
		this.exchange(this.getPrefix() + "SDW");
		
	}

	@Override
	public void setTripleHeight() throws Exception {
		this.exchange(this.getPrefix() + "STH");
		
	}

	@Override
	public void setTripleWidth() throws Exception {
		this.exchange(this.getPrefix() + "STW");
		
	}

	@Override
	public void unsetDoubleHeight() throws Exception {
		this.exchange(this.getPrefix() + "CDH");
		
	}

	@Override
	public void unsetDoubleWidth() throws Exception {
		this.exchange(this.getPrefix() + "CDW");
		
	}

	@Override
	public void setHorizontalCompress() throws Exception {
		this.exchange(this.getPrefix() + "SHE");
		
	}

	@Override
	public void setHorizontalLocation(int unit, String loc) throws Exception {
		// unit and loc are joined into the brackets without any check. For example, unit 3 and loc
		// "L" give "@SHL[3,L]".
		this.exchange(this.getPrefix() + "SHL[" + unit + "," + loc + "]");
		
	}

	@Override
	public void unsetHorizontalCompress() throws Exception {
		this.exchange(this.getPrefix() + "CHE");
		
	}

	@Override
	public void unsetTripleHeight() throws Exception {
		this.exchange(this.getPrefix() + "CTH");
		
	}

	@Override
	public void unsetTripleWidth() throws Exception {
		this.exchange(this.getPrefix() + "CTW");
		
	}


	/**
	 * Every printer command goes through here. The text is encoded as GB18030 and then Base64, and
	 * null or empty input is sent as an empty string.
	 */
	private String exchange(String sData) throws Exception {
		String _printData = "";
		if (sData != null && !"".equals(sData)) {
			_printData = new String(Base64.encodeBase64(sData.getBytes("GB18030")));
		}
		// Whatever operation it stands for, the command always travels as the only argument of a
		// "Print" task sent to the "prt" device.
		DeviceResponse resp = addDevCmdTask("prt", PRINT,
				new String[] { _printData });

		// Any return code other than "0" is raised as a RuntimeException instead of being
		// returned, so callers cannot tell the failure from the result.
		if ("0".equals(resp.getRetCode())) {
			// Print returns this message to its caller, while the formatting methods ignore it.
			return resp.getRetMessage();
		}

		throw new RuntimeException("打印机打印出错");
	}

	/**
	 * 获取打印机前缀字符, 根据配置文件中所写，系统默认为'@'
	 * 
	 * @return 前缀字符
	 */
	private String getPrefix() {
		// The prefix is read from preferences on every command, so a changed prefix applies to the
		// next command.
		IPreferencesService store = Platform.getPreferencesService();
		return store
				.getString(
						"cn.com.renberia.phoenix.device",
						"prefix", "@", null );
	}

}
