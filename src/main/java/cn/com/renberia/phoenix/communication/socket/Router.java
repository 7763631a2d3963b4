/*
 * Lazily builds the RouteTable from the configured address text and hands out the same table until
 * isModify reports that the text differs, when a fresh table with its cursor at 0 replaces it.
 */
package cn.com.renberia.phoenix.communication.socket;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Router {

	private ReadWriteLock lock = new ReentrantReadWriteLock();
	private RouteTable routeTable = null;
	private String addressList;
	private String connectPolicy;

	/**
	 * 路由构造方法
	 * @param addressList
	 * @param connectPolicy
	 */
	public Router(String addressList, String connectPolicy) {
		this.addressList = addressList;
		this.connectPolicy = connectPolicy;
	}

	/**
	 * 获取路由规则
	 * @return RouteTable
	 */
	public RouteTable getRouteTable() {
		// The write lock is taken even for reads because this call may create the table. With
		// policy random, matched ignoring case, each newly built table is shuffled once.
		lock.writeLock().lock();
		try {
			if (addressList == null) {
				return null;
			}
			if (routeTable == null) {
				routeTable = new RouteTable(addressList);
				if ("random".equalsIgnoreCase(connectPolicy)) {
					routeTable.shuffle();
				}
			} else {
				if (routeTable.isModify(addressList)) {
					routeTable = new RouteTable(addressList);
					if ("random".equalsIgnoreCase(connectPolicy)) {
						routeTable.shuffle();
					}
				}
			}
			return routeTable;
		} finally {
			lock.writeLock().unlock();
		}
	}
}
