/*
 * Converts message bodies between GBK bytes and Java strings, and reports that the encoded bytes
 * may be compressed.
 */
package cn.com.renberia.phoenix.communication.parser;

import cn.com.renberia.phoenix.communication.IMsgContentParser;

public class StringGBKParser implements IMsgContentParser
{
	public Object decode(byte[] buffer,int offset,int len, String type) throws Exception
	{
		return new String(buffer,offset,len,"GBK");
	}

	public byte[] encode(Object content, String type) throws Exception
	{
		// Null encodes to an empty array, matching the other string parsers.
		if(content == null)
		{
			return new byte[0];
		}
		// Content that is not a String fails here with a ClassCastException.
		String s = ((String) content);
		return s.getBytes("GBK");
	}
	public boolean isAllowCompress()
	{
		return true;
	}
}
