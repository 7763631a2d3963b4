/*
 * Checks the Eclipse runtime that TestHost starts: instance-scope preferences and the pre-startup
 * extensions registered in plugin.xml.
 */
package cn.com.renberia.phoenix.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.BeforeClass;
import org.junit.Test;

public class HostTest {

	@BeforeClass
	public static void host() {
		TestHost.start();
	}

	@Test
	public void instancePreferenceIsReadBackThroughThePreferencesService() throws Exception {
		// The value is written to instance scope and read back through the preferences service
		// with default scope lookup, which is expected to find it.
		InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.test").put("key", "value");
		assertEquals("value", Platform.getPreferencesService().getString("cn.com.renberia.phoenix.test", "key", "", null));
	}

	@Test
	public void preStartupsOfThePluginXmlAreFound() {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(Boot.PRE_STARTUP_POINT);
		boolean found = false;
		for (IConfigurationElement element : elements) {
			// Scans every element; one pre-startup registered for the "client" program is enough.
			found |= "client".equals(element.getAttribute("program"));
		}
		assertTrue(found);
	}
}
