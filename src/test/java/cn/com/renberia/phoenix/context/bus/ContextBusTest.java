/*
 * Checks that a context built from annotated getters can be mounted on the process-wide
 * ContextBus, found by id, read and written through its fields with listeners, and then unmounted.
 * The field ids are the getter names without their get_ prefix, as the lookups of amount and names
 * show.
 */
package cn.com.renberia.phoenix.context.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.context.Context;
import cn.com.renberia.phoenix.context.IContext;
import cn.com.renberia.phoenix.context.annotation.Metadata;
import cn.com.renberia.phoenix.context.annotation.MetadataGroup;
import cn.com.renberia.phoenix.context.util.StaticContextMetadataGenerator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContextBusTest {

	@BeforeClass
	public static void host() {
		TestHost.start();
	}

	/** fields as a trade declares them */
	public static class Fields {
		/**
		 * Two metadata entries on one getter: the assertions show that the first value becomes the
		 * field's name and the second its starting value, which is read back as the BigDecimal
		 * 0.00.
		 */
		@MetadataGroup({ @Metadata(key = "业务名称", value = "金额"), @Metadata(key = "默认值", value = "0.00") })
		public BigDecimal get_amount() {
			return null;
		}

		@Metadata(key = "pwd", value = "true")
		public List<?> get_names() {
			return null;
		}
	}

	@Test
	public void mountedContextIsFoundAndItsFieldsReadWrittenWithListeners() throws Exception {
		Context context = new Context("busTest", null, StaticContextMetadataGenerator.getFieldsFromAnnotations(new Fields()));
		assertSame(true, ContextBus.getInstance().mount(context));
		IContext found = ContextBus.getInstance().lookup("busTest");
		assertSame(context, found);

		final List<String> calls = new ArrayList<String>();
		// In the expected call order, the field listener runs before the context listener for the
		// same change. The context listener also sees names change from null, because that field
		// has no default.
		found.addContextListener((name, o, n) -> calls.add("context:" + name + ":" + o + "->" + n));
		found.addContextFieldListener("amount", (o, n) -> calls.add("field:" + o + "->" + n));
		assertEquals("金额", found.getField("amount").getName());
		assertEquals("true", found.getField("names").getMetadataValue("pwd"));
		assertEquals(new BigDecimal("0.00"), found.getFieldValue("amount"));
		found.setFieldValue("amount", new BigDecimal("12.50"));
		found.setFieldValue("names", Arrays.asList(new BigDecimal("1.5"), "x"));
		// Both writes show up here in order. First comes amount through both listeners, then names
		// through the context listener alone, since only amount has a field listener.
		assertEquals("[field:0.00->12.50, context:amount:0.00->12.50, context:names:null->[1.5, x]]", calls.toString());

		assertEquals(new BigDecimal("12.50"), found.getFieldValue("amount"));
		assertEquals(Arrays.asList(new BigDecimal("1.5"), "x"), found.getFieldValue("names"));

		// A second unmount of the same id returns false rather than throwing.
		assertSame(true, ContextBus.getInstance().unmount("busTest"));
		assertNull(ContextBus.getInstance().lookup("busTest"));
		assertFalse(ContextBus.getInstance().unmount("busTest"));
	}
}
