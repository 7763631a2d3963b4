/*
 * Converts message content between Java strings and GB18030 bytes; encode turns null into an empty
 * array, and both methods ignore the type argument.
 */
package cn.com.renberia.phoenix.communication.parser;

import cn.com.renberia.phoenix.communication.IMsgContentParser;

public class StringGB18030Parser implements IMsgContentParser
{
	public Object decode(byte[] buffer,int offset,int len, String type) throws Exception
	{
		return new String(buffer,offset,len,"GB18030");
	}

	public byte[] encode(Object content, String type) throws Exception
	{
		if(content == null)
		{
			return new byte[0];
		}
		// Content that is not a String fails here with a ClassCastException.
		String s = ((String) content);
		return s.getBytes("GB18030");
	}
	/**
	 * Allows the encoded bytes to be compressed.
	 */
	public boolean isAllowCompress()
	{
		return true;
	}
}
