/*
 * Sends text to the comp device as a ShowInfo command through the inherited addDevCmdTask and
 * returns the reply parsed by DeviceXmlUtils. The two-argument showInfo reads the device number
 * from preferences, then delegates to the three-argument one, which encodes the text.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.device.ICompScreen;
import org.apache.commons.codec.binary.Base64;

import org.eclipse.core.runtime.Platform;

public class CompScreen extends AbstractDevice implements ICompScreen {
    @Override
    public String showInfo(String devOrder, String data, String mode) throws Exception {
        String base64Info = "";
        // Null or empty data is sent as an empty string; otherwise its UTF-8 bytes are
        // Base64-encoded, so "abc" is sent as "YWJj".
        if (data != null && !"".equals(data)) {
            base64Info = new String(Base64.encodeBase64(data.getBytes("utf-8")));
        }
        DeviceResponse resp = addDevCmdTask("comp", "ShowInfo", new String[] { devOrder, base64Info, mode });
        return DeviceXmlUtils.parseResponse(resp);
    }

    @Override
    public String showInfo(String data, String mode) throws Exception {
        // The device number comes from deviceNum.comp set on DeviceConfigPage and is empty when
        // unset.
        String devOrder = Platform.getPreferencesService().getString("cn.com.renberia.phoenix.device", "deviceNum.comp", "", null);
        return showInfo(devOrder, data, mode);
    }
}
