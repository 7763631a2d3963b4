/*
 * Holds a parsed comma-separated address list and a cursor for failover: callers read get(),
 * advance with next(), which wraps to 0, and may reset or shuffle. A read-write lock guards list
 * and cursor; srcData keeps the original text for isModify.
 */
package cn.com.renberia.phoenix.communication.socket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RouteTable {

	private String srcData;
	private int index = 0;
	private List<Address> addressList = new ArrayList<Address>();
	private ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * A null list leaves the table empty, so get() then throws IndexOutOfBoundsException.
	 */
	public RouteTable(String srcData) {
		this.srcData = srcData;
		if (srcData == null) {
			return;
		}
		this.addressList = parse(srcData);
	}

	private List<Address> parse(String srcData) {
		List<Address> list = new ArrayList<Address>();
		String[] items = srcData.split(",");
		for (int i = 0; i < items.length; i++) {
			Address address = Address.parse(items[i]);
			list.add(address);
		}
		return list;
	}

	/**
	 * 判断地址列表是否与当前不同（忽略大小写）
	 * @param srcData
	 * @return boolean
	 */
	public boolean isModify(String srcData) {
		// The same reference, including both null, means unchanged; otherwise the text is compared
		// ignoring case, so a null argument against stored text counts as modified.
		if (this.srcData == srcData) {
			return false;
		}
		if (this.srcData == null) {
			return true;
		}
		boolean res = this.srcData.equalsIgnoreCase(srcData);
		return !res;
	}

	public void shuffle() {
		lock.writeLock().lock();
		try {
			Collections.shuffle(addressList);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public int size() {
		lock.readLock().lock();
		try {
			return addressList.size();
		} finally {
			lock.readLock().unlock();
		}
	}

	public boolean hasNext() {
		lock.writeLock().lock();
		try {
			int size = size();
			// hasNext does not wrap: with 3 addresses it is true at cursor 0 and 1 and false at 2.
			// The nested size() takes the read lock while the write lock is held, which the
			// reentrant lock allows.
			if (index >= (size - 1)) {
				return false;
			}
			return true;
		} finally {
			lock.writeLock().unlock();
		}
	}

	public int next() {
		lock.writeLock().lock();
		try {
			// Example with 3 addresses: index 2 becomes 3, which wraps to 0.
			index++;
			int size = addressList.size();
			if (index >= size) {
				index = 0;
			}
			return index;
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void reset() {
		lock.writeLock().lock();
		try {
			index = 0;
		} finally {
			lock.writeLock().unlock();
		}
	}

	public Address get() {
		lock.readLock().lock();
		try {
			return addressList.get(index);
		} finally {
			lock.readLock().unlock();
		}
	}

	public int getCurrentIndex() {
		lock.readLock().lock();
		try {
			return index;
		} finally {
			lock.readLock().unlock();
		}
	}
}
