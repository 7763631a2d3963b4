/*
 * Requests device information under the dh type and forwards arbitrary commands under a
 * caller-chosen type. Both getDeviceInfos overloads send the requested types, Base64-decode the
 * parsed reply, read it as GB18030 text and pass it to InfoToMap, which turns the XML into a map
 * keyed by device type.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.device.IDeviceService;
import org.apache.commons.codec.binary.Base64;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class DeviceServiceCmd extends AbstractDevice implements IDeviceService {
	
	@Override
	public Map<String, Map<String, String>> getDeviceInfos(String devTypes) throws Exception {
		DeviceResponse resp = addDevCmdTask("dh", "GetDeviceInfos", new String[]{devTypes});
		String result = DeviceXmlUtils.parseResponse(resp);
		// The decoded bytes are read as GB18030, not the platform charset.
		return InfoToMap(new String(Base64.decodeBase64(result.getBytes()),"GB18030"));
	}

	/**
	 * Keys the result by each arguments element's type text, which must be present. The first
	 * element of a type wins and later duplicates are skipped. Each inner map holds child name to
	 * text.
	 */
	private Map<String, Map<String, String>> InfoToMap(String deviceInfos) throws Exception{
		Map<String, Map<String, String>> result = new HashMap<String, Map<String,String>>();
		SAXReader reader = new SAXReader();
		// These three features stop the reader from fetching external entities or an external DTD.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Trimming matters because anything before an XML declaration makes the parse fail.
		Document doc = reader.read(new StringReader(deviceInfos.trim()));
		Element root = doc.getRootElement();
		for(Element argument : root.elements("arguments")){
			Map<String, String> infoMap = new HashMap<String, String>();
			if(!result.containsKey(argument.element("type").getText())){
				// Every child, type included, goes into the inner map, and a repeated child name
				// keeps its last text; <arguments><type>ic</type><port>1</port></arguments> yields
				// ic -> {type=ic, port=1}.
				Iterator argvIter = argument.elementIterator();
				while (argvIter.hasNext()) {
					Element info = (Element) argvIter.next();
					infoMap.put(info.getName(), info.getText());
				}
				result.put(argument.element("type").getText(), infoMap);
			}
		}
		return result;
	}

	@Override
	public Map<String, Map<String, String>> getDeviceInfos(String devTypes, String ip, int port) throws Exception {
		// Same as the one-argument form, but sent to the given ip and port.
		DeviceResponse resp = addDevCmdTask("dh", "GetDeviceInfos", new String[]{devTypes},ip,port);
		String result = DeviceXmlUtils.parseResponse(resp);
		return InfoToMap(new String(Base64.decodeBase64(result.getBytes()),"GB18030"));
	}

	@Override
	public String sendDevCmd(String devType, String methodName, String[] methodParams) throws Exception {
		// Parameters pass through unencoded and the reply is not decoded.
		DeviceResponse resp = addDevCmdTask(devType, methodName, methodParams);
		return DeviceXmlUtils.parseResponse(resp);
	}

}
