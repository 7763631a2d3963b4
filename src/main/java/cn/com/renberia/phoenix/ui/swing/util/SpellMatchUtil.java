package cn.com.renberia.phoenix.ui.swing.util;

import java.util.HashMap;
import java.util.Map;

public class SpellMatchUtil {
    
    private static SpellMatchUtil instance = new SpellMatchUtil();
    
    private Map<String, String> firstSpellCacheMap = new HashMap<String, String>();
    private Map<String, String> spellCacheMap = new HashMap<String, String>();
    
    private SpellMatchUtil () {}
    
    public static SpellMatchUtil getInstance() {
        return instance;
    } 
    
    /**
     * True if target, its pinyin initials or its full pinyin contains searchingTerm. The pinyin
     * forms are computed once per target and kept in the cache maps.
     */
    public boolean match(String searchingTerm, String target) {
        String spell = spellCacheMap.get(target);
        if (spell == null) {
            spell = PinyinUtil.cn2FirstSpell(target);
            spellCacheMap.put(target, spell);
        }
        String firstSpell = firstSpellCacheMap.get(target);
        if (firstSpell == null) {
            firstSpell = PinyinUtil.cn2Spell(target);
            firstSpellCacheMap.put(target, firstSpell);
        }
        
        if (target.contains(searchingTerm) == false 
                && spell.contains(searchingTerm) == false
                && firstSpell.contains(searchingTerm) == false) {
            return false;
        }
        
        return true;
    }
}
