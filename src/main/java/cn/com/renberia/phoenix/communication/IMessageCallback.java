/*
 * Callbacks keyed by source and service name, one each for response, exception and report content.
 */
package cn.com.renberia.phoenix.communication;

public interface IMessageCallback {
    public void onMessage(String source, String srvName, Object resContent);
    public void onException(String source, String srvName, Object exContent);
    public void onReport(String source, String srvName, Object reportContent);
}
