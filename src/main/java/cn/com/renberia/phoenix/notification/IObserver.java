/*
 * Callback that a subject invokes with each topic and message it publishes.
 */
package cn.com.renberia.phoenix.notification;

public interface IObserver {
	void onMessage(String topic, Object message);
}
