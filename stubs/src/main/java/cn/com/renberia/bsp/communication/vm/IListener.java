package cn.com.renberia.bsp.communication.vm;

import java.util.Map;

/**
 * Stand-in for the BSP product's listener interface (the BSP back end can't be had): a listener
 * registered with ListenerRegister handles the data of a service call.
 */
public interface IListener {
	Map<String, Object> handle(String bsn, Map<String, Object> data);
}
