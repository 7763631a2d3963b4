/*
 * A Properties subclass whose only supported load reads a byte stream as GBK text through
 * PropertiesUtil and merges the parsed pairs into itself; loading from a Reader is refused, since
 * a reader has already fixed the charset.
 */
package cn.com.renberia.phoenix.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * 自定义的一个Properties属性文件，文件内容编码是GBK字符编码。
 * 
 */
public class GBKProperties extends Properties {
    private static final long serialVersionUID = -3627957227573990713L;

    public GBKProperties() {
        this(null);
    }

    public GBKProperties(Properties defaults) {
        super(defaults);
    }

    @Override
    public synchronized void load(Reader reader) throws IOException {
        throw new UnsupportedOperationException(
                "please use moethod load(InputStream in) instead this method");
    }

    @Override
    public synchronized void load(InputStream in) throws IOException {
        Properties properties = null;
        try {
            properties = PropertiesUtil.loadProperties(in, "GBK");
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        // putAll merges the pairs: keys from the stream replace keys of the same name, and other
        // existing keys stay.
        putAll(properties);
    }

}
