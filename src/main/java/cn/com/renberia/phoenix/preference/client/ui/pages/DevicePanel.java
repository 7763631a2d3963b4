/*
 * Preference page holding a single button that starts an external device configuration program
 * through cmd.exe. createContent builds the panel and wires the click to startDevice, which
 * resolves the program paths against the platform install location. The page stores nothing, so
 * performOk returns true, performCancel returns false and performDefaults does nothing.
 */
package cn.com.renberia.phoenix.preference.client.ui.pages;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.layout.GridLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayoutData;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Panel;
import cn.com.renberia.phoenix.ui.widget.PushButton;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Platform;

public class DevicePanel extends AbstractPropertyPage {
	private Panel container;

	@Override
	public Composite createContent(Composite parent) {
		container = new Panel(parent);
		container.setScrolled(true);
		GridLayout gridLayout = new GridLayout(1);
		gridLayout.verticalSpacing = 10;
		container.setLayout(gridLayout);

		PushButton b = new PushButton(container);
		b.setText("打开外设配置");

		b.addListener(PHE.EVENTS.MouseClick, new Listener() {

			@Override
			public void handleEvent(Event event) {
				startDevice();			
			}
		});
		b.setSize(100, 25);
		// The layout data grabs spare width and height, so the button stays centred in the
		// scrolled panel.
		gridLayout.addControl(b, new GridLayoutData(PHE.LAYOUT.CENTER, PHE.LAYOUT.CENTER, true, true, 1, 1));

		return container;
	}

	/**
	 * 用mono启动外设配置程序
	 */
	public void startDevice() {
		// Launches the device configuration program through the bundled mono.exe, with both paths
		// resolved under the install location. Runtime.exec does not wait for the process, so the
		// click returns at once. Launch errors are only printed.
		Runtime rn = Runtime.getRuntime();
		try {
			// The file part of the install URL is the base directory; getCanonicalPath below may
			// throw IOException, which the catch prints.
			String installLoc = Platform.getInstallLocation().getURL().getFile();
			String monoFile = new File(installLoc, "DeviceHost/MONO/bin/mono.exe").getCanonicalPath();
			String configUIFile = new File(installLoc, "DeviceHost/RenbeRia.DeviceHost.Config.exe").getCanonicalPath();
			// The empty quoted title and /b let start run mono without a new console window, with
			// the config program as mono's argument.
			rn.exec(new String[] { "cmd.exe", "/c", "start", "\"\"", "/b", monoFile, configUIFile });
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public Composite getContent() {
		return container;
	}

	@Override
	public boolean performOk() {
		return true;
	}

	@Override
	public boolean performCancel() {
		// No control here holds an edit to discard.
		return false;
	}

	@Override
	public void performDefaults() {
	}
}
