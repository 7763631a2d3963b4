/*
 * Converts values between Java types for the JDBC layer, mostly by going through text. convert is
 * the entry point: it returns values already of the target type, turns java.sql date types into
 * java.util.Date, and reads a Blob or a boxed or primitive byte array into the requested array
 * type. Otherwise it renders the value with objectToStr and parses it back with strToObject.
 * objectToStr writes float and double values without exponent notation through
 * converExponentFormatStr so types such as Integer or BigDecimal can parse the text, and
 * strToObject uses stripZeroFraction so whole-valued decimals like "12.0" still parse as int or
 * long. isBaseType is a separate check that uses no other member.
 */
package cn.com.renberia.phoenix.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * 对象转换类
 *
 *
 */
public class ObjectCovert {

    /**
     * 字符转换成对象
     *
     * @param param
     * @param clazz
     * @return Object
     * @throws Exception
     */
    public static Object strToObject(String param, Class<?> clazz)
            throws Exception {
        // A null text gives null for every target type, primitives included, so a caller assigning
        // the result to a primitive must handle null.
        if (param == null)
            return null;

        // Stays null when an empty string reaches a numeric, char, boolean or Date target.
        Object res = null;

        if (byte.class == clazz || Byte.class == clazz) {
            if (param.length() > 0)
                res = Byte.valueOf(param);
        } else if (short.class == clazz || Short.class == clazz) {
            if (param.length() > 0)
                res = Short.valueOf(param);
        } else if (int.class == clazz || Integer.class == clazz) {
            // Whole-valued decimal text is cut to its integer part first, e.g. "12.0" becomes 12;
            // text such as "12.5" is left as is and Integer.valueOf throws NumberFormatException.
            if (param.length() > 0)
                res = Integer.valueOf(stripZeroFraction(param));
        } else if (long.class == clazz || Long.class == clazz) {
            if (param.length() > 0)
                res = Long.valueOf(stripZeroFraction(param));
        } else if (float.class == clazz || Float.class == clazz) {
            if (param.length() > 0)
                res = Float.valueOf(param);
        } else if (double.class == clazz || Double.class == clazz) {
            if (param.length() > 0)
                res = Double.valueOf(param);
        } else if (char.class == clazz || Character.class == clazz) {
            // Only the first character is kept: "abc" gives 'a'.
            if (param.length() > 0)
                res = param.charAt(0);
        } else if (boolean.class == clazz || Boolean.class == clazz) {
            // Any text other than "true" in any letter case gives false, e.g. "yes" or "1" gives
            // false.
            if (param.length() > 0)
                res = Boolean.parseBoolean(param);
        } else if (CharSequence.class.isAssignableFrom(clazz)) {
            // The text itself is returned for any CharSequence target.
            res = param;
        } else if (Date.class.isAssignableFrom(clazz)) {
            if (param.length() > 0)
                try {
                    // The text must be epoch milliseconds; it is passed to the target's (long)
                    // constructor, which java.util.Date and java.sql.Timestamp provide, e.g. "0"
                    // gives the epoch instant.
                    long time = Long.valueOf(param);

                    Constructor<?> constructor = clazz
                            .getConstructor(new Class<?>[]{long.class});
                    res = constructor.newInstance(time);

                } catch (Exception e) {
                    // A non-numeric text, or a Date subtype without a (long) constructor, ends up
                    // here wrapped in an unchecked exception.
                    throw new RuntimeException(e);
                }

        } else {
            // Any other type is built from the text by its (String) constructor, for example
            // BigDecimal; a type without one throws NoSuchMethodException.
            res = clazz.getConstructor(String.class).newInstance(param);
        }

        return res;
    }

    /**
     * 对象转换为字符串
     *
     * @param param
     * @return String
     * @throws Exception
     */
    public static String objectToStr(Object param) throws Exception {
        // A null input gives null rather than the text "null".
        if (param == null)
            return null;

        // getClass never returns a primitive class, so the primitive comparisons below can match
        // only the wrapper types.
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
            // Float.toString and Double.toString switch to exponent form for large or small
            // magnitudes, e.g. "1.0E7". The helper rewrites that as plain digits, here "10000000",
            // so strToObject can parse it back into integer or BigDecimal targets.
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
            Clob clob = (Clob) param;
            Reader reader = clob.getCharacterStream();
            try {
                // The Clob length is cast to int, so the content read is limited to what an int
                // can index.
                int len = (int) clob.length();
                char[] chars = new char[len];
                int off = 0;
                int n;
                // read may return fewer characters than asked for, so it loops until the buffer is
                // full or the stream ends; if the stream ends early, only the off characters
                // actually read go into the result.
                while (off < len && (n = reader.read(chars, off, len - off)) != -1)
                    off += n;
                res = new String(chars, 0, off);
            } finally {
                if (reader != null) {
                    // The reader is closed even when reading throws.
                    reader.close();
                }
            }

        } else {
            // Any other type, dates included, uses its own toString.
            res = param.toString();
        }

        return res;
    }

    /**
     * 由科学计数法转成普通数字
     *
     * @param s
     * @return String
     */
    private static String converExponentFormatStr(String s) {
        // A leading minus is removed and added back around the converted magnitude, so the digit
        // logic below sees only unsigned text, e.g. "-1.5E-4" gives "-0.00015".
        if (s.startsWith("-"))
            return "-" + converExponentFormatStr(s.substring(1));
        String res = s;
        // Text without an exponent marker is returned unchanged.
        int index = s.toUpperCase().indexOf('E');
        if (index != -1) {
            // The exponent is signed; it decides whether the decimal point moves right (positive)
            // or left (negative).
            int exponent = Integer.parseInt(s.substring(index + 1));
            int doitIndex = s.indexOf('.');
            String intPart = s.substring(0, doitIndex);
            String doitPart;
            if (doitIndex != -1) {
                doitPart = s.substring(doitIndex + 1, index);
            } else {
                doitPart = "";
            }

            StringBuilder sb = new StringBuilder();

            // Moving right, the fraction digits follow the integer part and are padded with zeros
            // when the exponent exceeds them, or split by a new point when the exponent is
            // smaller. E.g. "1.2345E7" gives "12345000" and "1.2345E2" gives "123.45".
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
                // Moving left, zeros are placed after "0." until the integer digits reach their
                // place, then the fraction follows. E.g. "1.5E-4": size 1 and exponent 4, so "0."
                // plus three zeros plus "1" and "5" gives "0.00015".
                int size = intPart.length();
                exponent *= -1;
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

    private static String stripZeroFraction(String s) {
        // Only an optional minus, digits, a point and zeros match, e.g. "-3.00" gives "-3"; any
        // other text is returned unchanged for the caller to parse.
        return s.matches("-?\\d+\\.0+") ? s.substring(0, s.indexOf('.')) : s;
    }

    /**
     * 是否为基本类型
     *
     * @param obj
     * @return
     */
    public static boolean isBaseType(Object obj) {
        // null counts as a base type.
        if (obj == null)
            return true;
        Class<?> clazz = obj.getClass();
        // Never true for an object's class, since getClass does not return primitive classes; the
        // wrapper checks below do the work.
        if (clazz.isPrimitive())
            return true;
        if (clazz == Byte.class || clazz == byte.class) {
            return true;
        } else if (clazz == Short.class || clazz == short.class) {
            return true;
        } else if (clazz == Integer.class || clazz == int.class) {
            return true;
        } else if (clazz == Long.class || clazz == long.class) {
            return true;
        } else if (clazz == Float.class || clazz == float.class) {
            return true;
        } else if (clazz == Double.class || clazz == double.class) {
            return true;
        } else if (clazz == Character.class || clazz == char.class) {
            return true;
        } else if (CharSequence.class.isAssignableFrom(clazz)) {
            return true;
        } else if (Date.class.isAssignableFrom(clazz)) {
            return true;
        } else if (clazz == Boolean.class) {
            return true;
        } else {
            // Any other class, including arrays, BigDecimal, Clob and Blob, is not a base type.
            return false;
        }

    }

    /**
     * jdbc值转换，主要是jdbc类型转java类型（所有对象统一用java类型）
     *
     * @param value        值
     * @param expectedType 目标类型
     * @return Object
     * @throws Exception
     */
    public static Object convert(Object value, Class<?> expectedType)
            throws Exception {
        // null is passed through for any target.
        if (value == null)
            return value;
        Class<?> clazz = value.getClass();
        // An exact class match returns the same object, with no copy.
        if (clazz == expectedType)
            return value;

        // A java.sql date type becomes a plain java.util.Date holding the same epoch milliseconds,
        // but only when the target is exactly Date; a Timestamp loses its sub-millisecond part.
        if (clazz == java.sql.Date.class && expectedType == Date.class) {
            java.sql.Date date = (java.sql.Date) value;
            return new Date(date.getTime());
        }

        if (clazz == Timestamp.class && expectedType == Date.class) {
            Timestamp date = (Timestamp) value;
            return new Date(date.getTime());
        }
        if (clazz == Time.class && expectedType == Date.class) {
            Time date = (Time) value;
            return new Date(date.getTime());
        }

        // Binary targets are handled apart from the text path, since byte arrays have no String
        // constructor.
        if (byte[].class == expectedType) {
            if (Blob.class.isAssignableFrom(clazz)) {
                Blob blob = (Blob) value;
                // The Blob length is cast to int and that many bytes are read from its stream,
                // which is closed afterwards even on failure.
                int len = (int) blob.length();
                byte[] bytes = new byte[len];
                InputStream in = blob.getBinaryStream();
                try {
                    in.readNBytes(bytes, 0, len);
                    return bytes;
                } finally {
                    if (in != null)
                        in.close();
                }

            } else if (Byte[].class == clazz) {
                // Each boxed Byte is unboxed into a primitive array of the same length.
                Byte[] buffer = (Byte[]) value;
                byte[] bytes = new byte[buffer.length];

                for (int i = 0; i < buffer.length; i++)
                    bytes[i] = buffer[i];

                return bytes;
            } else {
                // Any other value is cast directly, so a value that is not a byte[] throws
                // ClassCastException.
                return (byte[]) value;
            }
        } else if (Byte[].class == expectedType) {
            if (Blob.class.isAssignableFrom(clazz)) {
                Blob blob = (Blob) value;
                int len = (int) blob.length();
                byte[] bytes = new byte[len];
                InputStream in = blob.getBinaryStream();
                try {
                    in.readNBytes(bytes, 0, len);
                    // The Blob is read as primitive bytes first, then this method runs again so
                    // the byte[] branch below boxes them.
                    return convert(bytes, Byte[].class);
                } finally {
                    if (in != null)
                        in.close();
                }
            } else if (byte[].class == clazz) {
                byte[] buffer = (byte[]) value;
                Byte[] bytes = new Byte[buffer.length];

                for (int i = 0; i < buffer.length; i++)
                    bytes[i] = buffer[i];

                return bytes;
            } else {
                return (Byte[]) value;
            }

        } else {
            // A value that already is of the target type, as any value is of Object, is kept.
            if (expectedType.isInstance(value))
                return value;
            // A Date going to another Date type travels as epoch milliseconds, which strToObject
            // passes to the target's (long) constructor, e.g. a java.util.Date into a Timestamp.
            // Other values travel as their text: for Double 12.0 to Integer, objectToStr gives
            // "12.0" and stripZeroFraction in strToObject turns it into 12.
            String s = value instanceof Date && Date.class.isAssignableFrom(expectedType)
                    ? String.valueOf(((Date) value).getTime()) : objectToStr(value);
            return strToObject(s, expectedType);
        }
    }

}
