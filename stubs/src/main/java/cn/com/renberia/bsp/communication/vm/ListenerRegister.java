package cn.com.renberia.bsp.communication.vm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BSP product's listener registry (the BSP back end can't be had): listeners by
 * name, in the order they were first added; adding a name again replaces its listener.
 */
public class ListenerRegister {
	private static final Map<String, IListener> listeners = new LinkedHashMap<String, IListener>();

	public static synchronized void addlistener(String name, IListener listener) {
		listeners.put(name, listener);
	}

	static synchronized List<IListener> getListeners() {
		return new ArrayList<IListener>(listeners.values());
	}
}
