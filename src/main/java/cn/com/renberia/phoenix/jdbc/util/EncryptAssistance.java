/*
 * Any value passed to decrypt is rejected with UnsupportedOperationException, so no ciphertext is
 * ever turned into plain text.
 */
package cn.com.renberia.phoenix.jdbc.util;

/**
 * 解密jdbc.xml中标为ciphertext="true"的属性值.本程序没有随带加密算法与密文样例,
 * 所以无法解密:抛出异常,DBSourceManager记下警告并停止启动
 */
public class EncryptAssistance {

	public static String decrypt(String ciphertext) throws Exception {
		throw new UnsupportedOperationException("无法解密: 没有配置加密算法");
	}
}
