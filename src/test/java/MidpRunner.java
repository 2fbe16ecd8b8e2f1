import java.net.URL;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class the way MicroEmulator runs the game: the game's classes and the test class are loaded through
 * MicroEmulator's MIDlet class loader, which rewrites their resource and system calls as on a phone.
 * Each test class gets a fresh loader, so the game's static state starts anew.
 */
public class MidpRunner extends BlockJUnit4ClassRunner {
	public MidpRunner(Class<?> testClass) throws Exception {
		super(load(testClass));
	}

	/**
	 * Synchronized because MIDletResourceLoader.classLoader is one static field set by each load.
	 */
	static synchronized Class<?> load(Class<?> testClass) throws Exception {
		HeadlessMidp.install();
		MIDletClassLoader loader = new MIDletClassLoader(MidpRunner.class.getClassLoader()) {
			public boolean classLoadByParent(String name) {
				// JUnit and this runner must come from the parent. A second copy of org.junit
				// would make @Test a different class, and the runner would find no tests.
				return name.startsWith("org.") || name.startsWith("junit.") || name.startsWith("jdk.") || name.startsWith("sun.") || name.equals("HeadlessMidp")
						|| name.equals("MidpRunner") || super.classLoadByParent(name);
			}
		};
		MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
		config.setDelegationType("relaxed");
		loader.configure(config, true);
		// Both code locations are added, so the game and the test class are loaded anew by this
		// loader.
		loader.addURL(location(MainMid.class));
		loader.addURL(location(MidpRunner.class));
		// Set before the test class loads, so its resources resolve through this loader.
		MIDletResourceLoader.classLoader = loader;
		return loader.loadClass(testClass.getName());
	}

	static URL location(Class<?> c) {
		return c.getProtectionDomain().getCodeSource().getLocation();
	}
}
