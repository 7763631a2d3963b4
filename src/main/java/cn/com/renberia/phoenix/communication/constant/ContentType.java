/*
 * Names the kinds of message body content and ties each to a short text such as t/utf8, with parse
 * turning that text back into a constant.
 */
package cn.com.renberia.phoenix.communication.constant;

public enum ContentType
{

    /** 以UTF-8编码的串*/
    String_UTF8("t/utf8"),

    /** 以GBK编码的串*/
    String_GBK("t/gbk"),

    /** 以GB2312编码的串*/
    String_GB2312("t/gb2312"),

    /** 以GB18030编码的串*/
    String_GB18030("t/gb18030"),

    /** 以ISO8859-1编码的串*/
    String_ISO_8859_1("t/ISO-8859-1"),

    /** 以UTF-8编码的json串*/
    JSON_UTF8("j/utf8"),

    /** 二进制数组*/
    Binary_Array("b/array"),

    /**二进制对象*/
    Object("o/obejct"),

    /**二进制MAP*/
    Map("o/map");



    /**
     * Text for the constant, returned by value and matched exactly by parse.
     */
    private final String val;

    ContentType(String val)
    {
        this.val = val;
    }

    public String value()
    {
        return val;
    }

    /**
     * Compares the text against each constant's value in turn; any other text, including null,
     * throws IllegalArgumentException.
     */
    public static ContentType parse(String val)
    {
        if(String_UTF8.val.equals(val))
            return String_UTF8;
        if(String_GBK.val.equals(val))
            return String_GBK;
        if(String_GB2312.val.equals(val))
            return String_GB2312;
        if(String_GB18030.val.equals(val))
            return String_GB18030;
        if(String_ISO_8859_1.val.equals(val))
            return String_ISO_8859_1;
        if(Binary_Array.val.equals(val))
            return Binary_Array;
        if(JSON_UTF8.val.equals(val))
            return JSON_UTF8;
        if(Object.val.equals(val))
            return Object;
        if(Map.val.equals(val))
            return Map;

        throw new IllegalArgumentException("unknow contentType[" + val + "]");
    }
}
