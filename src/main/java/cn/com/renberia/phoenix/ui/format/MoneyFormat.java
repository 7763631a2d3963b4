/*
 * Formats money amounts in a text widget against a pattern in which each 'd' stands for one digit
 * and every other character, such as ',' or '.', is a literal. format(FormatEvent) is the entry
 * point. On text set or blur it fixes the number of decimals. On each key it rebuilds the text for
 * Delete, Backspace, a typed point, a minus or any other typed text, reformats it through the
 * two-argument doFormat, and places the widget caret by its distance from the end of the text.
 * verify screens typed characters, unFormat strips separators, the three-argument doFormat
 * converts a value from another money pattern, and the nested enum and class hold tip display
 * settings.
 */
package cn.com.renberia.phoenix.ui.format;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.exception.IllegalFormatException;
import cn.com.renberia.phoenix.ui.layout.LayoutType;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.widget.ITexted;

/**
 * 金额格式化
 */
public class MoneyFormat implements IFormat<ITexted> {

    // 允许输入的字符
    protected static char[] LEGALITY_INPUT_CHAES  =
                                                          new char[]{'-', '+', '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', '.' };

    /**
     * Each 'd' in the pattern is a slot for one digit; doFormat copies any other pattern character
     * into the output as a literal.
     */
    protected static char   NUMBER_MARK          = 'd';
    protected static char   DECIMAL_POINT         = '.';

    protected String        ZERO                  =  "0";
    /**
     * unFormat drops the text character that lines up with any of these pattern characters, unless
     * that character is a minus.
     */
    protected static char[] LEGALITY_SEPARATIONS  =  { ',' };

    /**
     * The pattern, such as d,ddd.dd; the no-argument constructor leaves it null, yet
     * formatDecimalPart, unFormat and the two-argument doFormat dereference it.
     */
    protected String        format;

    public MoneyFormat() {
        super();
    }

    public MoneyFormat(String format) {
        super();
        this.format = format;
    }

    public String getName() {
        return "money";
    }

    public String getFormat() {
        return format;
    }

    protected boolean isLegalitySeparation(char c) {
        int i = 0;
        for (; i < LEGALITY_SEPARATIONS.length; i++) {
            if (c == LEGALITY_SEPARATIONS[i])
                return true;
        }
        return false;
    }

    protected boolean isLegalityInputChar(char c) {
        int i = 0;
        for (; i < LEGALITY_INPUT_CHAES.length; i++) {
            if (c == LEGALITY_INPUT_CHAES[i])
                return true;
        }
        return false;
    }

    /**
     * Checks each character against LEGALITY_INPUT_CHAES but not their order, so an empty string
     * passes and so does 1.2.3.
     */
    public boolean verify(ITexted source, String inputValue) {
        if (inputValue == null)
            return false;
        char[] chars = inputValue.toCharArray();
        int i = 0;
        for (; i < chars.length; i++) {
            char c = chars[i];
            if (!isLegalityInputChar(c))
                return false;
        }
        return true;
    }

    public String format(FormatEvent formatEvent) throws IllegalFormatException {
        StringBuilder result = new StringBuilder();
        ITexted source = (ITexted)formatEvent.source;
        // A null event source falls back to formatSource; the Delete, Backspace and typing
        // branches read its selection and move its caret.
        if (source == null) {
            source = formatEvent.formatSource;
        }
        String oldValue = formatEvent.oldValue;
        switch (formatEvent.type) {
            case SET_TEXT:
            case ON_BLUR: {
                String newValue = formatEvent.newValue;
                if (newValue != null && newValue.length() != 0) {
                    // 是否存在srcFormat，即新设置进来的值是否是MoneyFormat型
                    if (formatEvent.srcFormat != null
                        && formatEvent.srcFormat instanceof MoneyFormat) {
                        // A value laid out by another money pattern is converted from that pattern
                        // into this one instead of being re-padded.
                        MoneyFormat scrFormat = (MoneyFormat)formatEvent.srcFormat;
                        return doFormat(scrFormat.getFormat(), this.getFormat(), formatEvent.newValue);
                    }

                    // Pads or truncates the decimals to the pattern's count without rounding, as
                    // formatDecimalPart does: with d,ddd.dd, 12.3 becomes 12.30 and 12.345 becomes
                    // 12.34 (endIndex 6 - 3 + 2 = 5); a value without a point gets one appended
                    // first.
                    int index = format.indexOf('.');
                    if (index != -1) {
                        int decimalLen = format.length() - index - 1;
                        int len = 0;
                        index = newValue.indexOf('.');
                        StringBuilder sb = new StringBuilder(newValue);
                        if (index == -1) {
                            sb.append(".");
                        } else {
                            len = newValue.length() - index - 1;
                        }
                        if (len < decimalLen) {
                            for (int i = len; i < decimalLen; i++) {
                                sb.append("0");
                            }
                            newValue = sb.toString();
                        } else if (len > decimalLen) {
                            int endIndex = newValue.length() - len + decimalLen;
                            newValue = newValue.substring(0, endIndex);
                        }
                    }
                    String s = doFormat(oldValue, newValue);
                    result.append(s);
                    break;
                } else {
                    // Null or empty text is returned as is, and formatEvent.newValue is left
                    // untouched because this return skips the final assignment.
                    return newValue;
                }
            }
            case KEY_TYPE: {
                // Delete 键
                if (formatEvent.keyCode == PHE.VK_KEY_CODE.VK_DELETE) {
                    // Delete removes the character after the caret or the selection, keeping the
                    // decimal point unless the whole text is selected, then pads the decimals back
                    // and reformats.
                    int start = source.getSelectionStart();
                    int end = source.getSelectionEnd();
                    // Caret at the end with nothing selected: there is nothing to delete.
                    if (start == end && start == oldValue.length()) {
                        return oldValue;
                    }
                    if (start == 0 && end == oldValue.length()) {
                        return "";
                    }
                    int index = oldValue.indexOf('.');
                    String newValue = null;
                    // With no point index is -1, so this branch also handles every integer-only
                    // value.
                    if (start >= index) {
                        // 光标位于小数点前时，起点移到小数点之后
                        if (start == index && end < ++start) {
                            // The ++start in the test above runs only when the caret sits on the
                            // point and moves the deletion past it; with no selection end follows,
                            // so 12.34 with caret at 2 loses its 3 and becomes 12.4, padded later
                            // to 12.40.
                            end = start;
                        }
                        if (end > start) {
                            String prePart = oldValue.substring(0, start);
                            String postPart = oldValue.substring(end);
                            newValue = prePart + postPart;
                        } else {
                            String prePart = oldValue.substring(0, start);
                            String postPart = oldValue.substring(end + 1);
                            newValue = prePart + postPart;
                        }
                    } else {
                        // The selection crosses the point, so the point is put back between the
                        // kept parts.
                        if (index != -1 && end > index) {
                            String prePart = oldValue.substring(0, start);
                            String postPart = oldValue.substring(end);
                            newValue = prePart + "." + postPart;
                        } else {
                            if (end > start) {
                            	String prePart = oldValue.substring(0, start);
                                String postPart = oldValue.substring(end);
                                newValue = prePart + postPart;
                            } else {
                                // Deleting onto a separator skips it and removes the next digit:
                                // 1,234.00 with caret at 1 becomes 1,34.00.
                                char deleteChar = oldValue.charAt(start);
                                if (deleteChar != '-' && (deleteChar < '0' || deleteChar > '9')) {
                                    start++;
                                    end++;
                                }
                                String prePart = oldValue.substring(0, start);
                                String postPart = oldValue.substring(end + 1);
                                newValue = prePart + postPart;
                            }
                            // A removed integer part leaves a bare point, which gets a leading 0;
                            // otherwise any leftover leading separators are stripped.
                            if (newValue.length() > 0 && newValue.charAt(0) == '.') {
                                newValue = "0" + newValue;
                            } else {
                                while (newValue.length() > 0
                                       && (newValue.charAt(0) != '-' && (newValue.charAt(0) < '0' || newValue
                                           .charAt(0) > '9'))) {
                                    newValue = newValue.substring(1);
                                }
                            }
                        }
                    }

                    // An empty result returns without moving the caret or setting
                    // formatEvent.newValue.
                    if (newValue.length() == 0) {
                        return newValue;
                    }
                    String res = formatDecimalPart(newValue);
                    String s = doFormat(oldValue, res);
                    result.append(s);
                    // distance is how many old characters followed the deletion start; the caret
                    // is placed that far from the new end, so separators added or dropped by
                    // doFormat do not shift it.
                    int distance = oldValue.length() - start;
                    int fixCaretPosition = -1;
                    if (index != -1 && end >= index) {
                        if (end > index) {
                            if (end == start) {
                                fixCaretPosition = s.length() - distance;
                            } else if (start <= index) {
                                // 小数点前面选区进行Delete，光标定位到选区起点
                                fixCaretPosition = start;
                                if (fixCaretPosition == 0) {
                                	fixCaretPosition ++;
                                }
                            } else {
                                fixCaretPosition = s.length() - distance;
                            }
                        }
                    } else {
                        if (start == end) {
                            // One character went after the caret, hence the +1: with pattern
                            // d,ddd.dd, 1,234.00 with caret at 1 reformats to 134.00, distance is
                            // 8 - 2 = 6 (start moved past the comma), and the caret lands at 6 - 6
                            // + 1 = 1.
                            fixCaretPosition = s.length() - distance + 1;
                        }
                    }

                    if (fixCaretPosition != -1) {
                        source.setCaretPosition(fixCaretPosition);
                    }
                    break;
                }
                
                // Backspace 键
                if (formatEvent.keyCode == PHE.VK_KEY_CODE.VK_BACK_SPACE) {
                    // Backspace mirrors Delete for the character before the caret.
                    int start = source.getSelectionStart();
                    int end = source.getSelectionEnd();
                    // Caret at the start with nothing selected: there is nothing to remove.
                    if (start == end && start == 0) {
                        return oldValue;
                    }
                    if (start == 0 && end == oldValue.length()) {
                        return "";
                    }
                    int index = oldValue.indexOf('.');
                    String newValue = null;
                    // The caret or selection ends at least two places past the point, so the
                    // removal reaches into the decimals; with no point this test fails.
                    if (index != -1 && end > (index + 1)) {
                        if (start > index) {
                            if (end > start) {
                                String prePart = oldValue.substring(0, start);
                                String postPart = oldValue.substring(end);
                                newValue = prePart + postPart;
                            } else {
                                // No selection inside the decimals: drop the digit before the
                                // caret.
                                String prePart = oldValue.substring(0, start - 1);
                                String postPart = oldValue.substring(end);
                                newValue = prePart + postPart;
                            }
                        } else {
                            String prePart = oldValue.substring(0, start);
                            String postPart = oldValue.substring(end);
                            // The selection started at or before the point, so the point is
                            // restored.
                            newValue = prePart + "." + postPart;
                        }
                    } else {

                        // A caret right after the point is treated as sitting before it, so the
                        // point stays and the last integer digit goes: 1,234.00 with caret at 6
                        // becomes 1,23.00.
                        int fixEnd = end;
                        if (end == index +1) {
                            fixEnd = end - 1;
                        }

                        if (fixEnd > start) {
                            String prePart = oldValue.substring(0, start);
                            String postPart = oldValue.substring(fixEnd);
                            newValue = prePart + postPart;
                        } else {
                            // Backing over a separator removes it and the digit before it:
                            // 1,234.00 with caret at 2 becomes 234.00.
                            int fixStart = fixEnd - 1;
                            char deleteChar = oldValue.charAt(fixStart);
                            if (deleteChar != '-' && (deleteChar < '0' || deleteChar > '9')) {
                                fixStart --;
                            }
                            String prePart = oldValue.substring(0, fixStart);
                            String postPart = oldValue.substring(fixEnd);
                            newValue = prePart + postPart;
                        }
                        if (newValue.length() > 0 && newValue.charAt(0) == '.') {
                            newValue = "0" + newValue;
                        } else {
                            while (newValue.length() > 0
                                    && (newValue.charAt(0) != '-' && (newValue.charAt(0) < '0' || newValue
                                    .charAt(0) > '9'))) {
                                newValue = newValue.substring(1);
                            }
                        }
                    }

                    if (newValue.length() == 0) {
                        return newValue;
                    }
                    String res = formatDecimalPart(newValue);
                    String s = doFormat(oldValue, res);
                    result.append(s);
                    int distance = oldValue.length() - start;
                    int fixCaretPosition = -1;
                    // With no point index is -1, so every integer-only value takes this branch.
                    // Continuing 1,234.00 with caret at 6 under d,ddd.dd: s is 123.00, distance 2,
                    // and the caret goes to 6 - 2 - 1 = 3, just before the point.
                    if (end > index) {
                        if (end == start) {
                            fixCaretPosition = s.length() - distance - 1;
                        } else if (start <= index) {
                            // 小数点前面选区进行Backspace，光标定位到选区起点
                            fixCaretPosition = start;
                            if (fixCaretPosition == 0) {
                                fixCaretPosition ++;
                            }
                        } else {
                            fixCaretPosition = s.length() - distance;
                        }
                    } else {
                        fixCaretPosition = s.length() - distance;
                        // Keeps the caret after a leading 0 instead of before it.
                        if (fixCaretPosition <= 0 && s.length() > 1 && s.charAt(0) == '0') {
                            fixCaretPosition = 1;
                        }
                    }

                    if (fixCaretPosition != -1) {
                        source.setCaretPosition(fixCaretPosition);
                    }
                    break;
                }

                // Any other key inserts formatEvent.inputValue at the selection, replacing what is
                // selected.
                int inputLen = formatEvent.inputValue.length();
                String inputValue = formatEvent.inputValue;
                // A typed point never adds a second point; it only moves the caret after the
                // existing one, or to 0 if there is none.
                if (inputValue.equals(".")) {
                    // 空值时输入小数点，补齐为0.00形式并将光标移到小数点后
                    if (oldValue.length() == 0 && format.indexOf('.') != -1) {
                        // With d,ddd.dd this builds 0.00 and puts the caret at 2.
                        result.append("0.");
                        int len = format.length() - format.indexOf(".") - 1;
                        for (int i = 0; i < len; i++) {
                            result.append("0");
                        }
                        source.setCaretPosition(result.indexOf(".") + 1);
                        return result.toString();
                    }
                    source.setCaretPosition(oldValue.indexOf(".") + 1);
                    return oldValue;
                }
                int start = source.getSelectionStart();
                int end = source.getSelectionEnd();
                char sign = '+';
                // A minus only toggles the leading sign and inserts nothing; patterns without '-'
                // keep the old text.
                if (inputValue.equals("-")) {
                    if (format.indexOf('-') == -1) {
                        result.append(oldValue);
                        break;
                    }
                    sign = '-';
                    inputValue = "";
                }

                int index = oldValue.indexOf('.');
                String newValue = null;
                if (index != -1 && end > index) {
                    if (start > index) {
                        if (end > start) {
                            String prePart = oldValue.substring(0, start);
                            String postPart = oldValue.substring(end);
                            newValue = prePart + inputValue + postPart;
                        } else {
                            String prePart = oldValue.substring(0, start);
                            String postPart = "";
                            if (end < oldValue.length()) {
                                // Typing inside the decimals with no selection overwrites as many
                                // characters as were typed, keeping the decimal count: 12.30 with
                                // caret at 3 and input 5 becomes 12.50.
                                postPart = oldValue.substring(Math.min(end + inputValue.length(), oldValue.length()));
                            }

                            newValue = prePart + inputValue + postPart;
                        }
                    } else {
                        String prePart = oldValue.substring(0, start);
                        String postPart = oldValue.substring(end);
                        // The selection spans the point, so the point is put back after the input.
                        newValue = prePart + inputValue + "." + postPart;
                    }
                } else {
                    String prePart = oldValue.substring(0, start);
                    String postPart = oldValue.substring(end);
                    newValue = prePart + inputValue + postPart;
                }

                if (sign == '-') {
                    if (newValue.length() > 0 && newValue.charAt(0) == '-') {
                        newValue = newValue.substring(1);
                        // Removing the minus shortens the text by one, so inputLen -1 keeps the
                        // caret distance right.
                        inputLen = -1;
                    } else {
                        newValue = sign + newValue;
                    }
                }
                String res = formatDecimalPart(newValue);
                // Counts the characters after the inserted input so the caret keeps that distance
                // from the end: with d,ddd.dd, 123.00 with caret at 3 and input 4 gives res
                // 1234.00, distance 7 - 3 - 1 = 3, s 1,234.00 and caret 8 - 3 = 5.
                int distance = res.length() - start - inputLen;
                if (distance < 0) {
                    distance = 0;
                }
                String s = doFormat(oldValue, res);
                int fixCaretPosition = s.length() - distance;
                source.setCaretPosition(fixCaretPosition);

                result.append(s);
                break;
            }
            default:
                return oldValue;
        }

        // Only paths that break out of the switch record the result on the event.
        formatEvent.newValue = result.toString();
        return result.toString();
    }

    /**
     * 格式化小数位数
     * @param value 原值
     * @return 按格式补齐或截断小数位后的值
     */
    private String formatDecimalPart(String value){
        // Appends a point when the value has none, then pads with zeros or cuts extra decimals
        // without rounding; a pattern without a point leaves the value unchanged.
        int index = format.indexOf('.');
        if (index != -1) {
            int decimalLen = format.length() - index - 1;
            int len = 0;
            index = value.indexOf('.');
            StringBuilder sb = new StringBuilder(value);
            if (index == -1) {
                sb.append(".");
            } else {
                len = value.length() - index - 1;
            }
            if (len < decimalLen) {
                for (int i = len; i < decimalLen; i++) {
                    sb.append("0");
                }
                value = sb.toString();
                return value;
            } else if (len > decimalLen) {
                int endIndex = value.length() - len + decimalLen;
                value = value.substring(0, endIndex);
            }
        }
        return value;
    }

    /**
     * Lays the digits into the pattern from right to left: each 'd' takes the next digit,
     * non-digits in the value are skipped, and a pattern literal is copied from the value when it
     * matches or inserted otherwise, so 1234.50 with d,ddd.dd becomes 1,234.50. Returns oldValue
     * when the value has more characters than the pattern or does not fit it.
     */
    public String doFormat(String oldValue, String newValue) throws IllegalFormatException{
        char sign = '+';

        if (newValue == null || newValue.length() == 0) {
            return newValue;
        }

        // The sign is held aside so it never takes a digit slot, and it is put back at the end.
        if (newValue.charAt(0) == '-') {
            newValue = newValue.substring(1);
            sign = '-';
        }

        // Leading zeros are dropped unless a point follows the first one or only one char is left,
        // so "007.50" becomes "7.50" while "0.50" stays.
        while (newValue.length() > 1 && (newValue.indexOf(ZERO) == 0) && (newValue.indexOf('.') != 1)) {
            newValue = newValue.substring(1);
        }
        char[] valueChars = newValue.toCharArray();
        char[] formatChars = format.toCharArray();
        int i = formatChars.length - 1;
        int j = valueChars.length - 1;

        if (j > i) {
            return oldValue;
        }

        StringBuilder sb = new StringBuilder();
        while (i >= 0 && j >= 0) {
            if (formatChars[i] == NUMBER_MARK) {
                // A minus inside the value flips the held sign; a plus is dropped.
                if (valueChars[j] == '-') {
                    if (sign == '-') {
                        sign = '+';
                    } else {
                        sign = '-';
                    }
                    j--;
                } else if (valueChars[j] == '+') {
                    j--;
                } else if (valueChars[j] >= '0' && valueChars[j] <= '9') {
                    sb.insert(0, valueChars[j]);
                    i--;
                    j--;
                } else {
                    j--;
                }

            } else {
                if (formatChars[i] == valueChars[j]) {
                    sb.insert(0, valueChars[j]);
                    j--;
                    i--;
                } else {
                    sb.insert(0, formatChars[i]);
                    i--;
                }

            }

        }

        // The pattern ran out before the value did, so the new value is rejected.
        if (i < 0 && j >= 0) {
            return oldValue;
        }

        // A result starting at the point gets a leading 0; any other non-digit first character,
        // such as a comma, is dropped.
        if (sb.charAt(0) == '.') {
            sb.insert(0, '0');
        } else {
            if (sb.charAt(0) != '.' && sb.charAt(0) != '-' && (sb.charAt(0) < '0' || sb.charAt(0) > '9')) {
                sb.deleteCharAt(0);
            }
        }

        if (sign == '-') {
            sb.insert(0, '-');
        }
        return sb.toString();
    }

    /**
     * Walks the pattern and the text together from the right, keeping each text character except
     * those lined up with a separator, so d,ddd.dd turns 1,234.50 into 1234.50. It stops when the
     * text runs out, and text longer than the pattern loses its leftmost characters.
     */
    public String unFormat(String s) throws IllegalFormatException {
        if (s == null || s.length() == 0) {
            return s;
        }

        StringBuilder sb = new StringBuilder();
        int j = s.length() - 1;

        for (int i = format.length() - 1; i >= 0; i--) {
            char c = format.charAt(i);
            if (!isLegalitySeparation(c) || s.charAt(j) == '-') {
                sb.insert(0, s.charAt(j));
            }

            j--;
            if (j < 0) {
                break;
            }
        }

        return sb.toString();
    }

    /**
     * Converts a value laid out by srcFormat into this target pattern by walking all three from
     * the right: shared digit slots carry digits, literals present only in srcFormat are skipped
     * in the value, and literals present only in the target are inserted. Any sign stops the walk,
     * and a sign left as the first value character is then prefixed. Value left over against
     * either pattern throws IllegalFormatException.
     */
    public String doFormat(String srcFormat, String format, String s) throws IllegalFormatException {
        StringBuilder sb = new StringBuilder();
        char[] srcFormatChars = srcFormat.toCharArray();
        char[] formatChars = format.toCharArray();
        char[] valueChars = s.toCharArray();

        int i = srcFormatChars.length - 1;
        int j = valueChars.length - 1;
        int k = formatChars.length - 1;
        while (i >= 0 && j >= 0 && k >= 0) {
            if (isSign(srcFormatChars[i]) || isSign(valueChars[j]) || isSign(formatChars[k])) {
                break;
            }
            if (srcFormatChars[i] == formatChars[k]) {
                if (srcFormatChars[i] == NUMBER_MARK && formatChars[k] == NUMBER_MARK) {
                    if (valueChars[j] >= '0' && valueChars[j] <= '9') {
                        sb.insert(0, valueChars[j]);
                        i--;
                        j--;
                        k--;
                    } else {
                        j--;
                    }
                } else {
                    if (valueChars[j] == srcFormatChars[i]) {
                        sb.insert(0, valueChars[j]);
                        i--;
                        j--;
                        k--;
                    } else {
                        sb.insert(0, srcFormatChars[i]);
                        i--;
                        k--;
                    }
                }
            } else if (srcFormatChars[i] == NUMBER_MARK && formatChars[k] != NUMBER_MARK) {
                // The target has a literal where srcFormat has a digit slot: insert it, and
                // consume the value character unless it is a digit still owed to a later slot.
                if (valueChars[j] == formatChars[k]) {
                    sb.insert(0, formatChars[k]);
                    k--;
                    j--;
                } else if (valueChars[j] >= '0' && valueChars[j] <= '9') {
                    sb.insert(0, formatChars[k]);
                    k--;
                } else {
                    sb.insert(0, formatChars[k]);
                    k--;
                    j--;
                }
            } else if (srcFormatChars[i] != NUMBER_MARK) {
                // A srcFormat literal missing from the target is consumed from the value if
                // present, and is not copied.
                if (valueChars[j] == srcFormatChars[i]) {
                    i--;
                    j--;
                } else {
                    i--;
                }
            }
        }

        if (j == 0 && (valueChars[j] == '-' || valueChars[j] == '+')
            && (valueChars[j] == '-' || valueChars[j] == '+')) {
            sb.insert(0, valueChars[j]);
            j--;
        }
        if (j > i) {
            throw new IllegalFormatException("格式化错误，长度超出限制");
        }
        if (j > k) {
            throw new IllegalFormatException("格式化错误，长度超出限制");
        }


        String result = "";
        //没有小数点的时候，格式化金额格式，补零
        if (j < (formatChars.length - 1) && sb.indexOf(".") == -1 && format.indexOf(".") != -1){
            // A result with no point under a pattern that has one is read as the decimal digits: 5
            // with d.dd becomes 05 and then 0.05.
            int decimalLeng = formatChars.length - 1 - format.indexOf(".");
            while (sb.length()<decimalLeng){
                sb.insert(0, "0");
            }
            sb.insert(0, '.');
            sb.insert(0, "0");
            result = sb.toString();
            return result;
        }

        char[] resChars = sb.toString().toCharArray();

        // Counts the leading zeros and separators to drop, backing off by one at the point so that
        // a single 0 stays before it: 0,000.50 drops four characters and gives 0.50, and 00,012.50
        // gives 12.50. Text that starts with 0. is kept as it is.
        int deleteCharSize = 0;
        // 第一位是否是符号
        boolean firstCharIsSign = false;
        int x = 0;
        // 略过0的处理
        if (isSign(resChars[0])) {
            x = 1;
            firstCharIsSign = true;
        }
        if (!sb.toString().startsWith("0.")) {
            while (x < resChars.length - 1 && (resChars[x] <= '0' || resChars[x] > '9')) {
                if (resChars[x] == '.') {
                    deleteCharSize--;
                    break;
                }
                deleteCharSize++;
                x++;
            }
        }

        // A leading sign is kept, and the dropped characters are counted after it.
        if (firstCharIsSign) {
        	result = sb.substring(0, 1) + sb.substring(deleteCharSize + 1);
        } else {
        	result = sb.substring(deleteCharSize);
        }
        return result;
    }

    public boolean isSign(char c) {
        if (c == '-' || c == '+')
            return true;
        return false;
    }

    /**
     * Enum constants are single shared instances, so the public tip settings and setTipRenderer
     * change them for every user of a constant; each constant starts with no renderer.
     */
    public enum  MoneyFormatTipStyle  {
        NULL ("null"),
        CHINESE_CHARACTER ("chineseCharacter"),
        DIGIT_AND_CHINESE_CHARACTER ("digitAndChineseCharacter");

        private String name;

        private TipRenderer tipRenderer = null;

        // Tip提示框显示位置
        public LayoutType layoutType = LayoutType.RightTop;

        // 提示框字体
        public Font TIP_FONT = new Font("宋体", 12, false, false);

        // 提示框字体颜色
        public Color TIP_FONT_COLOR = new Color(190,101,57);

        // 提示框填充背景颜色。渐进颜色方式，起始颜色
        public Color TIP_FILL_COLOR_START = new Color(255,253,227);

        // 提示框填充背景颜色。渐进颜色方式，结束颜色
        public Color TIP_FILL_COLOR_END = new Color(249,233,164);

        // 提示框边框颜色
        public Color TIP_BORDER_COLOR = new Color(253,205,113);

        MoneyFormatTipStyle(String name){
            this(name, null);
        }

        MoneyFormatTipStyle(String name, TipRenderer tipRenderer){
            this.name = name;
            this.tipRenderer = tipRenderer;
        }

        public String getName(){
            return name;
        }

        public void setTipRenderer(TipRenderer tipRenderer) {
            this.tipRenderer = tipRenderer;
        }

        public TipRenderer getTipRenderer() {
            return tipRenderer;
        }
    }

    /**
     * Carries the text a tip shows and an integer location, both fixed at construction.
     */
    public static class TipRenderer{

        // 提示文本
        private String renderText;

        // 提示框显示位置
        private int location;

        public TipRenderer(String renderText, int location){
            this.renderText = renderText;
            this.location = location;
        }

        public String getRenderContent() {
            return renderText;
        }

        public int getLocation() {
            return location;
        }
    }

}
