/*
 * Gives MINA the codec for length-prefixed messages. The same encoder and decoder instances are
 * returned for every session, so all connections share one encoder and one decoder.
 */
package cn.com.renberia.phoenix.communication.server;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 报文编解码工厂:4字节长度前缀的报文
 */
public class MessageProtocolCodecFactory implements ProtocolCodecFactory {

	private ProtocolEncoder encoder = new MessageEncoder();

	private ProtocolDecoder decoder = new MessageDecoder();

	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}
}
