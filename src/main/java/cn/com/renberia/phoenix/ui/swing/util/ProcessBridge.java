/*
 * Exchanges length-prefixed byte messages with a child process over its standard streams. write
 * sends a four-byte length followed by the payload, and read expects the same framing back from
 * the process output.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessBridge {
    private static Logger logger = LoggerFactory.getLogger(ProcessBridge.class);
    
    private InputStream in;
    private OutputStream out;
    
    public ProcessBridge(Process process) {
        in = new BufferedInputStream(process.getInputStream());
        out = new BufferedOutputStream(process.getOutputStream());
    }
    
    public void write(byte[] bytes) throws IOException {
        if (out == null) {
            logger.error("获取输出流失败");
            return;
        }
        
        int len = bytes.length;
        // The length header is encoded by ByteUtil and read decodes it with byteArray2Int, so both
        // sides depend on the same byte order.
        byte[] lenBytes = ByteUtil.int2byteArray(len);
        
        out.write(lenBytes);
        out.write(bytes);
        
        // Flushes so the buffered frame reaches the process before this returns.
        out.flush();
    }
    
    public byte[] read() throws IOException {
        if (in == null) {
            logger.error("获取输入流失败");
            return null;
        }
        int n;
        byte[] lenBytes = new byte[4];
        n = ByteUtil.readBytes(in, lenBytes, 0, lenBytes.length);
        // Zero bytes read for the header is taken to mean there is no further message.
        if (n == 0) {
            return null;
        }
        int len = ByteUtil.byteArray2Int(lenBytes, 0);
        
        // The payload size comes straight from the header value.
        byte[] bytes = new byte[len];
        n = ByteUtil.readBytes(in, bytes, 0, bytes.length);
        if (n <= 0) {
            return null;
        }
        
        return bytes;
    }
}
