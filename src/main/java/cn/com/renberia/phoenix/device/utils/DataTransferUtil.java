/*
 * Converts between an int and the 4-byte low-byte-first length header, and reverses byte order so
 * the header can be read high byte first. For example, 300 becomes {0x2C, 0x01, 0, 0}. BytestoHL
 * turns that into {0, 0, 0x01, 0x2C}, which Bytes2Int reads back as 300.
 */
package cn.com.renberia.phoenix.device.utils;

/**
 * 外设报文头的长度转换：报文头为4字节长度，低字节在前。
 */
public class DataTransferUtil {

	/**
	 * 整数转4字节数组，低字节在前
	 */
	public static byte[] Int2BytesLH(int n) {
		return new byte[] { (byte) n, (byte) (n >>> 8), (byte) (n >>> 16), (byte) (n >>> 24) };
	}

	/**
	 * 低字节在前的数组转为高字节在前
	 */
	public static byte[] BytestoHL(byte[] b) {
		byte[] hl = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			hl[i] = b[b.length - 1 - i];
		}
		return hl;
	}

	/**
	 * 高字节在前的4字节数组转整数
	 */
	public static int Bytes2Int(byte[] b) {
		// Masking each byte with 0xFF stops sign extension for bytes above 0x7F. Only the first
		// four bytes are read.
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}
}
