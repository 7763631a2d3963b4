package cn.com.renberia.phoenix.international.platform;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import cn.com.renberia.phoenix.international.trade.TradeInternationalUtil;

public class InternationalMessagesTest {

	@After
	public void restore() {
		InternationalMessages.load("zh_CN");
	}

	@Test
	public void textsFollowTheLanguage() {
		assertEquals("zh_CN", InternationalMessages.getLanguage());
		assertEquals("取消", InternationalMessages.Cancel);
		InternationalMessages.load("en_US");
		assertEquals("Cancel", InternationalMessages.Cancel);
		assertEquals("Cancel", TradeInternationalUtil.getProperties("Cancel"));
		assertEquals("转账", TradeInternationalUtil.getProperties("转账"));
		InternationalMessages.load("xx_XX");
		assertEquals("取消", InternationalMessages.Cancel);
	}
}
