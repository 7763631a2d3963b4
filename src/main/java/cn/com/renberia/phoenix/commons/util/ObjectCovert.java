/*
 * Converts values between Java types by way of strings: objectToStr renders a value as text,
 * strToObject parses text into a requested type, and convert first tries direct conversions for
 * dates and byte arrays before falling back to that string round trip. Float and double text in
 * exponent form is expanded into plain digits along the way. isBaseType separately reports whether
 * a value is null, a number, a character, text, a date or a Boolean.
 */
package cn.com.renberia.phoenix.commons.util;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Object与String类型转换工具类。
 * 
 */
public class ObjectCovert {

    /**
     * 对象转字符串
     * 
     * @param param
     * @return
     */
    public static String objectToStr(Object param) throws Exception {
        if (param == null) {
            return null;
        }
        Class<?> clazz = param.getClass();
        String res = null;
        if (byte.class == clazz || Byte.class == clazz) {
            res = param.toString();
        } else if (short.class == clazz || Short.class == clazz) {
            res = param.toString();
        } else if (int.class == clazz || Integer.class == clazz) {
            res = param.toString();
        } else if (long.class == clazz || Long.class == clazz) {
            res = param.toString();
        } else if (float.class == clazz || Float.class == clazz) {
            // Float and Double text uses exponent form for very large or small magnitudes, e.g.
            // 1.5E10, which is expanded to 15000000000.
            String s = param.toString();
            res = converExponentFormatStr(s);
        } else if (double.class == clazz || Double.class == clazz) {
            String s = param.toString();
            res = converExponentFormatStr(s);
        } else if (char.class == clazz || Character.class == clazz) {
            res = param.toString();
        } else if (boolean.class == clazz || Boolean.class == clazz) {
            res = param.toString();
        } else if (CharSequence.class.isAssignableFrom(clazz)) {
            res = param.toString();
        } else if (Clob.class.isAssignableFrom(clazz)) {
            // The CLOB is read into an array sized by length() narrowed to int; the loop stops
            // early at end of stream, and only the characters actually read are kept.
            Clob clob = (Clob) param;
            Reader reader = clob.getCharacterStream();
            try {
                int len = (int) clob.length();
                char[] chars = new char[len];
                int off = 0;
                while (off < len) {
                    int n = reader.read(chars, off, len - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                res = new String(chars, 0, off);
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        } else {
            // Any other type, dates included, falls back to its own toString.
            res = param.toString();
        }
        return res;
    }

    /**
     * 将科学计数法转换为字符串表示形式。如果字符串不是科学计数法形式表示，则原样返回。
     * 
     * @param s
     * @return
     */
    private static String converExponentFormatStr(String s) {
        // Splits the text at E into mantissa and exponent and moves the decimal point, e.g.
        // 1.23456789E7 gives intPart 1, doitPart 23456789 and exponent 7, which is fewer than the
        // 8 fraction digits, so the result is 12345678.9.
        String res = s;
        int index = s.toUpperCase().indexOf('E');
        if (index != -1) {
            int exponent = Integer.parseInt(s.substring(index + 1));
            int doitIndex = s.indexOf('.');
            // Java's float and double text always has a point before E, so the integer part is the
            // text up to it.
            String intPart = s.substring(0, doitIndex);
            String doitPart = "";
            if (doitIndex != -1) {
                doitPart = s.substring(doitIndex + 1, index);
            }
            StringBuilder sb = new StringBuilder();
            // A positive exponent moves the point right and pads with zeros once the fraction
            // digits run out, e.g. 1.5E10 becomes 1, then 5, then nine zeros.
            if (exponent > 0) {
                sb.append(intPart);
                int size = doitPart.length();
                if (exponent == size) {
                    sb.append(doitPart);
                } else if (exponent >= size) {
                    sb.append(doitPart);
                    for (int i = 0; i < exponent - size; i++) {
                        sb.append("0");
                    }
                } else {
                    String numPart = doitPart.substring(0, exponent);
                    sb.append(numPart);
                    sb.append(".");
                    String decPart = doitPart.substring(exponent);
                    sb.append(decPart);
                }
            } else {
                // A negative exponent moves the point left; the sign is set aside so it stays in
                // front of the zeros, e.g. -1.5E-5 becomes -0.000015.
                if (intPart.startsWith("-")) {
                    sb.append("-");
                    intPart = intPart.substring(1);
                }
                int size = intPart.length();
                exponent = exponent * (-1);
                if (exponent == size) {
                    sb.append(intPart);
                    sb.append(doitPart);
                } else if (exponent >= size) {
                    sb.append("0.");
                    for (int i = 0; i < exponent - size; i++) {
                        sb.append("0");
                    }
                    sb.append(intPart);
                    sb.append(doitPart);
                } else {
                    int splitIndex = size - exponent;
                    sb.append(intPart.substring(0, splitIndex));
                    sb.append(".");
                    sb.append(intPart.substring(splitIndex));
                    sb.append(doitPart);
                }
            }
            res = sb.toString();
        }
        return res;
    }

    /**
     * 字符串转对象
     * 
     * @param param 字符串
     * @param clazz 需要转换的类型
     * @return 对象
     * @throws Exception 转换不成功的情况下抛出异常
     */
    public static Object strToObject(String param, Class<?> clazz)
            throws Exception {
        if (param == null) {
            return null;
        }
        Object res = null;

        // For numeric and Boolean targets an empty string yields null rather than an exception,
        // while malformed text throws NumberFormatException.
        if (byte.class == clazz || Byte.class == clazz) {
            if (param.length() > 0) {
                res = Byte.valueOf(param);
            }
        } else if (short.class == clazz || Short.class == clazz) {
            if (param.length() > 0) {
                res = Short.valueOf(param);
            }
        } else if (int.class == clazz || Integer.class == clazz) {
            if (param.length() > 0) {
                res = Integer.valueOf(param);
            }
        } else if (long.class == clazz || Long.class == clazz) {
            if (param.length() > 0) {
                res = Long.valueOf(param);
            }
        } else if (float.class == clazz || Float.class == clazz) {
            if (param.length() > 0) {
                res = Float.valueOf(param);
            }
        } else if (double.class == clazz || Double.class == clazz) {
            if (param.length() > 0) {
                res = Double.valueOf(param);
            }
        } else if (char.class == clazz || Character.class == clazz) {
            // Only the first character is kept, and an empty string throws
            // StringIndexOutOfBoundsException.
            res = param.charAt(0);
        } else if (boolean.class == clazz || Boolean.class == clazz) {
            if (param.length() > 0) {
                // Any text other than true, in any letter case, gives false.
                res = Boolean.parseBoolean(param);
            }
        } else if (CharSequence.class.isAssignableFrom(clazz)) {
            res = param;
        } else if (Date.class.isAssignableFrom(clazz)) {
            if (param.length() > 0) {
                try {
                    // The text must be epoch milliseconds, e.g. "0" to Timestamp gives new
                    // Timestamp(0); the target needs a public (long) constructor, and any failure
                    // is wrapped in RuntimeException.
                    long time = Long.valueOf(param);
                    Constructor<?> constructor = clazz
                            .getConstructor(long.class);
                    res = constructor.newInstance(time);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            // Any other type is built from the string by its (String) constructor, for example
            // BigDecimal; a type without one throws NoSuchMethodException.
            res = clazz.getConstructor(String.class).newInstance(param);
        }

        return res;
    }

    /**
     * 判断是否为基本类型。（包含基本类型和基本类型的封装类和字符串类型。）
     * 
     * @param obj
     * @return
     */
    public static boolean isBaseType(Object obj) {
        // Null counts as a base type, while types not listed below, such as BigDecimal, do not.
        if (obj == null) {
            return true;
        }
        Class<?> clazz = obj.getClass();
        if (clazz.isPrimitive()) {
            return true;
        }
        if (clazz == Byte.class || clazz == byte.class) {
            return true;
        }

        if (clazz == Short.class || clazz == short.class) {
            return true;
        }
        if (clazz == Integer.class || clazz == int.class) {
            return true;
        }
        if (clazz == Long.class || clazz == long.class) {
            return true;
        }

        if (clazz == Float.class || clazz == float.class) {
            return true;
        }
        if (clazz == Double.class || clazz == double.class) {
            return true;
        }
        if (clazz == Character.class || clazz == char.class) {
            return true;
        }
        if (CharSequence.class.isAssignableFrom(clazz)) {
            return true;
        }

        // Any Date subclass, such as the java.sql types, counts as a base type.
        if (Date.class.isAssignableFrom(clazz)) {
            return true;
        }
        if (clazz == Boolean.class) {
            return true;
        }
        return false;
    }

    public static Object convert(Object value, Class<?> expectedType) throws Exception {
    	if(value == null){
    		return value;
    	}
	    // Tries conversions in a fixed order: same class, SQL time types to java.util.Date, any
	    // Date to another Date type, byte-array forms, then assignable targets; only after these
	    // does it go through objectToStr and strToObject.
	    Class<?> clazz = value.getClass();
	    if (clazz == expectedType) {
		    return value;
	    }
	    //处理SQL日期时间到java时间类转换
	    if (clazz ==  java.sql.Date.class && expectedType == Date.class) {
	        java.sql.Date date = (java.sql.Date) value;
	        return new Date(date.getTime());
	    }
	
	    if (clazz ==  Timestamp.class
                && expectedType == Date.class) {
	        Timestamp date = (Timestamp) value;
	        return new Date(date.getTime());
	    }
	
	    if (clazz == Time.class
                && expectedType == Date.class) {
	        Time date = (Time) value;
	        return new Date(date.getTime());
	    }

	    // Any other Date pair is rebuilt from its milliseconds through the target's (long)
	    // constructor, e.g. a java.util.Date into a Timestamp.
	    if (value instanceof Date && Date.class.isAssignableFrom(expectedType)) {
	        return expectedType.getConstructor(long.class).newInstance(((Date) value).getTime());
	    }
	   
    	// For a byte[] target, a value that is neither a Blob nor a Byte[] is cast directly, which
    	// throws ClassCastException for other types.
    	if(byte[].class == expectedType){
		    if (Blob.class.isAssignableFrom(clazz)) {
		        Blob blob = (Blob) value;
		        int len = (int) blob.length();
		        byte[] bytes = new byte[len];
		        InputStream in = blob.getBinaryStream();
		        try {
			        // The BLOB is read fully into an array sized from length(),
			        // which is narrowed to int.
			        in.readNBytes(bytes, 0, len);
			        return bytes;
		        } finally {
			        if (in != null) {
			            in.close();
			        }
		        }
		     } else if (Byte[].class == clazz) {
		        Byte[] buffer = (Byte[]) value;
		        byte[] bytes = new byte[buffer.length];
			    for (int i = 0; i < buffer.length; i++) {
			        // Unboxing each element throws NullPointerException if the Byte[] holds a
			        // null.
			        bytes[i] = buffer[i];
			    }
			    return bytes;
		    }else{
		    	return (byte[]) value;
		    }
	    }else if(Byte[].class == expectedType){
	    	  if (Blob.class.isAssignableFrom(clazz)) {
	  	        Blob blob = (Blob) value;
			        int len = (int) blob.length();
			        byte[] bytes = new byte[len];
			        InputStream in = blob.getBinaryStream();
			        try {
				        in.readNBytes(bytes, 0, len);
				        // The BLOB bytes are read as in the byte[] case and then boxed one by one.
				        Byte[] boxed = new Byte[len];
				        for (int i = 0; i < len; i++) {
				            boxed[i] = bytes[i];
				        }
				        return boxed;
			        } finally {
				        if (in != null) {
				            in.close();
				        }
			        }
	  	     } else if (byte[].class == clazz) {
	  	        byte[] buffer = (byte[]) value;
			        Byte[] bytes = new Byte[buffer.length];
				    for (int i = 0; i < buffer.length; i++) {
				        bytes[i] = buffer[i];
				    }
				    return bytes;
	  	    }else{
	  	    	return (Byte[]) value;
	  	    }
	    }
	    // A value that already is of the target type, as any value is of Object, is kept.
	    if (expectedType.isInstance(value)) {
	        return value;
	    }
	    // Fallback through text, e.g. Integer 5 to Long becomes "5" then Long 5, and Double 1.5E10
	    // to BigDecimal becomes "15000000000" then a BigDecimal built from it.
	    String s = objectToStr(value);
	    return strToObject(s, expectedType);
    }
}
