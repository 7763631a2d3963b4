/*
 * Lazily creates one shared DefaultSubject and hands that same instance to every caller of
 * getSubject.
 */
package cn.com.renberia.phoenix.notification;

import cn.com.renberia.phoenix.notification.subject.DefaultSubject;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NotificationManager {

    private static Lock lock                      = new ReentrantLock();
    /**
     * Volatile, so a thread whose unlocked first check sees a non-null reference also sees a fully
     * built subject.
     */
    private static volatile ISubject      subject    = null;

    public static ISubject getSubject() {

        if (subject == null) {
            lock.lock();
            try {
            	// Checked again under the lock because another thread may have created the subject
            	// while this one waited.
            	if(subject==null){
            		subject = new DefaultSubject();
            	}
            }
            finally {
                lock.unlock();
            }
        }
        return subject;
    }

}
