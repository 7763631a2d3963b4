/*
 * Contract for registering observers under a topic string, removing them per topic or one at a
 * time, and notifying them directly or asynchronously.
 */
package cn.com.renberia.phoenix.notification;

public interface ISubject {
	public void addObserver(String signal,IObserver observer);
	public void removeObserver(String signal);
	public void removeObserver(String signal,IObserver observer);
	public void notifyObserver(String signal,Object message);
	public void asynNotifyObserver(String signal,Object message);

}
