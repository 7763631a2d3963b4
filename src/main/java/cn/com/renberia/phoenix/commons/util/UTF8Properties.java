/*
 * A Properties subclass that loads key-value pairs from a byte stream decoded as UTF-8 through
 * PropertiesUtil and merges them into itself; the Reader overload always throws, so loading goes
 * through that charset.
 */
package cn.com.renberia.phoenix.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Properties;

public class UTF8Properties extends Properties {
    private static final long serialVersionUID = -3627957227573990713L;

    public UTF8Properties() {
        this(null);
    }

    public UTF8Properties(Properties defaults) {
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
            properties = PropertiesUtil.loadProperties(in, "UTF-8");
        } catch (Exception e) {
            // A parse or charset failure is rethrown as IOException with the original as its
            // cause, and nothing is merged.
            throw new IOException(e.getMessage(), e);
        }
        putAll(properties);
    }
}
