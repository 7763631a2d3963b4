/*
 * Checks UpperMoneyConverter.ToUpperMoney, which turns an amount string, with grouping commas
 * allowed, into Chinese capital numerals using the units of the given currency.
 */
package cn.com.renberia.phoenix.yupt.datatemplate.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UpperMoneyConverterTest {

	@Test
	public void eachCurrencyFamilyHasItsOwnUnits() {
		assertEquals("壹仟贰佰叁拾肆元伍角陆分", UpperMoneyConverter.ToUpperMoney("1,234.56", CurrencyCodes.RMB));
		// A whole amount ends in 整, and the run of zero places between 万 and 伍 becomes a single 零.
		assertEquals("壹拾万零伍元整", UpperMoneyConverter.ToUpperMoney("100005.00", CurrencyCodes.RMB));
		// GBP and USD read both decimals as one count of the minor unit (30 gives 叁拾便士), unlike
		// the separate 角 and 分 digits of RMB.
		assertEquals("壹拾贰英镑叁拾便士", UpperMoneyConverter.ToUpperMoney("12.30", CurrencyCodes.GBP));
		assertEquals("伍元陆毫柒仙", UpperMoneyConverter.ToUpperMoney("5.67", CurrencyCodes.HKD));
		assertEquals("贰拾元壹拾伍美分", UpperMoneyConverter.ToUpperMoney("20.15", CurrencyCodes.USD));
	}

	@Test
	public void amountsUnderOneStartAtTheFirstNonZeroPlace() {
		assertEquals("伍分", UpperMoneyConverter.ToUpperMoney("0.05", CurrencyCodes.RMB));
		assertEquals("叁角伍分", UpperMoneyConverter.ToUpperMoney("0.35", CurrencyCodes.RMB));
		assertEquals("零", UpperMoneyConverter.ToUpperMoney("0", CurrencyCodes.RMB));
	}
}
