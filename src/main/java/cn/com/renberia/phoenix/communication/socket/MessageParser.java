/*
 * Converts Message objects to and from a text-header wire format: a UTF-8 header block of
 * CRLF-terminated lines, ended by an empty line, followed by the body bytes. encodeMessage turns
 * content into bytes by its cnT type, may gzip it, records cnE and cnL, and writes a start line
 * plus headers. decodeMessage reverses this, using cnL to slice the body and cnE to decide whether
 * to unzip. compressThreshold is the only mutable state, and loadConfig sets it to -1 at
 * construction.
 */
package cn.com.renberia.phoenix.communication.socket;

import cn.com.renberia.phoenix.commons.util.GZIPUtil;
import cn.com.renberia.phoenix.communication.Message;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MessageParser implements ProtocolConstants {

	private static final char CR_MARK = '\r';
	private static final char LF_MARK = '\n';
	private static final char SPACE_MARK = ' ';
	private static final char COLON_MARK = ':';

	private static final String HEADER_CHARSET_NAME = "UTF-8";

	/**
	 * Body size in bytes above which encodeMessage gzips; -1 turns compression off. The
	 * constructor replaces this initial 1000 through loadConfig.
	 */
	protected int compressThreshold = 1000;

	public MessageParser() {
		loadConfig();
	}

	private byte[] zip(byte[] content, int pos, int len) throws IOException {
		return GZIPUtil.zip(content, pos, len);
	}

	private byte[] unzip(byte[] content, int pos, int len) throws IOException {
		return GZIPUtil.unzip(content, pos, len);
	}

	/**
	 * Unknown or missing content types fall through to ISO-8859-1; null content gives an empty
	 * array, and Binary_Array needs the content to already be a byte[].
	 */
	private byte[] toBytes(Object content, String contentType) throws Exception {
		if (content == null) {
			return new byte[0];
		}
		ContentType type = ContentType.parse(contentType);
		if (type == ContentType.Binary_Array) {
			return (byte[]) content;
		}
		if (type == ContentType.String_UTF8) {
			String text = content.toString();
			return text.getBytes("UTF-8");
		}
		if (type == ContentType.String_GBK) {
			String text = content.toString();
			return text.getBytes("GBK");
		}
		if (type == ContentType.String_GB18030) {
			String text = content.toString();
			return text.getBytes("GB18030");
		}
		if (type == ContentType.String_GB2312) {
			String text = content.toString();
			return text.getBytes("GB2312");
		}
		String text = content.toString();
		return text.getBytes("ISO-8859-1");
	}

	/**
	 * Uses the same charset mapping as toBytes; a null array returns an empty byte[] whatever the
	 * type, and Binary_Array copies the slice out of the input buffer.
	 */
	private Object toObject(byte[] content, int offset, int len, String contentType) throws Exception {
		if (content == null) {
			return new byte[0];
		}
		ContentType type = ContentType.parse(contentType);
		if (type == ContentType.Binary_Array) {
			byte[] bytes = new byte[len];
			System.arraycopy(content, offset, bytes, 0, len);
			return bytes;
		}
		if (type == ContentType.String_UTF8) {
			return new String(content, offset, len, "UTF-8");
		}
		if (type == ContentType.String_GBK) {
			return new String(content, offset, len, "GBK");
		}
		if (type == ContentType.String_GB18030) {
			return new String(content, offset, len, "GB18030");
		}
		if (type == ContentType.String_GB2312) {
			return new String(content, offset, len, "GB2312");
		}
		return new String(content, offset, len, "ISO-8859-1");
	}

	public byte[] encodeMessage(Message message) throws Exception {
		Map<String, String> headers = message.getHeaders();
		String contentType = headers.get("cnT");
		byte[] content = toBytes(message.getContent(), contentType);
		// Example with a threshold of 1000: a 1500-byte body is gzipped and cnE becomes zip, while
		// an 800-byte body gets none. cnL is written after this step, so it is the length on the
		// wire.
		if (compressThreshold != -1 && content.length > compressThreshold) {
			content = zip(content, 0, content.length);
			headers.put("cnE", "zip");
		} else {
			headers.put("cnE", "none");
		}
		headers.put("cnL", String.valueOf(content.length));
		StringBuilder sb = new StringBuilder();
		// msgT and stC leave the header map so they appear only in the start line; a missing msgT
		// is not the response value, so it takes the request branch and writes msgT:null.
		String messageType = headers.remove("msgT");
		if (MessageType.Response.value().equals(messageType)) {
			String statusCode = headers.remove("stC");
			sb.append(MessageType.Response.value());
			sb.append(SPACE_MARK);
			sb.append(statusCode);
			sb.append(SPACE_MARK);
			sb.append("3.0");
			sb.append('\r');
			sb.append('\n');
		} else {
			// Requests carry their real type as a msgT header line, because their start line holds
			// only the generic request keyword.
			sb.append(MessageType.Request.value());
			sb.append(SPACE_MARK);
			sb.append("3.0");
			sb.append(CR_MARK);
			sb.append(LF_MARK);
			sb.append("msgT");
			sb.append(COLON_MARK);
			sb.append(messageType);
			sb.append(CR_MARK);
			sb.append(LF_MARK);
		}
		for (String key : headers.keySet()) {
			String value = headers.get(key);
			sb.append(key);
			sb.append(COLON_MARK);
			sb.append(value);
			sb.append(CR_MARK);
			sb.append(LF_MARK);
		}
		// date is written after the map entries, so on decoding it replaces any date key from the
		// map; the extra CRLF is the empty line that ends the header block.
		sb.append("date");
		sb.append(COLON_MARK);
		sb.append(String.valueOf(System.currentTimeMillis()));
		sb.append(CR_MARK);
		sb.append(LF_MARK);
		sb.append(CR_MARK);
		sb.append(LF_MARK);
		byte[] headerByteArray = sb.toString().getBytes(HEADER_CHARSET_NAME);
		byte[] res = new byte[headerByteArray.length + content.length];
		System.arraycopy(headerByteArray, 0, res, 0, headerByteArray.length);
		System.arraycopy(content, 0, res, headerByteArray.length, content.length);

		return res;
	}

	public Message decodeMessage(byte[] content) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		int sIndex = 0;
		int eIndex = 0;
		int index = 0;
		eIndex = gotoSpace(content, index);
		// The first token up to a space is lower-cased and stored as msgT; for requests the msgT
		// header line read later overwrites it with the real type.
		String messageType = new String(content, sIndex, eIndex - sIndex, "UTF-8").toLowerCase(Locale.CHINA);
		if (MessageType.Request.value().equals(messageType)) {
			index = skipSpace(content, eIndex + 1);
		} else if (MessageType.Response.value().equals(messageType)) {
			index = skipSpace(content, eIndex + 1);
			sIndex = index;
			eIndex = gotoSpace(content, index + 1);
			String statusCode = new String(content, sIndex, eIndex - sIndex, "UTF-8");
			headers.put("stC", statusCode);
			index = skipSpace(content, eIndex + 1);
		} else {
			throw new Exception("请求消息格式错误");
		}
		sIndex = index;
		eIndex = gotoCR(content, index + 1);
		index = eIndex + 2;
		String version = new String(content, sIndex, eIndex - sIndex, "UTF-8");
		headers.put("ver", version);
		headers.put("msgT", messageType);

		while (index < content.length) {
			sIndex = index;
			// Keys end at the first colon, so a key cannot contain ':' while a value may; spaces
			// after the colon are skipped and the value runs to the next CR. A repeated key
			// replaces the earlier value.
			eIndex = gotoColon(content, index + 1);
			String key = new String(content, sIndex, eIndex - sIndex, "UTF-8");
			sIndex = skipSpace(content, eIndex + 1);
			eIndex = gotoCR(content, sIndex + 1);
			String value = new String(content, sIndex, eIndex - sIndex, "UTF-8");
			headers.put(key, value);
			index = eIndex + 2;
			// 空行表示消息头结束
			if (index + 1 < content.length && CR_MARK == content[index] && LF_MARK == content[index + 1]) {
				// A CRLF right after a header line is the empty line, so the body starts two bytes
				// later; without it the loop reads on until the array ends.
				index += 2;
				break;
			}
		}

		Object msgContent = null;
		Integer contentLen = 0;
		String contentLenText = headers.get("cnL");
		if (contentLenText != null) {
			contentLen = Integer.parseInt(contentLenText);
		}
		// With no cnL or a cnL of 0 the content stays null. The bound check rejects a cnL larger
		// than the bytes left after the headers, before any unzip or slice.
		if (contentLen > 0) {
			if (index < 0 || index > content.length || contentLen > content.length - index) {
				throw new Exception("请求消息格式错误");
			}
			String contentType = headers.get("cnT");
			String contentEncoding = headers.get("cnE");
			if ("zip".equals(contentEncoding)) {
				byte[] buffer = unzip(content, index, contentLen);
				msgContent = toObject(buffer, 0, buffer.length, contentType);
			} else {
				msgContent = toObject(content, index, contentLen, contentType);
			}
		}

		return new Message(headers, msgContent);
	}

	/**
	 * Returns content.length if only spaces remain; the three goto helpers below return -1 when
	 * their mark is absent.
	 */
	private int skipSpace(byte[] content, int index) {
		for (; index < content.length; index++) {
			char c = (char) content[index];
			if (c != SPACE_MARK)
				break;
		}
		return index;
	}

	private int gotoSpace(byte[] content, int index) {
		for (; index < content.length; index++) {
			char c = (char) content[index];
			if (c == SPACE_MARK)
				return index;
		}
		return -1;
	}

	private int gotoCR(byte[] content, int index) {
		for (; index < content.length; index++) {
			char c = (char) content[index];
			if (c == CR_MARK)
				return index;
		}
		return -1;
	}

	private int gotoColon(byte[] content, int index) {
		for (; index < content.length; index++) {
			char c = (char) content[index];
			if (c == COLON_MARK)
				return index;
		}
		return -1;
	}

	public void init(SocketMessageDispatcher messageDispatcher) {
		loadConfig();
	}

	protected void loadConfig() {
		compressThreshold = -1;
	}
}
