package cn.com.renberia.phoenix.context.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.context.Context;
import cn.com.renberia.phoenix.context.ContextField;
import cn.com.renberia.phoenix.context.ContextMetadata;
import cn.com.renberia.phoenix.context.IContext;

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

	private static ContextField field(String id, Class<?> type) {
		return new ContextField(id, Arrays.asList(new ContextMetadata("数据类型", type)));
	}

	@Test
	public void mountedContextIsFoundAndItsFieldsReadWrittenWithListeners() throws Exception {
		Context context = new Context("busTest", null,
				new ContextField[] { field("amount", BigDecimal.class), field("names", List.class) });
		assertSame(true, ContextBus.getInstance().mount(context));
		IContext found = ContextBus.getInstance().lookup("busTest");
		assertSame(context, found);

		final List<String> calls = new ArrayList<String>();
		found.addContextListener((name, o, n) -> calls.add("context:" + name + ":" + o + "->" + n));
		found.addContextFieldListener("amount", (o, n) -> calls.add("field:" + o + "->" + n));
		found.setFieldValue("amount", new BigDecimal("12.50"));
		found.setFieldValue("names", Arrays.asList(new BigDecimal("1.5"), "x"));
		assertEquals("[field:null->12.50, context:amount:null->12.50, context:names:null->[1.5, x]]", calls.toString());

		assertEquals(new BigDecimal("12.50"), found.getFieldValue("amount"));
		assertEquals(Arrays.asList(new BigDecimal("1.5"), "x"), found.getFieldValue("names"));

		assertSame(true, ContextBus.getInstance().unmount("busTest"));
		assertNull(ContextBus.getInstance().lookup("busTest"));
		assertFalse(ContextBus.getInstance().unmount("busTest"));
	}
}
