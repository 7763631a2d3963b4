package cn.com.renberia.phoenix.jdbc.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.runtime.Platform;

/**
 * 解密jdbc.xml中标为ciphertext="true"的属性值:AES,密文为Base64,
 * 密钥(Base64)取首选项cn.com.renberia.phoenix.jdbc/encryptKey;未配置密钥时无法解密
 */
public class EncryptAssistance {

	public static String decrypt(String ciphertext) throws Exception {
		String key = Platform.getPreferencesService().getString("cn.com.renberia.phoenix.jdbc", "encryptKey", null, null);
		if (key == null) {
			throw new IllegalStateException("未配置解密密钥cn.com.renberia.phoenix.jdbc/encryptKey");
		}
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext)), "UTF-8");
	}
}
