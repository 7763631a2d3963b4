/*
 * Converts between the XML text exchanged with device servers and the request and response
 * objects, and packs integers into big-endian byte arrays. Both createMessage overloads build a
 * DeviceMessage/DeviceRequest tree and return it as a string. renderDeviceResponse fills a
 * caller-supplied DeviceResponse, which parseResponse then checks. All tag names come from
 * DeviceMessageTag.
 */
package cn.com.renberia.phoenix.device.utils;

import cn.com.renberia.phoenix.device.message.entity.Data;
import cn.com.renberia.phoenix.device.message.entity.Parameter;
import cn.com.renberia.phoenix.device.operation.DevCmdTask;
import cn.com.renberia.phoenix.device.operation.DeviceRequest;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class DeviceXmlUtils {
	private static Logger logger = LoggerFactory
			.getLogger(DeviceXmlUtils.class);

	/**
	 * NAME is lowercase and serves as an attribute when requests are written but as a child
	 * element name when Data is read from responses.
	 */
	public static enum DeviceMessageTag {
		DEVICE_MESSAGE("DeviceMessage"), DEVICE_REQUEST("DeviceRequest"), DEVICE_TYPE(
				"DeviceType"), COMMAND("Command"), PARAMETER("Parameter"), DATA(
				"Data"), ITEM("Item"), DEVICE_RESPONSE("DeviceResponse"), RETSOURCE(
				"RetSource"), RETCODE("RetCode"), RETMESSAGE("RetMessage"), NAME(
				"name");

		private String value = null;

		private DeviceMessageTag(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}

	/**
	 * 将整数按大端序写入4字节数组
	 */
	public static byte[] intToByteArray(int integer) {
		// 有效字节数（含符号位）
		int byteNum = (40 - Integer.numberOfLeadingZeros(integer < 0 ?
				~integer : integer)) / 8;
		byte[] byteArray = new byte[4];
		if (integer < 0) {
			// 负数的高位字节为符号扩展
			Arrays.fill(byteArray, (byte) 0xFF);
		}

		// Writes only the low byteNum bytes, from index 3 downward; the rest keep 0 or the 0xFF
		// fill. For 300, numberOfLeadingZeros is 23, so byteNum = (40-23)/8 = 2, giving
		// {0,0,1,44}; for -300 the count comes from 299, giving {FF,FF,FE,D4}.
		for (int n = 0; n < byteNum; n++) {
			byteArray[3 - n] = (byte) (integer >>> (n * 8));
		}

		return byteArray;
	}

	/**
	 * Big-endian, high byte first: 300 gives {1,44}.
	 */
	public static byte[] short2byteArray(short val) {
		byte[] res = new byte[2];
		res[0] = (byte) ((val >> 8) & 0xFF);
		res[1] = (byte) (val & 0xFF);
		return res;
	}

	public static short byteArray2Short(byte[] buffer, int offset) {
		short n = 0;
		// The shift sign-extends to int, so the 0xFF00 mask keeps only the high byte, and the
		// second mask stops a negative low byte from setting the upper bits; {1,44} gives 300.
		n |= (buffer[offset] << 8) & 0xFF00;
		n |= buffer[offset + 1] & 0xFF;
		return n;
	}

	public static int byteArrayToInt(byte[] b, int offset) {
		int value = 0;
		// Reads four bytes big-endian from offset, reversing intToByteArray: {0,0,1,44} gives
		// 256+44 = 300. The 0xFF mask blocks sign extension, and because the shifted bytes never
		// overlap, += acts as a bitwise or.
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0xFF) << shift;// 往高位游
		}
		return value;
	}

	/**
	 * Child order is DeviceType, Command, one Parameter per param with its name as an attribute,
	 * then one Data per entry with Item children. Values are written whenever they are non-null,
	 * including empty strings, and null items are skipped. getParams and getDatas must not return
	 * null.
	 */
	public static String createMessage(DeviceRequest request) {
		Document doc = DocumentHelper.createDocument();
		doc.setXMLEncoding("utf-8");
		Element deviceMessage = doc.addElement(DeviceMessageTag.DEVICE_MESSAGE
				.getValue());
		Element deviceRequest = deviceMessage
				.addElement(DeviceMessageTag.DEVICE_REQUEST.getValue());

		if (request.getType() != null || "".equals(request.getType())) {
			Element deviceType = deviceRequest
					.addElement(DeviceMessageTag.DEVICE_TYPE.getValue());
			deviceType.setText(request.getType());
		}
		if (request.getCommand() != null || "".equals(request.getCommand())) {
			Element command = deviceRequest.addElement(DeviceMessageTag.COMMAND
					.getValue());
			command.setText(request.getCommand());
		}
		if (request.getParams().size() != 0) {
			for (int i = 0; i < request.getParams().size(); i++) {
				Element param = deviceRequest
						.addElement(DeviceMessageTag.PARAMETER.getValue());
				param.setText(request.getParams().get(i).getValue());
				if (request.getParams().get(i).getName() != null
						|| "".equals(request.getParams().get(i).getName())) {
					param.addAttribute(DeviceMessageTag.NAME.getValue(),
							request.getParams().get(i).getName());
				}
			}
		}
		if (request.getDatas().size() != 0) {
			for (int i = 0; i < request.getDatas().size(); i++) {
				Element data = deviceRequest.addElement(DeviceMessageTag.DATA
						.getValue());
				if (request.getDatas().get(i).getName() != null
						|| "".equals(request.getDatas().get(i).getName())) {
					data.addAttribute(DeviceMessageTag.NAME.getValue(),
							request.getDatas().get(i).getName());
				}
				if (request.getDatas().get(i).getItems().size() != 0) {
					for (int j = 0; j < request.getDatas().get(i).getItems()
							.size(); j++) {
						if (request.getDatas().get(i).getItems().get(j) != null
								|| "".equals(request.getDatas().get(i)
										.getItems().get(j))) {
							Element item = data
									.addElement(DeviceMessageTag.ITEM
											.getValue());
							item.setText(request.getDatas().get(i).getItems()
									.get(j));
						}
					}
				}
			}
		}
		return doc.asXML();
	}

	/**
	 * Reads only type, command and commandParams. Parameters carry no name attribute, and a null
	 * or empty array gives no Parameter elements. The IP, port, flags and after-action never
	 * appear in the XML.
	 */
	public static String createMessage(DevCmdTask devTask) {
		Document doc = DocumentHelper.createDocument();
		doc.setXMLEncoding("utf-8");
		Element deviceMessage = doc.addElement(DeviceMessageTag.DEVICE_MESSAGE
				.getValue());
		Element deviceRequest = deviceMessage
				.addElement(DeviceMessageTag.DEVICE_REQUEST.getValue());

		if (devTask.getType() != null || "".equals(devTask.getType())) {
			Element deviceType = deviceRequest
					.addElement(DeviceMessageTag.DEVICE_TYPE.getValue());
			deviceType.setText(devTask.getType());
		}
		if (devTask.getCommand() != null || "".equals(devTask.getCommand())) {
			Element command = deviceRequest.addElement(DeviceMessageTag.COMMAND
					.getValue());
			command.setText(devTask.getCommand());
		}

		if (devTask.getCommandParams() != null
				&& devTask.getCommandParams().length != 0) {
			for (int i = 0; i < devTask.getCommandParams().length; i++) {
				Element param = deviceRequest
						.addElement(DeviceMessageTag.PARAMETER.getValue());
				param.setText(devTask.getCommandParams()[i]);
			}
		}
		return doc.asXML();
	}

	public static void renderDeviceResponse(String responseXML,
			DeviceResponse deviceReponse) throws UnsupportedEncodingException,
			DocumentException {
		// A null responseXML throws NullPointerException here; trimming removes whitespace before
		// the XML declaration.
		responseXML = responseXML.trim();

		// 禁止DOCTYPE声明，防止外部实体注入
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (SAXException e) {
			// Wrapped so that callers only deal with the DocumentException the method declares.
			throw new DocumentException(e);
		}
		Document doc = reader.read(new StringReader(responseXML));
		Element root = doc.getRootElement();

		// The root's name is not checked. Every DeviceResponse child writes into the same target,
		// so for RetSource, RetCode and RetMessage the last one read wins, while Data entries
		// accumulate.
		Iterator deviceRepIter = root
				.elementIterator(DeviceMessageTag.DEVICE_RESPONSE.getValue());
		while (deviceRepIter.hasNext()) {
			Element deviceResponse = (Element) deviceRepIter.next();

			Iterator retSourceIter = deviceResponse
					.elementIterator(DeviceMessageTag.RETSOURCE.getValue());
			while (retSourceIter.hasNext()) {
				Element retSource = (Element) retSourceIter.next();
				deviceReponse.setRetSource(retSource.getText());
			}

			Iterator retCodeIter = deviceResponse
					.elementIterator(DeviceMessageTag.RETCODE.getValue());
			while (retCodeIter.hasNext()) {
				Element retCode = (Element) retCodeIter.next();
				deviceReponse.setRetCode(retCode.getText());
			}

			Iterator retMessageIter = deviceResponse
					.elementIterator(DeviceMessageTag.RETMESSAGE.getValue());
			while (retMessageIter.hasNext()) {
				Element retMessage = (Element) retMessageIter.next();
				deviceReponse.setRetMessage(retMessage.getText());
			}

			Iterator dataIter = deviceResponse
					.elementIterator(DeviceMessageTag.DATA.getValue());
			while (dataIter.hasNext()) {
				Element data = (Element) dataIter.next();
				Data dataEntity = new Data();
				// The name is read from a child element, not an attribute; when that child is
				// absent the result is null and the name stays unset.
				if (data.elementTextTrim(DeviceMessageTag.NAME.getValue()) != null
						|| "".equals(data.elementTextTrim(DeviceMessageTag.NAME
								.getValue()))) {
					dataEntity.setName(data
							.elementTextTrim(DeviceMessageTag.NAME.getValue()));
				}

				Iterator itemIter = data
						.elementIterator(DeviceMessageTag.ITEM.getValue());
				while (itemIter.hasNext()) {
					Element item = (Element) itemIter.next();
					dataEntity.addItem(item.getText());
				}
				deviceReponse.addData(dataEntity);
			}

		}

	}

	/**
	 * 检查设备返回码，成功时返回返回信息，否则记录日志并抛出异常
	 */
	public static String parseResponse(DeviceResponse resp) throws Exception {
		String retMessage = resp.getRetMessage();
		String retcode = resp.getRetCode();
		// Success requires the exact string "0": null, "00" or " 0" all fail, and the exception
		// carries only the message.
		if (!"0".equals(retcode)) {
			logger.warn(retcode + " " + retMessage);
			throw new RuntimeException(retMessage);
		}
		return retMessage;
	}

}
