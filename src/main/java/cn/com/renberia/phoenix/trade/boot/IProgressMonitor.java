package cn.com.renberia.phoenix.trade.boot;

/**
 * This interface provides for progress monitoring and cancellation. A progress monitor can be passed to a long-running operation. Long-running operations are implemented to report progress back
 * to the monitor and to service cancellation requests.
 * <p>
 * A single progress monitor instance should not be reused across multiple operations, since this may lead to confusing progress reports and erratic cancellation behavior.
 * </p>
 * <p>
 * This interface may be implemented by clients.
 * </p>
 * 
 * @see IProgressMonitor
 * 
 */
public interface IProgressMonitor {

	public void setTaskName(String name);

	public void worked(int work);

	public void done();

	public boolean isCanceled();

	public void setCanceled(boolean value);

	/**
	 * Undoes progress already reported; SubProgressMonitor reports the negative of its total work.
	 */
	public void rollback();

	/**
	 * Reports work for a named subtask; SubProgressMonitor forwards its scaled work here.
	 */
	public void workSubTask(String name, int work);

	public void doneSubTask(String name);
}
