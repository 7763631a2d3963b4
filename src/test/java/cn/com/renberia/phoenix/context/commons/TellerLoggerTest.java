/*
 * Checks that TellerLogger writes to a file chosen from the org and teller numbers of the context
 * mounted under TellerInfoProxy.contextId. With org 1001 and teller T07, the line must land in
 * run/logs/<today>/1001/T07/teller.log.
 */
package cn.com.renberia.phoenix.context.commons;

import static org.junit.Assert.assertTrue;

import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.context.Context;
import cn.com.renberia.phoenix.context.ContextField;
import cn.com.renberia.phoenix.context.ContextMetadata;
import cn.com.renberia.phoenix.context.bus.ContextBus;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class TellerLoggerTest {

	@BeforeClass
	public static void host() {
		TestHost.start();
	}

	private static ContextField field(String id) {
		return new ContextField(id, Arrays.asList(new ContextMetadata("数据类型", String.class)));
	}

	@Test
	public void tellerLogGoesToTheFileOfTheMountedTeller() throws Exception {
		Context teller = new Context(TellerInfoProxy.contextId, null,
				new ContextField[] { field(TellerInfoProxy.orgNo), field(TellerInfoProxy.tellerNo) });
		teller.setFieldValue(TellerInfoProxy.orgNo, "1001");
		teller.setFieldValue(TellerInfoProxy.tellerNo, "T07");
		ContextBus.getInstance().mount(teller);
		// The log call must run while the teller context is mounted. The finally unmounts it even
		// if logging throws, so later tests see no teller.
		try {
			TellerLogger.getTellerLogger().info("teller-log-line");
		} finally {
			ContextBus.getInstance().unmount(TellerInfoProxy.contextId);
		}
		// The date folder is today's date in yyyy-MM-dd form, so the test and the logger must run
		// on the same day.
		File log = new File("run/logs/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/1001/T07/teller.log");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("teller-log-line"));
	}
}
