/*
 * Boot calls stop, in reverse order, on each instance whose start returned, even with a non-OK
 * status.
 */
package cn.com.renberia.phoenix.boot;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * 启动前置任务,由Boot按plugin.xml中登记的顺序启动,程序结束时逆序停止
 */
public interface IPreStartup {

	public IStatus start(IProgressMonitor monitor);

	public IStatus stop(IProgressMonitor monitor);

	public boolean isStarted();
}
