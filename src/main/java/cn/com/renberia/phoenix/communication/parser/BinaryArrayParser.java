/*
 * Passes message bodies through as raw bytes with no character encoding: decode copies out the
 * requested slice, and encode returns the given array unchanged.
 */
package cn.com.renberia.phoenix.communication.parser;

import cn.com.renberia.phoenix.communication.IMsgContentParser;

/**
 * Description: 二进制消息数组解析器
 */
public class BinaryArrayParser implements IMsgContentParser
{
	public Object decode(byte[] buffer,int offset,int len, String type) throws Exception
	{
		// Copies so the result does not share the larger receive buffer; offset plus len past the
		// buffer's end throws.
		byte[] dest = new byte[len];
		System.arraycopy(buffer,offset,dest,0,len);
		return dest;
	}

	public byte[] encode(Object content, String type) throws Exception
	{
		// The caller's own array is returned, so later changes to it change the encoded bytes.
		return ((byte[]) content);
	}
	public boolean isAllowCompress()
	{
		return true;
	}
}
