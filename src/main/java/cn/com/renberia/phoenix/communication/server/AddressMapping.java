/*
 * Keeps a process-wide two-way mapping between logical addresses and the real (physical
 * connection) address they travel over, so several logical addresses can share one connection.
 * addressMap holds address to realAddress, and realAddressMap holds realAddress to either a single
 * String or a List of addresses; each method converts between those two shapes as entries come and
 * go. All state is static and guarded by one read-write lock: lookups take the read lock, while
 * put and both removals take the write lock so the two maps change together.
 */
package cn.com.renberia.phoenix.communication.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 地址映射管理类。该类允许当有多个地址映射到同一个物理连接上，即使是以下情况也可以很方便的支持：
 * 如有些情况下，服务器主动向客户端发送消息的时候，无法获取到客户端的实际地址。
 * 
 */
public class AddressMapping {

	/**
	 * One lock covers both maps, so a reader never sees one map updated without the other.
	 */
	private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Each logical address maps to exactly one real address; put refuses a second mapping for an
	 * address already present.
	 */
	private static Map<String, String> addressMap = new HashMap<String, String>();
	// 实际值可能是String或者List
	private static Map<String, Object> realAddressMap = new HashMap<String, Object>();

	public static boolean put(String address, String realAddress) {
		lock.writeLock().lock();
		try {
			// An address that is already mapped is left untouched and false is returned, so a
			// caller must remove it first to re-point it.
			if (addressMap.containsKey(address))
				return false;
			addressMap.put(address, realAddress);
			Object val = realAddressMap.get(realAddress);
			if (val == null) {
				realAddressMap.put(realAddress, address);
			} else {
				// When a second address joins a real address, the single String is promoted to a
				// new list holding both; e.g. put("a","r") then put("b","r") leaves r mapped to
				// ["a","b"].
				List<String> addressList;
				if (val instanceof String) {
					addressList = new ArrayList<String>();
					addressList.add((String) val);
				} else {
					addressList = (List<String>) val;
				}
				addressList.add(address);
				realAddressMap.put(realAddress, addressList);
			}
		} finally {
			lock.writeLock().unlock();
		}
		return true;
	}

	/**
	 * 根据realAddress查找对应的address列表
	 * 
	 * @param realAddress
	 * @return
	 */
	public static List<String> findByRealAddress(String realAddress) {
		lock.readLock().lock();
		try {
			Object val = realAddressMap.get(realAddress);
			if (val == null)
				return null;
			// The result is a fresh list, so callers may change it without touching the stored
			// mapping; null means the real address is unknown.
			List<String> addressList = new ArrayList<String>();
			if (val instanceof String) {
				addressList.add((String) val);
			} else {
				List<String> list = (List) val;
				addressList.addAll(list);
			}
			return addressList;
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * 根据address查找对应的realAddress
	 * 
	 * @param address
	 * @return
	 */
	public static String findByAddress(String address) {
		lock.readLock().lock();
		try {
			return addressMap.get(address);
		} finally {
			lock.readLock().unlock();
		}
	}

	public static String removeByAddress(String address) {
		lock.writeLock().lock();
		try {
			String realAddress = addressMap.remove(address);
			if (realAddress != null) {
				// Removing the entry first covers the single-address case, where a String value is
				// simply dropped; a list is pruned and stored again only if other addresses still
				// use it, so an emptied list never stays in the map.
				Object val = realAddressMap.remove(realAddress);
				if (val instanceof List) {
					List<String> list = (List<String>) val;
					list.remove(address);
					if (list.size() > 0)
						realAddressMap.put(realAddress, list);
				}
			}
			return realAddress;
		} finally {
			lock.writeLock().unlock();
		}
	}

	public static List<String> removeByRealAddress(String realAddress) {
		lock.writeLock().lock();
		try {
			// Drops the real address and then every logical address that pointed to it; the
			// returned list is a copy, and null means nothing was mapped.
			Object val = realAddressMap.remove(realAddress);
			if (val != null) {
				List<String> addressList = new ArrayList<String>();
				if (val instanceof String) {
					addressList.add((String) val);
				} else {
					List<String> list = (List<String>) val;
					addressList.addAll(list);
				}
				for (String address : addressList) {
					addressMap.remove(address);
				}
				return addressList;
			} else {
				return null;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	public static boolean containsAddress(String address) {
		lock.readLock().lock();
		try {
			return addressMap.containsKey(address);
		} finally {
			lock.readLock().unlock();
		}
	}

	public static boolean containsRealAddress(String realAddress) {
		lock.readLock().lock();
		try {
			return realAddressMap.containsKey(realAddress);
		} finally {
			lock.readLock().unlock();
		}
	}
}
