/*
 * Keeps one static workbench that only this package can set; it is null until set.
 */
package cn.com.renberia.phoenix.view;

/**
 * 柜员客户端的工作台入口
 */
public class PlatformUI {

	private static Workbench workbench;

	public static Workbench getWorkbench() {
		return workbench;
	}

	static void setWorkbench(Workbench workbench) {
		PlatformUI.workbench = workbench;
	}
}
