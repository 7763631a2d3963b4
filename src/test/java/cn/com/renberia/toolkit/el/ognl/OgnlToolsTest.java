/*
 * Checks that OgnlTools writes values along paths that do not exist yet in a plain map and reads
 * them back, evaluates boolean expressions, and fills ${...} templates from the same root.
 */
package cn.com.renberia.toolkit.el.ognl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class OgnlToolsTest {

	@Test
	public void expressionsSetAndReadNestedMapsAndLists() throws Exception {
		Map<String, Object> root = new HashMap<String, Object>();
		// Nothing exists under root yet, so the call has to create the missing containers along
		// the path.
		OgnlTools.setValue("trade.items[0].amt", 5, root);
		OgnlTools.setValue("trade.items[1].amt", 7, root);
		OgnlTools.setValue("codes[0]", "A", root);
		OgnlTools.setValue("codes[1]", "B", root);
		OgnlTools.setValue("codes[2]", "C", root);
		// Index 0 is already filled, so this replaces A, and codes ends as Z, B, C.
		OgnlTools.setValue("codes[0]", "Z", root);

		assertEquals(7, OgnlTools.getValue("trade.items[1].amt", root));
		assertEquals(List.of("Z", "B", "C"), root.get("codes"));
		assertTrue(OgnlTools.getBooleanValue("trade.items[0].amt + 2 == trade.items[1].amt", root));
		// Each ${...} is evaluated against root (5 + 7) and the text around it is kept as it is.
		assertEquals("sum=12,", OgnlTools.parseExpression("sum=${trade.items[0].amt + trade.items[1].amt},", root, null));
	}
}
