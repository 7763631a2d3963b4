/*
 * Splits the incoming byte stream into frames of a 4-byte length followed by that many bytes,
 * emitting each frame body as a byte array. The length cap is read once per decoder from the
 * permissibleMessageLength preference.
 */
package cn.com.renberia.phoenix.communication.server;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class MessageDecoder extends CumulativeProtocolDecoder {

	private final int maxDataLength = loadMaxDataLength();

	private static int loadMaxDataLength() {
		IPreferencesService preferencesService = Platform
				.getPreferencesService();
		int limit = preferencesService == null ? -1 : preferencesService
				.getInt("cn.com.renberia.phoenix.communication",
						"permissibleMessageLength", -1, null);
		// A missing preference, a missing preferences service or any negative value means no cap,
		// held as Integer.MAX_VALUE.
		return limit < 0 ? Integer.MAX_VALUE : limit;
	}

	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		// Decodes only once the prefix and the whole body are buffered; returning false keeps the
		// partial data until more arrives, and true lets the base class try another frame from the
		// remainder.
		if (in.prefixedDataAvailable(4, maxDataLength)) {
			int size = in.getInt();
			byte[] message = new byte[size];
			in.get(message);
			out.write(message);
			return true;
		}
		return false;
	}

}
