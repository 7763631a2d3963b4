/*
 * Enumerates the four transport kinds: plain socket, SSL socket, HTTP and HTTPS.
 */
package cn.com.renberia.phoenix.communication.socket;

/**
 * 通信类型
 * 
 */
public enum CommType {
	SOCKET, SSLSOCKET, HTTP, HTTPS
}
