/*
 * Writes each outgoing byte array as a 4-byte length prefix followed by the bytes, the same layout
 * MessageDecoder reads.
 */
package cn.com.renberia.phoenix.communication.server;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MessageEncoder implements ProtocolEncoder {

	@Override
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {
		byte[] content = (byte[]) message;
		IoBuffer buffer = IoBuffer.allocate(content.length + 4, false);
		buffer.putInt(content.length);
		buffer.put(content);
		// Flip sets position to 0 and limit to the written end, so the whole frame is sent.
		buffer.flip();
		out.write(buffer);
	}

	@Override
	public void dispose(IoSession session) throws Exception {
	}

}
