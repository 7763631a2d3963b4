/*
 * Receives a connection state, the remote address and extra data;
 * CommunicationController.ExceptionListener implements it.
 */
package cn.com.renberia.phoenix.communication;

import cn.com.renberia.phoenix.communication.constant.ConnectionState;

public interface IConnectionStateListener {
    public void onMessage(ConnectionState state, String remoteAddress, Object data);
}
