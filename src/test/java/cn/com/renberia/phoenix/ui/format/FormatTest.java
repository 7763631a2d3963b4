/*
 * Unit tests for the field formats. Each test builds a format and feeds it a SET_TEXT FormatEvent
 * through setText. It then checks three results: the displayed text from format, the stored value
 * from unFormat, and the boolean from verify. Money patterns are made of d digits with optional
 * comma grouping, a point and a leading minus sign. format throws IllegalFormatException when the
 * input cannot fit the pattern or holds a non-digit.
 */
package cn.com.renberia.phoenix.ui.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.exception.IllegalFormatException;

public class FormatTest {

	/**
	 * Builds the event a format receives when text is set from code. The old value is empty, and
	 * srcFormat is either the format whose output newValue is (as in the too-long money case) or
	 * null for a plain value.
	 */
	private static FormatEvent setText(String value, IFormat srcFormat) {
		FormatEvent event = new FormatEvent();
		event.type = FormatEvent.FormatType.SET_TEXT;
		event.oldValue = "";
		event.newValue = value;
		event.srcFormat = srcFormat;
		return event;
	}

	@Test
	public void moneyFormatsUnformatsAndRefusesTooLongValue() throws Exception {
		// ddd,ddd.dd allows six integer digits and two decimals. 1234.5 is padded to two decimals
		// and grouped as 1,234.50, and unFormat strips the comma but keeps the padding.
		MoneyFormat money = new MoneyFormat("ddd,ddd.dd");
		assertEquals("1,234.50", money.format(setText("1234.5", null)));
		assertEquals("1234.50", money.unFormat("1,234.50"));
		assertFalse(money.verify(null, "12a"));
		try {
			// dd.dd holds at most two integer digits, so the four-digit 1,234.50 coming from the
			// money format cannot be shown and format must throw.
			new MoneyFormat("dd.dd").format(setText("1,234.50", money));
			fail();
		} catch (IllegalFormatException e) {
		}
	}

	@Test
	public void fenMoneyFillsFromTheRight() throws Exception {
		FenMoneyFormat fen = new FenMoneyFormat("ddd,ddd.dd");
		assertEquals("1,234.50", fen.format(setText("1234.5", null)));
		// doFormat with an empty old value and the key 5 gives 0.05, so a typed digit enters as
		// the lowest fraction digit, while a value set through format is still read as 1234.5.
		assertEquals("0.05", fen.doFormat("", "5"));
		assertEquals("1234.50", fen.unFormat("1,234.50"));
		assertFalse(fen.verify(null, "1,2"));
	}

	@Test
	public void negativeAmountKeepsItsSignAndZeroFitsAFormatWithoutPoint() throws Exception {
		// The leading minus in the pattern lets unFormat keep the sign of a negative amount for
		// both money formats.
		assertEquals("-234.56", new MoneyFormat("-d,ddd.dd").unFormat("-234.56"));
		assertEquals("-234.56", new FenMoneyFormat("-d,ddd.dd").unFormat("-234.56"));
		// With no point in the pattern, zero formats to a bare 0 with no decimals.
		assertEquals("0", new MoneyFormat("ddd,ddd").format(setText("0", null)));
		assertEquals("0", new FenMoneyFormat("ddd,ddd").format(setText("0", null)));
	}

	@Test
	public void letterFormatsChangeCaseAndAcceptLettersOnly() throws Exception {
		UpPerFormat upper = new UpPerFormat();
		assertEquals("ABC", upper.format(setText("abC", null)));
		assertEquals("ABC", upper.unFormat("ABC"));
		// verify refuses a digit among letters, and lower.verify refuses the empty string, so at
		// least one letter is needed.
		assertFalse(upper.verify(null, "a1"));
		LowPerFormat lower = new LowPerFormat();
		assertEquals("abc", lower.format(setText("AbC", null)));
		assertEquals("abc", lower.unFormat("abc"));
		assertFalse(lower.verify(null, ""));
	}

	@Test
	public void digitFormatRefusesNonDigits() throws Exception {
		DigitFormat digit = new DigitFormat();
		// Leading zeros are kept by both verify and format, a decimal point is refused, and format
		// throws on a letter instead of dropping it.
		assertTrue(digit.verify(null, "0123"));
		assertFalse(digit.verify(null, "12.3"));
		assertEquals("0123", digit.format(setText("0123", null)));
		assertEquals("42", digit.unFormat("42"));
		try {
			digit.format(setText("4a", null));
			fail();
		} catch (IllegalFormatException e) {
		}
	}
}
