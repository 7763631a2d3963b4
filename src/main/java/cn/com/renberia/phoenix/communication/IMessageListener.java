/*
 * The channel calls handleMessage with the source address and raw bytes.
 */
package cn.com.renberia.phoenix.communication;

/**
 * 消息监听器.底层监听到消息后,往上层发送.
 */
public interface IMessageListener {

    public void handleMessage(String source, byte[] message) throws Exception;

}
