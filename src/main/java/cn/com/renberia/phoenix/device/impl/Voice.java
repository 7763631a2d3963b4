/*
 * Plays text on a voice device by sending DisplaySoundString to "voice" with the text
 * Base64-encoded from UTF-8 and the mode as given. It returns SendMutltiIpCmd's result unparsed;
 * null or empty text is sent as an empty string.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.trade.ui.device.IVoice;
import org.apache.commons.codec.binary.Base64;

/**
 * 声音设备实现类
 * 
 * 
 */
public class Voice extends AbstractDevice implements IVoice {

	@Override
	public String displaySoundString(String data, String mode) throws Exception {
		String base64Info = "";
		if (data != null && !"".equals(data)) {
			base64Info = new String(Base64.encodeBase64(data.getBytes("utf-8")));
		}
	
		return super.SendMutltiIpCmd("voice", "DisplaySoundString", new String[] {
				base64Info, mode }, null, null);
	}

}
