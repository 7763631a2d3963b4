/*
 * Converts message content between Java strings and UTF-8 bytes; encode turns null into an empty
 * array, and decode returns null for an empty buffer.
 */
package cn.com.renberia.phoenix.communication.parser;

import cn.com.renberia.phoenix.communication.IMsgContentParser;

/**
 * Description: 字符串编码解析器
 */
public class StringUTF8Parser implements IMsgContentParser
{
	public Object decode(byte[] buffer,int offset,int len, String type) throws Exception
	{
		// Checks the whole array, not len: an empty buffer gives null, while a non-empty buffer
		// with len 0 gives an empty string.
		if (buffer.length == 0)
		{
			return null;
		}
		return new String(buffer,offset,len,"UTF-8");
	}

	public byte[] encode(Object content, String type) throws Exception
	{
		if(content == null)
		{
			return new byte[0];
		}
		String s = ((String) content);
		return s.getBytes("UTF-8");
	}
	/**
	 * Allows the encoded bytes to be compressed.
	 */
	public boolean isAllowCompress()
	{
		return true;
	}
}
