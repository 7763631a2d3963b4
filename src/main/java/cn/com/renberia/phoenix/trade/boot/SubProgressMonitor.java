/*
 * Wraps a parent monitor and scales this task's work into a share of subWork units, reporting it
 * through the parent's workSubTask under the task name. Cancellation is forwarded, and sub-task
 * callbacks are ignored.
 */
package cn.com.renberia.phoenix.trade.boot;

public class SubProgressMonitor implements IProgressMonitor {

	private IProgressMonitor progressMonitor;
	private String name;
	private double scale;
	private int subWork;
	private int totalWork;
	private int reported;

	public SubProgressMonitor(IProgressMonitor progressMonitor, int subWork) {
		this.progressMonitor = progressMonitor;
		// Work counts as percent: with subWork 40, worked(50) reports 20 to the parent.
		this.scale = subWork / 100.0;
		this.subWork = subWork;
	}

	public void setTaskName(String name) {
		this.name = name;
		
		progressMonitor.setTaskName(name);
	}

	public void worked(int work) {		
		totalWork += work;
		
		work =  (int) (work * scale);
		reported += work;
		progressMonitor.workSubTask(this.name, work);
	}

	public void done() {
		// Reports the part of the subWork share not yet reported.
		progressMonitor.workSubTask(this.name, subWork - reported);
	}

	public boolean isCanceled() {
		return progressMonitor.isCanceled();
	}

	public void setCanceled(boolean value) {
		progressMonitor.setCanceled(value);
	}

	public void rollback() {
		// Replays the negated total through worked, which also brings totalWork back to zero.
		int n = -1 * totalWork;
		this.worked(n);
	}

	public void workSubTask(String name, int work) {
	}
	
	public void doneSubTask(String name) {
	}
}
