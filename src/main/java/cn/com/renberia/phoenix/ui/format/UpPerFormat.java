/*
 * Upper-cases text for a widget: verify admits only input made of one or more ASCII letters, both
 * format methods return the new text in upper case, and unFormat returns its argument unchanged.
 */
package cn.com.renberia.phoenix.ui.format;

import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.exception.IllegalFormatException;
import cn.com.renberia.phoenix.ui.widget.ITexted;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 大写字母格式化
 */
public class UpPerFormat implements IFormat<ITexted> {

    protected  String foramt;

    public UpPerFormat(){

    }

    public String getName(){
        return "upper";
    }

    public UpPerFormat(String foramt) {
        this.foramt = foramt;
    }

    /**
     * 功能描述：检查输入字符是否为大小写字母
     * 如否，返回false,不允许输入;
     * 是，返回true,允许输入
     * @param source 输入控件
     * @param inputValue 输入值
     * @return 是否全部为字母
     */
    public boolean verify(ITexted source, String inputValue) {
        if (inputValue == null){
            return false;
        }
        // Empty input fails too, since the pattern needs at least one letter; letters outside A-Z
        // and a-z, such as accented ones, are rejected.
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher matcher = pattern.matcher(inputValue);
        return matcher.matches();
    }



    public String format(ITexted source, String oldValue, String newValue) throws IllegalFormatException {
        return newValue.toUpperCase();
    }

    public String format(FormatEvent formatEvent) throws IllegalFormatException {
        // Reads only formatEvent.newValue; the old value, the key and the caret play no part.
        return formatEvent.newValue.toUpperCase();
    }

    public String unFormat(String s) throws IllegalFormatException {
        if (s == null){
            return s;
        } else {
            // The text comes back unchanged, so a value this format upper-cased stays upper case.
            return s;
        }
    }
}
