/*
 * Checks that InternationalMessages takes its language from the instance preference node and that
 * load swaps its static texts. The @After hook reloads zh_CN so later tests in the same JVM see
 * the default texts.
 */
package cn.com.renberia.phoenix.international.platform;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.After;
import org.junit.Test;

import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.international.trade.TradeInternationalUtil;

public class InternationalMessagesTest {

	@After
	public void restore() {
		InternationalMessages.load("zh_CN");
	}

	@Test
	public void languageIsTheOneTheLanguagePageSaves() {
		TestHost.start();
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.international");
		assertEquals("zh_CN", InternationalMessages.getLanguage());
		// getLanguage must reflect the instance value at once; the finally removes it so zh_CN
		// applies again.
		node.put("language", "en_US");
		try {
			assertEquals("en_US", InternationalMessages.getLanguage());
		} finally {
			node.remove("language");
		}
	}

	@Test
	public void textsFollowTheLanguage() {
		assertEquals("取消", InternationalMessages.Cancel);
		InternationalMessages.load("en_US");
		assertEquals("Cancel", InternationalMessages.Cancel);
		assertEquals("Cancel", TradeInternationalUtil.getProperties("Cancel"));
		// A key with no en_US entry comes back from TradeInternationalUtil unchanged.
		assertEquals("转账", TradeInternationalUtil.getProperties("转账"));
		// An unknown language such as xx_XX must fall back to the zh_CN texts.
		InternationalMessages.load("xx_XX");
		assertEquals("取消", InternationalMessages.Cancel);
	}
}
