/*
 * Stand-in for the terminal product's manager (cn.com.renberia.yuvt, not to be had here): one
 * SocketTerminal per name, made on first use. Its settings come from the preference node
 * cn.com.renberia.yuvt (host@<name>, port@<name>, user@<name>, pass@<name>, protocol@<name>,
 * colorSecheme@<name>, as the VT settings page writes them) when the platform runs.
 */
package cn.com.renberia.yuvt;

import cn.com.renberia.yuvt.net.NetArgs;

import java.awt.Container;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class VTManager {

	private static final String NODE = "cn.com.renberia.yuvt";

	private static final VTManager instance = new VTManager();

	private final Map<String, SocketTerminal> terminals = new HashMap<String, SocketTerminal>();

	private String currentVTName;

	private Container currentVTRoot;

	public static VTManager getInstance() {
		return instance;
	}

	public synchronized ITerminal getVT(String name) {
		SocketTerminal terminal = terminals.get(name);
		if (terminal == null) {
			terminal = new SocketTerminal();
			configure(name, terminal);
			terminals.put(name, terminal);
		}
		return terminal;
	}

	/** Reads the settings of every terminal again. */
	public synchronized void refresh() {
		for (Map.Entry<String, SocketTerminal> entry : terminals.entrySet()) {
			configure(entry.getKey(), entry.getValue());
		}
	}

	/** the stand-in speaks telnet (and plain TCP) only */
	public List<String> getAvailableProtocols() {
		return Collections.singletonList("TELNET");
	}

	public void setCurrentVTName(String currentVTName) {
		this.currentVTName = currentVTName;
	}

	public void setCurrentVTRoot(Container currentVTRoot) {
		this.currentVTRoot = currentVTRoot;
	}

	private void configure(String name, SocketTerminal terminal) {
		if (!Platform.isRunning()) {
			return;
		}
		IPreferencesService service = Platform.getPreferencesService();
		String host = service.getString(NODE, "host@" + name, "", null);
		if (host.length() > 0) {
			NetArgs netArgs = new NetArgs();
			netArgs.setRemoteIP(host);
			netArgs.setPort(Integer.parseInt(service.getString(NODE, "port@" + name, "23", null)));
			netArgs.setProl(service.getString(NODE, "protocol@" + name, "TELNET", null));
			netArgs.setUserName(service.getString(NODE, "user@" + name, "", null));
			netArgs.setPassword(service.getString(NODE, "pass@" + name, "", null));
			terminal.setNetArgs(netArgs);
		}
		String scheme = service.getString(NODE, "colorSecheme@" + name, "", null);
		if (scheme.length() > 0) {
			terminal.setColorScheme(Integer.parseInt(scheme));
		}
	}
}
