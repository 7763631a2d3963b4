/*
 * Opens a Teller trade from the class path and checks three delegates fetched with getDelegate.
 * The first resolves project resource paths, the second fills a ComboBox from the project's
 * "currency" data source, and the third binds a Text to a context field in both directions. The
 * workbench is opened once for the class, and each test opens and exits its own trade on the event
 * thread.
 */
package cn.com.renberia.phoenix.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.context.annotation.Metadata;
import cn.com.renberia.phoenix.resource.ResourceManager;
import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.delegate.IComboUtil;
import cn.com.renberia.phoenix.trade.ui.delegate.IContextBinder;
import cn.com.renberia.phoenix.trade.ui.delegate.IProjectResourceDelegate;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Text;

public class TradeDelegatesTest {

	public static class Teller extends Trade {
		public Teller(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
		}

		@Metadata(key = "业务名称", value = "户名")
		public String get_name() {
			return null;
		}
	}

	@BeforeClass
	public static void workbench() throws Exception {
		TestWorkbench.open();
	}

	/**
	 * Callers run it inside onEdt, and each call opens a new trade.
	 */
	static Teller open() throws Exception {
		return (Teller) PlatformUI.getWorkbench().getTradeContainer().synOpenTrade(null, Teller.class.getName(), OpenTradeStyle.NORMAL,
				null, null, new HashMap<String, Object>(), null);
	}

	@Test
	public void resourcePathsOfBothFormsReachTheTradesProject() throws Exception {
		TestWorkbench.onEdt(() -> {
			Teller trade = open();
			// a trade on the class path: its project is its class-path root, also its classes folder
			File classFile = new File(new File(Teller.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
					Teller.class.getName().replace('.', '/') + ".class");
			assertEquals(classFile, trade.getTradeFile(trade.getProjectName(), trade.getTradeCode()));
			assertEquals(classFile.getParentFile(), trade.getTradeDir());
			// A bare name resolves inside the trade's directory, the folder of its class file.
			assertEquals(classFile, trade.getTradeSiblingFile(classFile.getName()));

			// "/project/..." is in the workspace
			File project = new File(ResourceManager.getInstance().getWorkspaceRoot(), "trades");
			IProjectResourceDelegate resources = trade.getDelegate(IProjectResourceDelegate.class);
			try {
				resources.setResourceContent("/trades/resource/a.txt", new ByteArrayInputStream("ab".getBytes()));
				// The append follows the set, so "ab" plus "c" gives the 3-byte file checked
				// below.
				resources.appendResourceContent("/trades/resource/a.txt", new ByteArrayInputStream("c".getBytes()));
				assertEquals(new File(project, "resource/a.txt"), trade.getProjectResource("/trades/resource/a.txt"));
				// The listing returns paths relative to the workspace root, without a leading
				// slash.
				assertEquals(Arrays.asList("trades/resource/a.txt"), trade.listResourceFiles("/trades", true));
				assertEquals(3, trade.getProjectResource("/trades/resource/a.txt").length());
			} finally {
				// Reverse order visits files before their folders, so each folder is empty when it
				// is deleted.
				Files.walk(project.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
			// A relative path that names no existing file resolves to null.
			assertNull(trade.getProjectResource("resource/none.txt"));
			trade.exitNoInterrupt(0);
			return null;
		});
	}

	@Test
	public void comboUtilRendersTheProjectsDataSourceIntoAComboBox() throws Exception {
		TestWorkbench.onEdt(() -> {
			Teller trade = open();
			IComboUtil combos = trade.getDelegate(IComboUtil.class);
			ComboBox combo = new ComboBox(trade);
			combos.renderDataSource(combo, "currency");
			// Only the first two entries are compared, id CNY and text 人民币, since an item may
			// carry more values.
			assertArrayEquals(new Object[] { "CNY", "人民币" }, Arrays.copyOf(combo.getItems()[0], 2));
			combos.renderDataSourceWithOutKeys(combo, "currency", "code", Arrays.asList("id", "text"));
			// Keyed by "code" and shown with id and text, item 1 becomes 840 with "USD|美元", the
			// two display columns joined by "|".
			assertArrayEquals(new Object[] { "840", "USD|美元" }, Arrays.copyOf(combo.getItems()[1], 2));
			combos.renderDataSourceByValues(combo, "currency", "text", Arrays.asList("USD"));
			// Filtering the "text" column by the values list keeps a single item.
			assertEquals(1, combo.getItemCount());
			combos.renderDataSourceByIndex(combo, "currency", "text", 1, 0);
			assertEquals("USD", combo.getSelectedId());
			// Looks an item up by id and returns its columns as a map, here code 840 for USD.
			assertEquals("840", combos.getDataSourceItemById("currency", "USD").get("code"));
			trade.exitNoInterrupt(0);
			return null;
		});
	}

	@Test
	public void contextBinderKeepsControlAndContextFieldTogether() throws Exception {
		Text text = TestWorkbench.onEdt(() -> {
			Teller t = open();
			// A value set before binding fills the control when bind runs.
			t.getContext().setFieldValue("name", "张三");
			Text name = new Text(t);
			t.getDelegate(IContextBinder.class).bind(name, "name");
			assertEquals("张三", name.getText());
			// The change made in the control is visible in the context field right away.
			name.setText("李四");
			assertEquals("李四", t.getContext().getFieldValue("name"));
			// The text is read again in a separate onEdt call, after this task has finished.
			t.getContext().setFieldValue("name", "王五");
			return name;
		});
		// the control follows the field on the UI thread
		TestWorkbench.onEdt(() -> {
			assertEquals("王五", text.getText());
			((Trade) text.getContainer()).exitNoInterrupt(0);
			return null;
		});
	}
}
