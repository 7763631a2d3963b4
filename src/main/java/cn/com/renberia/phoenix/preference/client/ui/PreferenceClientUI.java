/*
 * Startup hook whose start and stop only set or clear a started flag and return an OK status;
 * start also logs. isStarted reports the flag, which is false until the first start.
 */
package cn.com.renberia.phoenix.preference.client.ui;

import cn.com.renberia.phoenix.boot.IPreStartup;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferenceClientUI implements IPreStartup{

	private boolean isStarted;
	private static Logger logger = LoggerFactory.getLogger(PreferenceClientUI.class);
	@Override
	public IStatus start(IProgressMonitor monitor) {
		isStarted = true;
		logger.info("PreferenceClientUI启动");
		return Status.OK_STATUS;
	}

	@Override
	public IStatus stop(IProgressMonitor monitor) {
		isStarted = false;
		
		return Status.OK_STATUS;
	}

	public boolean isStarted() {
		return isStarted;
	}

}
