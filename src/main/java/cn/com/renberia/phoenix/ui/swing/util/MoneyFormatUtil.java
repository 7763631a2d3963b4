/*
 * Turns a numeric money string into Chinese text in one of two styles: uppercase financial
 * characters, or digits mixed with lowercase units. convertMoneyDigit2Character strips commas,
 * parses the value as a BigDecimal and picks a converter by style. Other styles return the input
 * unchanged. Both converters set the sign aside, truncate the fraction to two digits and build the
 * integer part from the lowest digit upward, using the position tables below.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import cn.com.renberia.phoenix.ui.format.MoneyFormat;

import java.math.BigDecimal;
import java.math.BigInteger;

/** * *  说明：金额格式化工具类 */ 
public class MoneyFormatUtil { 
	/**
	 * Units for the first and second fraction digits.
	 */
	private static String[] decimalStr ={"角","分"};
	/**
	 * Uppercase unit for each integer digit position, indexed by its power of ten from the ones
	 * place upward.
	 */
	private static String[] straChineseUnit = {"圆","拾","佰","仟","万","拾","佰","仟","亿","拾","佰","仟","兆","拾","佰","仟"}; 
	/**
	 * Lowercase units at the same positions, used by the mixed style and by the leading-unit
	 * check.
	 */
	private static String[] lowerCaseChineseUnit = {"元", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千", "兆","十","百","千"};  
	/**
	 * Uppercase digit characters indexed by digit value 0 to 9.
	 */
	private static String[] straChineseNumber = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"}; 
	
	/**  
	 * * @param moneyDigit  金额 
	 * * @param moneyTipStyle  金额格式化样式
	 * * @return   相应金额格式类型的字符串形式 
	 * */ 
	public static String convertMoneyDigit2Character(String moneyDigit,MoneyFormat.MoneyFormatTipStyle moneyTipStyle){
		// After removing commas, blank input yields ""; other non-numeric text makes the
		// BigDecimal constructor throw NumberFormatException.
		String str = moneyDigit.replaceAll("[,]", "");
		if(str.trim().length()>0)
		{
			// Holds the original input, commas included, which is what styles other than the two
			// handled below return.
			String result = moneyDigit;
			BigDecimal bd = new BigDecimal(str);
			
			switch(moneyTipStyle){
			case CHINESE_CHARACTER:
				result = convertMoney2ChineseCharacter(bd);
				break;
			case DIGIT_AND_CHINESE_CHARACTER:
				result = convertMoney2DigitAndChineseCharacter(bd);
				break;
			default:
				break;
			}
			
			return result;
		}
		else
		{
			return "";
		}
	} 
	
	private static String convertMoney2DigitAndChineseCharacter(BigDecimal money)
	{
		String result = "";
		
		// The sign is saved before abs() so that "负" can be prefixed after the digits are built.
		int signum = money.signum(); 
		money = money.abs();
		
		//小数点的整数部分
		BigInteger integerPart = money.toBigInteger();
		BigDecimal integerPartDecimal = new BigDecimal(integerPart);
		
		String decimalStr = null;
		// A fraction exists only when the value exceeds its integer part. For 12.345 the part
		// 0.345 becomes 34.5, then 34, then "34". For 0.05 it becomes 5, and %02d pads it to "05".
		if (money.compareTo(integerPartDecimal) > 0)
		{
			//数值有小数位 
			//这里只取2位小数，截断第三位以后的数据
			BigDecimal decimalPart = money.subtract(integerPartDecimal);
			decimalPart = decimalPart.movePointRight(2);
			
			BigInteger decimalInt = decimalPart.toBigInteger();
			decimalStr = String.format("%02d", decimalInt.intValue());
		}  
		
		BigInteger divide = null; 
		BigInteger remain = null; 
		for (int i = 0; true; i ++) 
		{ 
			BigInteger[] bb = integerPart.divideAndRemainder(BigInteger.TEN); 
			divide = bb[0]; 
			remain = bb[1]; 

			//千、万、亿等单位位置前的0要过滤掉
			if (i == 3 || i == 4 || i == 7 || i == 8 || i == 11 || i == 12) 
			{ 
				result = filterInvalidChar(result);
				
				result = new String(remain.intValue() + lowerCaseChineseUnit[i] + result); 
			} 
			else{
				result = new String(remain.intValue() + result); 	
			}

			integerPart = divide; 
			
			// The loop stops once the quotient reaches zero, so an integer part of 0 still emits
			// one "0", and 0.5 gives "0.50".
			if(divide.compareTo(BigInteger.ONE)<0){
				break;
			}
		}
		
		if(decimalStr!=null){
			result += "."+decimalStr;
		}
		
		if (signum < 0){
			result = "负" + result; 	
		}

		return result;
	}  
	
	/**
	 * * 过滤开头的0和单位字符，
	 * * 比如
	 * * "0千" 应过滤为 "" 
	 * */ 
	private static String filterInvalidChar(String money){ 
		if (money == null && "".equals(money)) 
		{ 
			return ""; 
		} 
		
		// Repeatedly drops a leading '0' or lowercase unit character, so "0千" becomes "" and "345"
		// is unchanged.
		for (; money.startsWith("0") || startsWithLowerCaseChineseUnit(money); money = money.substring(1)) 
		{ 
		} 
			return money; 
	}  

	
	/** 如果string的第一个字符是这些中文单位中的任何一个，返回true。如 "千"返回true, "千亿"返回true, "关于千"返回false */ 
	
	private static boolean startsWithLowerCaseChineseUnit(String source){ 
		if (source == null || "".equals(source)) { 
			return false; 
		} 
	
		// Only the first character is compared against each unit in the lowercase table.
		char firstChar = source.charAt(0); 
		for (int i = 0; i < lowerCaseChineseUnit.length; i++) 
		{ 
			if (lowerCaseChineseUnit[i].equals(String.valueOf(firstChar))) 
			{ 
				return true; 
			} 
		} 
	
		return false; } 

	
	private static String convertMoney2ChineseCharacter(BigDecimal money)
	{
		String result = ""; 
		 
		int bNegative = money.signum(); 
		money = money.abs();
		
		//小数点的整数部分
		BigInteger integerPart = money.toBigInteger();
		BigDecimal integerPartDecimal = new BigDecimal(integerPart);
		if (money.compareTo(integerPartDecimal) > 0) 
		{ 
			//数值有小数位 
			//这里只取2位小数，截断第三位以后的数据
			BigDecimal decimalPart = money.subtract(integerPartDecimal);
			// The two truncated fraction digits are split into tens and units, so 0.35 gives
			// "叁角伍分" and 0.05 gives "零角伍分". With no fraction the text ends in "整".
			decimalPart = decimalPart.movePointRight(2);
			
			BigInteger decimalInt = decimalPart.toBigInteger();
			BigInteger[] bb = decimalInt.divideAndRemainder(BigInteger.TEN); 
			result = new String(straChineseNumber[bb[0].intValue()] + decimalStr[0] + straChineseNumber[bb[1].intValue()] + decimalStr[1]);
			
		}  
		else
		{
			result = "整";
		}

		int i = 0; 
		for (; true; i++) 
		{ 
			BigInteger[] bb = integerPart.divideAndRemainder(BigInteger.TEN); 
			BigInteger divide = bb[0]; 
			BigInteger remain = bb[1]; 

			// Every digit, zeros included, gets its digit and position unit, so 100 gives
			// "壹佰零拾零圆整".
			result = new String(straChineseNumber[remain.intValue()] + straChineseUnit[i] + result); 
			integerPart = divide; 
			if(divide.compareTo(BigInteger.ONE)<0){
				break;
			}
		} 

		if (bNegative < 0) 
		{ 
			result = "负" + result; 
		} 

		return result; 
	}
	
	public static void main(String[] args) { 
	} 
 }
