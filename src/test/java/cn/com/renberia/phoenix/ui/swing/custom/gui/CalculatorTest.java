/*
 * Drives the Calculator with doClick on its button fields and reads the display from
 * resultStr.rsStr. Each test builds and disposes its own calculator.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculatorTest {

	@Test
	public void computesExpressionTypedOnButtons() {
		Calculator calculator = new Calculator();
		NumButtons keys = calculator.numButtons;
		// The seven clicks must leave a display that parses as 30.0.
		keys.button1.doClick();
		keys.button2.doClick();
		keys.buttonA.doClick();
		keys.button3.doClick();
		keys.buttonC.doClick();
		keys.button2.doClick();
		keys.buttonE.doClick();
		assertEquals(30.0, Double.parseDouble(calculator.resultStr.rsStr.getText()), 0);
		calculator.dispose();
	}

	@Test
	public void backspaceOverNegatedDigitLeavesZero() {
		Calculator calculator = new Calculator();
		calculator.numButtons.button5.doClick();
		calculator.numButtons.butFS.doClick();
		// Two backspaces remove the negated 5, and the following buttonA click must then leave 0
		// on the display.
		calculator.ceb.butBp.doClick();
		calculator.ceb.butBp.doClick();
		calculator.numButtons.buttonA.doClick();
		assertEquals("0", calculator.resultStr.rsStr.getText());
		calculator.dispose();
	}
}
