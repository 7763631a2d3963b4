/*
 * Keeps a running total in currentSize of the Java-serialized byte size of each value stored
 * through put, and reduces it when remove finds the key. A put is refused when it would push that
 * total to maxSize or beyond. Both overrides are synchronized so the size bookkeeping and the
 * underlying map update happen together, and keys are never counted.
 */
package cn.com.renberia.bsp.lib;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description：按序列化大小限制总容量的hashmap
 */
public class FixSizeHashMap<K, V> extends ConcurrentHashMap<K, V> {
    private static final long serialVersionUID = 3650822618656384108L;
    /**
     * 10 MiB, i.e. 10485760 bytes, and the limit is exclusive.
     */
    private int maxSize = 10 * 1024 * 1024;
    private int currentSize = 0;

    @SuppressWarnings("unchecked")
    @Override
    public synchronized V put(K key, V value) {
        try {
            if (value == null) {//null,就remove掉
                remove(key);
                return null;
            }
            V l_oldV = super.get(key);
            int l_oldSize = l_oldV == null ? 0 : this.computeObjectSize(l_oldV);
            currentSize += this.computeObjectSize(value);
            // Net growth decides: with currentSize at 10484000, replacing a 1000-byte value by a
            // 1200-byte one gives 10485200 - 1000 = 10484200, under the limit, so it is stored.
            if (currentSize - l_oldSize < maxSize) {
                V l_putV = super.put(key, value);
                if (l_putV != null) {
                    // Subtracts the displaced value's size so the total counts only the new one.
                    currentSize -= this.computeObjectSize(l_putV);
                }
                return l_putV;
            } else {
                // 未放入，回退已累加的大小
                currentSize -= this.computeObjectSize(value);
                System.err.println(key + ",放入后将超过最大缓存容量" + maxSize / (1024 * 1024) + "MB");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public synchronized V remove(Object key) {
        System.out.println("currentSize2222 ==== " + this.currentSize);
        V value = super.remove(key);
        //存在这个key时扣减其大小
        try {
            if (value != null) {
                currentSize -= computeObjectSize(value);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * The count includes the serialization stream header, and a non-Serializable value throws,
     * which put catches and answers with null.
     */
    private int computeObjectSize(Object object) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(object);

        int objectSize = byteArrayOutputStream.toByteArray().length;

        byteArrayOutputStream.close();

        return objectSize;
    }
}
