/*
 * Holds fixed two-digit string codes for currencies, kept as public constants so other code can
 * compare incoming currency values against named codes.
 */
package cn.com.renberia.phoenix.yupt.datatemplate.util;

/**
 * 
 * 货币代码的表达意义：<br>
 * 	例如货币"12"表示英镑
 */
public class CurrencyCodes {

	/**
	 * The leading zero in "01" survives only as text, so compare these codes as strings with
	 * equals.
	 */
	public static final String RMB = "01";
	public static final String GBP = "12";

	public static final String HKD = "13";

	public static final String USD = "14";

	public static final String CHF = "15";

	public static final String SGD = "18";

	public static final String SEK = "21";

	public static final String DKK = "22";

	public static final String NOK = "23";

	public static final String JPY = "27";

	public static final String CAD = "28";

	public static final String AUD = "29";
	
	public static final String EUR = "38";
}
