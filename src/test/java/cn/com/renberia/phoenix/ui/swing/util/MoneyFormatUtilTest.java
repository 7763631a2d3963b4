/*
 * Checks MoneyFormatUtil.convertMoneyDigit2Character in each tip style: Chinese capitals with 负
 * for negative amounts and 整 for whole ones, digits mixed with unit characters, and the NULL
 * style, which returns the input unchanged.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import static org.junit.Assert.assertEquals;

import cn.com.renberia.phoenix.ui.format.MoneyFormat.MoneyFormatTipStyle;

import org.junit.Test;

public class MoneyFormatUtilTest {

	@Test
	public void writesAmountsInCharactersOrDigitsWithUnits() {
		assertEquals("壹仟贰佰叁拾肆圆伍角陆分",
				MoneyFormatUtil.convertMoneyDigit2Character("1,234.56", MoneyFormatTipStyle.CHINESE_CHARACTER));
		assertEquals("负壹佰零拾伍圆整", MoneyFormatUtil.convertMoneyDigit2Character("-105", MoneyFormatTipStyle.CHINESE_CHARACTER));
		// "12345.678" becomes "…345.67", so the third decimal is dropped rather than rounded up.
		assertEquals("1万2千345.67",
				MoneyFormatUtil.convertMoneyDigit2Character("12345.678", MoneyFormatTipStyle.DIGIT_AND_CHINESE_CHARACTER));
		assertEquals("1,234", MoneyFormatUtil.convertMoneyDigit2Character("1,234", MoneyFormatTipStyle.NULL));
	}
}
