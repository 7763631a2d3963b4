/*
 * Checks that the subject from NotificationManager delivers a message to each observer of its
 * topic, in the order they were added, and to no observer of another topic.
 */
package cn.com.renberia.phoenix.notification;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NotificationManagerTest {

	@Test
	public void messageReachesEachObserverOfItsTopicOnly() {
		final List<String> got = new ArrayList<String>();
		ISubject subject = NotificationManager.getSubject();
		subject.addObserver("nm.a", (topic, msg) -> got.add("1:" + topic + ":" + msg));
		subject.addObserver("nm.a", (topic, msg) -> got.add("2:" + topic + ":" + msg));
		subject.addObserver("nm.b", (topic, msg) -> got.add("3:" + topic + ":" + msg));
		subject.notifyObserver("nm.a", "hi");
		assertEquals("[1:nm.a:hi, 2:nm.a:hi]", got.toString());
	}
}
