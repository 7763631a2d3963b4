/*
 * Decides whether a search term matches a target string as plain text, as pinyin initials or as
 * full pinyin. Both spellings are cached per target in the eagerly created singleton.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import java.util.HashMap;
import java.util.Map;

public class SpellMatchUtil {
    
    private static SpellMatchUtil instance = new SpellMatchUtil();
    
    private Map<String, String> fullSpellCacheMap = new HashMap<String, String>();
    private Map<String, String> firstSpellCacheMap = new HashMap<String, String>();
    
    private SpellMatchUtil () {}
    
    public static SpellMatchUtil getInstance() {
        return instance;
    } 
    
    public boolean match(String searchingTerm, String target) {
        // Each distinct target is converted once and kept in the maps from then on.
        String firstSpell = firstSpellCacheMap.get(target);
        if (firstSpell == null) {
            firstSpell = PinyinUtil.cn2FirstSpell(target);
            firstSpellCacheMap.put(target, firstSpell);
        }
        String fullSpell = fullSpellCacheMap.get(target);
        if (fullSpell == null) {
            fullSpell = PinyinUtil.cn2Spell(target);
            fullSpellCacheMap.put(target, fullSpell);
        }
        
        // Case-sensitive substring checks. Because pinyin comes out lowercase, an uppercase term
        // matches only the raw target text; e.g. target "A-1" has initials "A1", so the term "A1"
        // matches.
        if (target.contains(searchingTerm) == false 
                && firstSpell.contains(searchingTerm) == false
                && fullSpell.contains(searchingTerm) == false) {
            return false;
        }
        
        return true;
    }
}
