/*
 * Converts message content between Java strings and GB2312 bytes; encode turns null into an empty
 * array, and both methods ignore the type argument.
 */
package cn.com.renberia.phoenix.communication.parser;

import cn.com.renberia.phoenix.communication.IMsgContentParser;

public class StringGB2312Parser implements IMsgContentParser
{
	public Object decode(byte[] buffer,int offset,int len, String type) throws Exception
	{
		return new String(buffer,offset,len,"GB2312");
	}

	public byte[] encode(Object content, String type) throws Exception
	{
		if(content == null)
		{
			return new byte[0];
		}
		String s = ((String) content);
		// Characters outside GB2312 are written as the charset's default replacement bytes rather
		// than causing an error.
		return s.getBytes("GB2312");
	}
	public boolean isAllowCompress()
	{
		return true;
	}
}
