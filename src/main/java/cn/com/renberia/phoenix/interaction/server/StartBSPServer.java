/*
 * Brings up the BSP layer at startup: it starts the OSGi bundle cn.com.renberia.bsp.app, then
 * registers a BSiPReflectListener with ListenerRegister, and records success in a flag that
 * isStarted reports. If either step throws, the error is logged and returned as an ERROR status,
 * and the flag stays false. stop only clears the flag; it does not stop the bundle or remove the
 * listener.
 */
package cn.com.renberia.phoenix.interaction.server;

import cn.com.renberia.bsp.communication.vm.ListenerRegister;
import cn.com.renberia.phoenix.boot.IPreStartup;
import cn.com.renberia.phoenix.interaction.server.bsip.BSiPReflectListener;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartBSPServer implements IPreStartup{
	private static Logger logger = LoggerFactory.getLogger(StartBSPServer.class);
	private boolean started;
	public final static String EXTENSION_POINT_NAME_RELOAD = "cn.com.renberia.bsp.resources.reload";	

	public IStatus start(IProgressMonitor monitor) {
        logger.info("启动BSP...");
        long t1 = System.currentTimeMillis();

        try {
            // The bundle must start first; if it throws, the listener below is never registered.
            Platform.getBundle("cn.com.renberia.bsp.app").start();

            // The registration key is the simple class name, "BSiPReflectListener".
            ListenerRegister.addlistener(
                    BSiPReflectListener.class.getSimpleName(),
                    new BSiPReflectListener()
            );
        } catch(BundleException e) {
            logger.error(e.getMessage(), e);
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null to the status.
            return new Status(IStatus.ERROR, "cn.com.renberia.bsp.app", String.valueOf(e.getMessage()), e);
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
            return new Status(IStatus.ERROR, "cn.com.renberia.bsp.app", String.valueOf(e.getMessage()), e);
        }

        long t2 = System.currentTimeMillis();

        logger.info("启动BSP结束，用时"+(t2-t1)+"ms");
        // Set only after both steps have succeeded, so a failed start leaves isStarted false.
        started = true;
        return Status.OK_STATUS;
    }

    public IStatus stop(IProgressMonitor monitor) {
        started = false;
        return Status.OK_STATUS;
    }

    public boolean isStarted() {
        return started;
    }
}
