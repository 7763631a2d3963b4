/*
 * Converts text to Hanyu pinyin through pinyin4j, either as each character's full lowercase
 * toneless spelling or as its initial letter. The char-array cn2Spell does the per-character
 * lookup. The two String methods join the first reading of each character, logging a conversion
 * failure instead of throwing it.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import java.util.Arrays;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinyinUtil {

    private static Logger logger = LoggerFactory.getLogger(PinyinUtil.class);
    
    public static String cn2FirstSpell(String chinese) {
        StringBuilder pybf = new StringBuilder();
        char[] arr = chinese.toCharArray();
        try {
            String[][] res = cn2Spell(arr);
            for (String[] s : res) {
                if (s != null && s.length > 0) {
                    // Takes the first letter of the first reading only, so a character with
                    // several readings contributes one letter.
                    pybf.append(s[0].charAt(0));    
                }
            }         
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        // \W removes everything except letters, digits and underscore; e.g. "A-1" yields the
        // initials A, -, 1 and returns "A1". ASCII letters keep their case, while pinyin letters
        // are lowercase.
        return pybf.toString().replaceAll("\\W", "").trim();
    }

    public static String[][] cn2Spell(char[] chinese) throws Exception {
        // One slot per char; every slot is overwritten below, so no entry is left null.
        String[][] res = new String[chinese.length][1];
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        
        String[] result;
        for (int i = 0; i < chinese.length; i++) {
            // Chars up to 128 are copied as they are. Higher ones are looked up, and a char with
            // no pinyin reading gets an empty array that callers skip.
            if (chinese[i] > 128) {
                try { 
                    // Returns every reading of a character that has several pronunciations,
                    // lowercase and without tones as set in defaultFormat.
                    result = PinyinHelper.toHanyuPinyinStringArray(chinese[i], defaultFormat);
                    if (result == null) {
                        res[i] = new String[0];
                    } else {
                        res[i] = result;
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    throw e;
                }   
            } else {
                res[i] = new String[] { String.valueOf(chinese[i]) };
            }
        }
        
        
        return res;
    }
    
    public static String cn2Spell(String chinese) {
        StringBuilder pybf = new StringBuilder();
        char[] arr = chinese.toCharArray();
        try {
            String[][] res = cn2Spell(arr);
            for (String[] s : res) {
                // Concatenates the first reading of each character with no separator.
                if (s.length > 0) {
                    pybf.append(s[0]);
                }
            }         
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return pybf.toString();
    }

    /**
     * Prints the initials, the joined spelling and every reading per character of a sample string.
     */
    public static void main(String[] args) throws Exception {
        String x = "柜员";
        System.out.println(cn2FirstSpell(x));
        System.out.println(cn2Spell(x));
        for (String[] s : cn2Spell(x.toCharArray())) {
            System.err.println("s" + Arrays.toString(s));
        }
    }
}
