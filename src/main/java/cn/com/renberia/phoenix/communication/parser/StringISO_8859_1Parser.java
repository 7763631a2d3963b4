/*
 * Converts message content between Java strings and ISO-8859-1 bytes, one byte per character;
 * encode turns null into an empty array.
 */
package cn.com.renberia.phoenix.communication.parser;

import cn.com.renberia.phoenix.communication.IMsgContentParser;

public class StringISO_8859_1Parser implements IMsgContentParser
{
	public Object decode(byte[] buffer,int offset,int len, String type) throws Exception
	{
		return new String(buffer,offset,len,"ISO-8859-1");
	}

	public byte[] encode(Object content, String type) throws Exception
	{
		if(content == null)
		{
			return new byte[0];
		}
		String s = ((String) content);
		// Characters above U+00FF have no byte here and are written as the charset's default
		// replacement byte.
		return s.getBytes("ISO-8859-1");
	}
	public boolean isAllowCompress()
	{
		return true;
	}
}
