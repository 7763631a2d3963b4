/*
 * Lists whether a connection is up, down, or has failed with an exception.
 */
package cn.com.renberia.phoenix.communication.constant;

public enum ConnectionState
{
    /** 连接 **/
    CONNECTED,

    /**
     * 未连接
     */
    DISCONNECTED,

    /**
     * 发生异常
     */
    EXCEPTION
}
