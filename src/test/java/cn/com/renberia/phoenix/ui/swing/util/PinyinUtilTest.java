/*
 * Checks that PinyinUtil writes Chinese as full pinyin or as initials and keeps digits, while
 * cn2FirstSpell also drops the hyphen.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinUtilTest {

	@Test
	public void spellsChineseAndKeepsAscii() {
		assertEquals("zhongguo01", PinyinUtil.cn2Spell("中国01"));
		assertEquals("zg01", PinyinUtil.cn2FirstSpell("中国-01"));
	}
}
