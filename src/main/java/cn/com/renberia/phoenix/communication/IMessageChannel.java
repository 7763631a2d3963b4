/*
 * Transport that the controller starts with a key/value configuration map and stops on unload.
 * Once started, it pushes inbound bytes to the single accept listener and connection events to its
 * state listeners, and it sends bytes to a remote address, throwing CommunicationException when
 * sending fails. The controller reads the local and remote addresses from it.
 */
package cn.com.renberia.phoenix.communication;

import cn.com.renberia.phoenix.communication.exception.CommunicationException;

import java.util.Map;

/**
 * 消息通道接口,所有使用通信组件的模块将通过该接口来进行消息的收发. 也可以称之为底层适配器.
 */
public interface IMessageChannel {

    public void start(Map<String, String> config);

    public boolean isStarted();

    public void stop();

    public void setAcceptListener(IMessageListener messageListener);

    public void addConnectionStateListener(IConnectionStateListener connectionStateListener);

    public void addConnectionStateListener(int index,
                    IConnectionStateListener connectionStateListener);

    public void removeConnectionStateListener(IConnectionStateListener connectionStateListener);

    public String getLocalAddress();

    public String getLocalPhysicalAddress();

    public String[] getRemoteAddress();

    public String getLocalLogicalAddr();

    public String[] getRemoteLogicalAddr();

    public void send(String remoteAddress, byte[] message) throws CommunicationException;

    /**
     * 主动关闭连接
     */
    public void disConnection();
}
