/*
 * Converts a numeric amount string into its Chinese uppercase written form, with unit words chosen
 * by a currency code. The one static method first cleans and checks the input. It then builds a
 * raw string digit by digit: each integer digit becomes its uppercase numeral plus a place word, 万
 * and 亿 group markers are forced in, and the currency unit follows, with 整 when there are no
 * cents. The two fractional digits are appended with their units. A final pass removes redundant 零
 * and any 万 directly after 亿.
 */
package cn.com.renberia.phoenix.yupt.datatemplate.util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 大小写金额转换工具类<br>
 *
 */
public class UpperMoneyConverter {

	private static Logger logger = LoggerFactory.getLogger(UpperMoneyConverter.class);

	/**
	 * Prints the result for 1.23 under code "01", which takes the default 角 and 分 units.
	 */
	public static void main(String[] args) {
		System.out.println(ToUpperMoney("1.23", "01"));
	}

	/**
	 *
	 * 大小写金额转换工具类<br>
	 * 	输入数值，转成中文表达，包括 元角分
	 *
	 * @param lowerMoney 数值
	 * @param currencyCode 货币代码
	 * @return 中文大写金额
	 */
	public static String ToUpperMoney(String lowerMoney, String currencyCode) {
		// Grouping characters are stripped first, so "1,234.50" is parsed as "1234.50".
		String cleanLowerMoney = lowerMoney.replaceAll(" ", "").replaceAll("_", "").replaceAll(",", "");
		// This block only checks parsing and handles zero: text BigDecimal rejects, such as "abc",
		// is logged and rethrown as a RuntimeException carrying the original value and currency
		// code.
		try {
			// 0值直接转换成零
			if (new BigDecimal(cleanLowerMoney).compareTo(BigDecimal.ZERO) == 0) {
				return "零";
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			String message = String.format("大写金额转换失败!值：%s ,货币代码： %s", lowerMoney, currencyCode);
			System.err.println(message);
			logger.error(message);
			throw new RuntimeException(message, ex);

		}
		Map<String, String> dict = new HashMap<String, String>();
		dict.put("1", "壹");
		dict.put("2", "贰");
		dict.put("3", "叁");
		dict.put("4", "肆");
		dict.put("5", "伍");
		dict.put("6", "陆");
		dict.put("7", "柒");
		dict.put("8", "捌");
		dict.put("9", "玖");
		dict.put("0", "零");

		// data collects the raw words, redundant zeros included; amountData receives the cleaned
		// result.
		String amountData = "";
		String data = "";
		char[] IntegerPart = null;
		char[] DecimalPart = null;
		boolean isBeginWithZero = false;

		// Only a dot after the first character splits the value; the fractional part must then
		// have exactly two digits, so "1.5" is rejected while "1" passes with no fractional part.
		int decimalPos = cleanLowerMoney.lastIndexOf(".");
		if (decimalPos > 0) {
			IntegerPart = cleanLowerMoney.substring(0, decimalPos).toCharArray();
			DecimalPart = cleanLowerMoney.substring(decimalPos + 1).toCharArray();

			// 小写金额小数位数应为2
			if (DecimalPart != null && DecimalPart.length != 2) {
				throw new RuntimeException(String.format("小写金额 [%s] 小数位不正确", lowerMoney));
			}

		} else {
			IntegerPart = cleanLowerMoney.toCharArray();
		}

		// 整数部分以0开始
		if (IntegerPart[0] == 0x30 && (DecimalPart == null || DecimalPart[0] == 0x30)) {
			// A zero integer part with a zero first cent, as in "0.05", has its first two output
			// characters cut off at the end.
			isBeginWithZero = true;
		}

		String strDecimalPart = DecimalPart == null ? null : String.valueOf(DecimalPart);
		// 跳过0开始的情况
		if (IntegerPart[0] != 0x30) {
			// A zero integer part skips this loop entirely, so "0.05" yields only fractional
			// words.
			for (int i = 0; i < IntegerPart.length; i++) {
				String numberKey = String.valueOf(new char[] { IntegerPart[i] });
				data += dict.get(numberKey);

				// A zero digit gets no place word, but its 零 stays in data until the cleanup pass.
				if (data.charAt(data.length() - 1) != '零') {
					// IntegerPart.length - i is the digit's place, with 1 for units; the cases
					// cover up to 12 integer digits.
					switch (IntegerPart.length - i) {
                    // 十位
                    case 2:
                    case 6:
                    case 10:
                        data += "拾";
                        break;
                    // 百位
                    case 3:
                    case 7:
                    case 11:
                        data += "佰";
                        break;
                    // 千位
                    case 4:
                    case 8:
                    case 12:
                        data += "仟";
                        break;
                    //5 万位
                    case 5:
                        data += "万";
                        break;
                    // 9 亿位
                    case 9:
                        data += "亿";
                        break;
					}
				}

				// 9 亿位后面接亿字
				if (IntegerPart.length - i == 9 && data.charAt(data.length() - 1) != '亿') {
					// A zero in the 亿 or 万 place still needs its marker: "100000000" builds
					// 壹亿零零零零万零零零零元整 before cleanup.
					data += "亿";
				}
				// 5 万位后面接万字
				if (IntegerPart.length - i == 5 && data.charAt(data.length() - 1) != '万') {
					data += "万";
				}

				// 个位后面一定接元字
				if (IntegerPart.length - i == 1) {
					// 英镑
					if (currencyCode.equals("12")) {
						// The unit 英镑 is matched in cleanup by its first character 英, like 元.
						data += "英镑";
					} else {
						data += "元";
					}

					// Only an absent or all-zero fractional part adds 整 after the unit.
					if (strDecimalPart == null || strDecimalPart.equals("") || strDecimalPart.equals("0")
							|| strDecimalPart.equals("00")) {
						data += "整";
					}
				}
			}

		}

		if (strDecimalPart != null && !strDecimalPart.equals("") && !strDecimalPart.equals("0")
				&& !strDecimalPart.equals("00")) {

			if (DecimalPart.length == 1) {
				DecimalPart = (strDecimalPart + "0").toCharArray();
			}

			// Both fractional places are always emitted, so "1.23" gives 壹元贰角叁分.
			for (int i = 0; i < 2; i++) {
				String numberKey = String.valueOf(new char[] { DecimalPart[i] });
				data += dict.get(numberKey);

				// For "1.20" with code "14" this appends 贰拾 then 零美分, and cleanup drops that 零,
				// giving 壹元贰拾美分.
				if (currencyCode.equals("13")) {
					data += (i == 0 ? "毫" : "仙");
				} else if (currencyCode.equals("14")) {
					data += (i == 0 ? "拾" : "美分");
				} else if (currencyCode.equals("12")) {
					data += (i == 0 ? "拾" : "便士");
				} else {
					// Codes other than "13", "14" and "12" use 角 and 分.
					data += (i == 0 ? "角" : "分");
				}

			}
		}

		// Each character is judged by its follower; in the 亿 example the 零 runs vanish and the 万
		// now directly after 亿 is skipped, leaving 壹亿元整.
		for (int i = 0; i < data.length(); i++) {

			char curData = data.charAt(i);

			// The last character gets a space as follower, which matches none of the 零 rules.
			char nextData = (i < data.length() - 1 ? data.charAt(i + 1) : ' ');

			// This drops a 零 that comes before another 零 or a unit, which turns 壹拾零万零零零零元整 into
			// 壹拾万元整.
			if ((curData == '零') && (nextData == '零' || nextData == '元' || nextData == '英' || nextData == '亿' || nextData == '万')) {
				// 连续的零去除
			} else if ((curData == '零') && (nextData == '美' || nextData == '便' || nextData == '仙')) {
				// 最小单位前的零去除
			} else if (curData == '万' && amountData.charAt(amountData.length() - 1) == '亿') {
				// 亿万
			} else {
				amountData += String.valueOf(new char[] { curData });
			}

		}

		// 跳过0开始的情况，去掉开头的零及其单位(如 0.05 的"零角")
		if (isBeginWithZero) {
			// For "0.05" the raw 零角伍分 keeps its leading 零 because 角 is not in the cleanup list, so
			// dropping two characters leaves 伍分.
			amountData = amountData.substring(2);
		}

		return amountData;
	}
}
