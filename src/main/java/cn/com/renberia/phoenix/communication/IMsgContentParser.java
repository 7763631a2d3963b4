/*
 * decode turns length bytes starting at offset into an object using the named charset; encode goes
 * the other way.
 */
package cn.com.renberia.phoenix.communication;

/**
 * 消息内容解析器:解析报文内容,设置到通信体,或业务消息内容加入到报文内容
 * 
 * 
 */
public interface IMsgContentParser {

    public Object decode(byte[] contentByte,int offset, int length,String charsetName) throws Exception;

    public byte[] encode(Object content,String charsetName) throws Exception;

    public boolean isAllowCompress();
}
