/*
 * Exercises the singleton SessionManager with an expireTime of 400 and a checkPeriod of 100, both
 * set in instance-scope preferences before any test. The first test binds a session to the current
 * thread and finds it by address. After 1 s of idling, it checks that the session is gone and that
 * the close listener received its id. The second test adds two sessions from one address and
 * checks that the earlier one is also gone after the same wait.
 */
package cn.com.renberia.phoenix.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.boot.TestHost;

public class SessionManagerTest {

	@BeforeClass
	public static void host() {
		TestHost.start();
		InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.session").putInt("expireTime", 400);
		InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.session").putInt("checkPeriod", 100);
	}

	@Test
	public void aSessionIsBoundToTheThreadAndExpiresWhenIdle() throws Exception {
		final List<String> closed = new ArrayList<String>();
		SessionManager manager = SessionManager.getInstance();
		manager.addSessionStateListener(new SessionStateListener() {
			public void sessionCreated(Session session) {
			}

			public void sessionClosed(Session session) {
				// Records ids in the order the manager reports closes, so index 0 is the first
				// session closed.
				closed.add(session.getId());
			}
		});
		Session session = new Session("svc-1", "127.0.0.1:18100", "127.0.0.1");
		// Starts the idle clock now, so the 1000 ms sleep covers the 400 expire time plus at least
		// one 100 check period.
		session.setLastOpsTime(System.currentTimeMillis());
		manager.addSession(session);
		manager.bindSessionToCurrentThread(session);
		assertSame(session, manager.getSessionFromCurrentThread());
		assertSame(session, manager.getSessionByAddress("127.0.0.1:18100"));

		Thread.sleep(1000);
		assertNull(manager.getSessionByAddress("127.0.0.1:18100"));
		assertEquals("svc-1", closed.get(0));
	}

	@Test
	public void anEarlierSessionOfTheSameSourceExpiresToo() throws Exception {
		SessionManager manager = SessionManager.getInstance();
		manager.addSession(new Session("svc-2", "127.0.0.1:18101", "127.0.0.1"));
		// Same address as svc-2, so the address maps to svc-3, and svc-2 can only be checked
		// through its id.
		manager.addSession(new Session("svc-3", "127.0.0.1:18101", "127.0.0.1"));
		Thread.sleep(1000);
		assertNull(manager.getSessionById("svc-2"));
	}
}
