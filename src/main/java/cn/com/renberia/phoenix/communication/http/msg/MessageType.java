/*
 * Plain enum with two constants, in declaration order TEXT then BINARY.
 */
package cn.com.renberia.phoenix.communication.http.msg;

/**
 * IConnection.send发出的消息类别:文本或二进制
 */
public enum MessageType {
	TEXT, BINARY
}
