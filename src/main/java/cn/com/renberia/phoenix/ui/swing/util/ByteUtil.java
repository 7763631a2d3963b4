/*
 * Converts ints to and from four big-endian bytes and fills a buffer from a stream.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * 长度前缀帧用的字节工具：int 与4字节（高位在前）互转，按长度读满字节。
 */
public class ByteUtil {

	public static byte[] int2byteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int byteArray2Int(byte[] bytes, int offset) {
		// Masking with 0xff prevents sign extension: bytes 0,0,1,2 give 258, and
		// int2byteArray(258) returns them. Four bytes from offset must exist.
		return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
				| ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
	}

	/**
	 * 读取 len 个字节，流结束时提前返回。
	 * @return 实际读到的字节数
	 */
	public static int readBytes(InputStream in, byte[] bytes, int offset, int len) throws IOException {
		int total = 0;
		while (total < len) {
			// read may return fewer bytes than asked, so the loop repeats, and a short total means
			// the stream ended.
			int n = in.read(bytes, offset + total, len - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}
}
