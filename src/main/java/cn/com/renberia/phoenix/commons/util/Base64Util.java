/*
 * Converts between text or bytes and Base64 strings with Apache Commons Codec; the String
 * overloads first turn text into bytes with the named charset, or turn decoded bytes back into
 * text with it.
 */
package cn.com.renberia.phoenix.commons.util;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {

    /**
     * An unknown charset name throws UnsupportedEncodingException before anything is encoded.
     */
    public static String encode(String str, String encoding) throws UnsupportedEncodingException {
        byte[] bytes = str.getBytes(encoding);
        return encode(bytes);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeBase64String(bytes);
    }

    public static String decode(String str, String encoding) throws UnsupportedEncodingException {
        byte[] bytes = decode(str);
        return new String(bytes, encoding);
    }

    public static byte[] decode(String str) {
        return Base64.decodeBase64(str);
    }

    public static byte[] decode(byte[] bytes) {
        return Base64.decodeBase64(bytes);
    }
}
