/*
 * Loads properties after guessing their encoding. The whole stream is read into memory and checked
 * with a strict UTF-8 decode, and GBK is used if that decode fails. The bytes are then handed to
 * Properties.load(Reader) with the chosen charset. The input stream is closed even when reading
 * fails.
 */
package cn.com.renberia.phoenix.commons.util.properties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Properties;

/**
 * 按文件内容的字符编码装入的Properties：内容是合法的UTF-8时按UTF-8，否则按GBK
 */
public class CharsetProperties extends Properties {
	private static final long serialVersionUID = 1L;

	@Override
	public synchronized void load(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int length;
		try {
			while ((length = in.read(buf)) > 0) {
				buffer.write(buf, 0, length);
			}
		} finally {
			in.close();
		}
		byte[] bytes = buffer.toByteArray();
		Charset charset = Charset.forName("UTF-8");
		try {
			// A fresh CharsetDecoder reports malformed input by throwing, while String decoding
			// would quietly substitute characters. The decoded text is discarded, because only the
			// exception matters.
			charset.newDecoder().decode(ByteBuffer.wrap(bytes));
		} catch (CharacterCodingException e) {
			charset = Charset.forName("GBK");
		}
		// This calls the Reader overload, so it does not recurse into this method.
		load(new InputStreamReader(new ByteArrayInputStream(bytes), charset));
	}
}
