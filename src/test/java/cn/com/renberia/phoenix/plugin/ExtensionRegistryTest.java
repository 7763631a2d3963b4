/*
 * Builds an ExtensionRegistry from a context that offers one resource with a single plugin.xml
 * written under target. It then walks the parsed model from extension point to extension, to
 * config element and to nested child, checking names, attributes and text.
 */
package cn.com.renberia.phoenix.plugin;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ExtensionRegistryTest {

	@Test
	public void readsPointsExtensionsAndNestedElementsWithTheirAttributes() throws Exception {
		final File file = new File("target/svc-plugin/plugin.xml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plugin>"
				+ "<extension point=\"svc.services\" name=\"trade\"><service id=\"s1\" class=\"a.B\"><param key=\"k\">v</param></service></extension>"
				+ "</plugin>").getBytes("UTF-8"));
		ExtensionRegistry registry = new ExtensionRegistry(new IContext() {
			public IResources[] getResources() {
				return new IResources[] { new IResources() {
					public String getId() {
						return "svc.bundle";
					}

					public File[] listFiles() {
						return new File[] { file };
					}
				} };
			}
		});
		// The point is found by its point attribute, while its id must be that of the resource
		// that contributed it.
		IExtensionPoint point = registry.getExtensionPoint("svc.services");
		assertEquals("svc.bundle", point.getId());
		IExtension extension = point.getExtensions()[0];
		assertEquals("trade", extension.getAttribute("name"));
		IConfigElement service = extension.getConfigElements()[0];
		assertEquals("service", service.getName());
		assertEquals("a.B", service.getAttribute("class"));
		IConfigElement param = service.getChildren("param")[0];
		assertEquals("k", param.getAttribute("key"));
		assertEquals("v", param.getText());
	}
}
