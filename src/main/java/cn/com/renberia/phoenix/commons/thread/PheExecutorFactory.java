/*
 * Each call creates a separate pool whose threads are made on demand and reused while idle.
 */
package cn.com.renberia.phoenix.commons.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工厂
 */
public class PheExecutorFactory {

	/**
	 * 每次返回一个新的缓存线程池,调用方用完后自行shutdown
	 */
	public static ExecutorService getDefaultCachedThreadPool() {
		return Executors.newCachedThreadPool();
	}
}
