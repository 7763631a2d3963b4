/*
 * Checks that the shared class loader finds a class that was compiled into a project's classes
 * folder only after the loader existed, and that the resource manager assigns that class to its
 * project. The test host and resource manager start once for the class. The test then deletes the
 * folder, gets the loader, and compiles a one-class source into the folder with the system Java
 * compiler. Only after that does it load the class by name.
 */
package cn.com.renberia.phoenix.resource.classloader;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.resource.ResourceManager;

public class PheClassLoaderTest {

	@BeforeClass
	public static void host() {
		TestHost.start();
		ResourceManager.getInstance().start(null);
	}

	@Test
	public void loadsAClassOfAProjectsClassesFolderMadeAfterTheLoader() throws Exception {
		File classes = new File(ResourceManager.getInstance().getWorkspaceRoot(), "demo/classes");
		// classes uploaded after start into a classes folder that did not exist when the loader was built
		if (classes.exists()) {
			// Files.walk lists a directory before its contents, so the paths are sorted in reverse
			// to delete the deepest entries first and leave each directory empty when its turn
			// comes.
			Files.walk(classes.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		// The loader is taken before the folder is recreated, so the test sees only classes that
		// appear after this point.
		PheClassLoader loader = PheClassLoader.getInstance();
		File source = new File("target/svc-src/SvcJob.java");
		source.getParentFile().mkdirs();
		// The class has no package, so it compiles to SvcJob.class directly under classes and is
		// loaded by its simple name.
		Files.write(source.toPath(), "public class SvcJob { public String toString() { return \"svc\"; } }".getBytes());
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), source.getPath());

		Class<?> clazz = loader.loadClass("SvcJob");
		assertEquals("svc", clazz.getDeclaredConstructor().newInstance().toString());
		assertEquals("demo", ResourceManager.getInstance().getProjectName(clazz));
	}
}
