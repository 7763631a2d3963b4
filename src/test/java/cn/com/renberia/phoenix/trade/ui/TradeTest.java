/*
 * Opens trades in a test workbench's trade container and checks screen-state save and restore,
 * re-enabling a control after failing background work, and the character-grid text of a screen.
 * Three Trade subclasses supply the screens: Form has labelled inputs plus plain public fields,
 * Blank has nothing, and Tabs holds a table on its second tab page. All widget work runs through
 * TestWorkbench.onEdt, which also carries return values out to the test thread. Each opened trade
 * is exited at the end.
 */
package cn.com.renberia.phoenix.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.trade.ui.utils.TradeUtil;
import cn.com.renberia.phoenix.ui.widget.CheckBox;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.TabContainer;
import cn.com.renberia.phoenix.ui.widget.TabPage;
import cn.com.renberia.phoenix.ui.widget.Table;
import cn.com.renberia.phoenix.ui.widget.Text;
import cn.com.renberia.phoenix.view.TestWorkbench;
import cn.com.renberia.phoenix.view.TradeContainer;

public class TradeTest {

	/**
	 * Set once before the tests and shared by every open call.
	 */
	static TradeContainer container;

	public static class Form extends Trade {
		Label title;
		Text name;
		ComboBox kind;
		CheckBox vip;
		/**
		 * The public fields visits and notes travel in the saved data string along with the
		 * controls, whereas secret is marked non-serializable and comes back null.
		 */
		public int visits;
		public List<String> notes;
		@FieldMetadata(serializable = false)
		public String secret;

		public Form(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
			title = control(new Label(this), "title", 0, 0, 40);
			title.setText("户名");
			name = control(new Text(this), "name", 48, 0, 80);
			vip = control(new CheckBox(this), "vip", 0, 30, 40);
			vip.setText("VIP");
			kind = control(new ComboBox(this), "kind", 48, 30, 80);
			kind.addItems(new String[] { "01-对私", "02-对公" });
		}

		<T extends Control> T control(T c, String name, int x, int y, int width) {
			// Gives each control a name and a fixed height of 20, and returns it with its own type
			// so a caller can store it in a typed field or chain a call.
			c.setName(name);
			c.setBounds(x, y, width, 20);
			return c;
		}
	}

	public static class Blank extends Trade {
		public Blank(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
		}
	}

	public static class Tabs extends Trade {
		TabContainer tabs;
		Table table;

		public Tabs(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
			tabs = new TabContainer(this);
			tabs.setName("tabs");
			tabs.setBounds(0, 0, 300, 200);
			new TabPage(tabs, "一");
			table = new Table(new TabPage(tabs, "二"));
			table.setName("table");
		}
	}

	@BeforeClass
	public static void open() throws Exception {
		container = TestWorkbench.open().getTradeContainer();
	}

	static <T extends Trade> T open(Class<T> type) throws Exception {
		// Opens the trade synchronously in NORMAL style with an empty import map and casts it to
		// the requested class.
		return type.cast(container.synOpenTrade(null, type.getName(), OpenTradeStyle.NORMAL, null, null, new HashMap<String, Object>(),
				null));
	}

	@Test
	public void screenStateIsSavedAndRestoredIntoAnotherTrade() throws Exception {
		TestWorkbench.onEdt(() -> {
			Form a = open(Form.class);
			a.name.setText("张三");
			a.kind.setSelectedId("02");
			a.vip.setSelection(true);
			a.visits = 3;
			a.notes = new ArrayList<String>(Arrays.asList("x", "y"));
			a.secret = "pin";
			// a control that only the saved trade has is created on restore
			Text extra = a.control(new Text(a), "extra", 0, 60, 80);
			extra.setText("附加");
			// Taken after the extra control and field values are set, so the string holds all of
			// them.
			String saved = a.getTradeComponentDataString();

			Form b = open(Form.class);
			b.setTradeComponentDataString(saved);
			assertEquals("张三", b.name.getText());
			assertEquals("02", b.kind.getSelectedId());
			assertTrue(b.vip.getSelection());
			assertEquals(3, b.visits);
			assertEquals(Arrays.asList("x", "y"), b.notes);
			assertNull(b.secret);
			// The control that exists only in the saved trade is appended after Form's own four
			// children, so it is the last child of b.
			Text restored = (Text) b.getChildren().get(b.getChildren().size() - 1);
			assertEquals("extra", restored.getName());
			assertEquals("附加", restored.getText());
			a.exitNoInterrupt(0);
			b.exitNoInterrupt(0);
			return null;
		});
	}

	@Test
	public void aControlLockedForFailingWorkIsUnlocked() throws Exception {
		// The form is opened on the event thread and handed back, so the later lambdas act on the
		// same instance.
		Form form = TestWorkbench.onEdt(() -> open(Form.class));
		TestWorkbench.onEdt(() -> {
			// Locks form.name by disabling it while the work runs off the UI thread. The work
			// throws, so only the failure path can enable it again.
			form.runOnNonUIThread(form.name, Trade.LockStyle_setEnabled, () -> {
				throw new IllegalStateException("stop");
			});
			return null;
		});
		// Polls up to 100 times, 50 ms apart, for about 5 s. It reads isEnable on the event thread
		// each time, and the assertion after the loop reports a timeout.
		for (int i = 0; i < 100 && !TestWorkbench.onEdt(() -> form.name.isEnable()); i++) {
			Thread.sleep(50);
		}
		assertTrue(TestWorkbench.onEdt(() -> form.name.isEnable()));
		TestWorkbench.onEdt(() -> {
			form.exitNoInterrupt(0);
			return null;
		});
	}

	@Test
	public void savedContainerWithItsChildIsRestoredOnce() throws Exception {
		TestWorkbench.onEdt(() -> {
			Form a = open(Form.class);
			Composite box = a.control(new Composite(a), "box", 0, 60, 80);
			a.control(new Text(box), "inner", 0, 0, 80).setText("附加");
			String saved = a.getTradeComponentDataString();

			Form b = open(Form.class);
			b.setTradeComponentDataString(saved);
			List<Control> boxes = new ArrayList<Control>();
			for (Control c : b.getChildren()) {
				if ("box".equals(c.getName())) {
					boxes.add(c);
				}
			}
			// Exactly one box proves the restore does not add a second copy when it meets the
			// saved container and also its saved child.
			assertEquals(1, boxes.size());
			assertEquals("附加", ((Text) ((Composite) boxes.get(0)).getChildren().get(0)).getText());
			a.exitNoInterrupt(0);
			b.exitNoInterrupt(0);
			return null;
		});
	}

	@Test
	public void screenIsRenderedAsTextOnACharacterGrid() throws Exception {
		Form form = TestWorkbench.onEdt(() -> {
			Form f = open(Form.class);
			f.name.setText("张三");
			f.kind.setSelectedId("02");
			f.vip.setSelection(true);
			Table table = f.control(new Table(f), "table", 0, 60, 200);
			table.addColumn("名称", "name");
			table.addColumn("金额", "amount");
			table.addRow(new Object[] { "李四", "5" });
			return f;
		});
		// Every line is padded to 18 GBK columns. For example "名称" is 4 columns, then 10 spaces,
		// then "金额" is 4 columns, and the empty rows between control rows are 18 spaces.
		TestWorkbench.onEdt(() -> {
			// table cells are measured in GBK like the rest of the screen
			assertEquals("户名  [张三      ]\n" + " ".repeat(18) + "\nVIP   [02-对公   ]\n" + " ".repeat(18)
					+ "\n名称          金额\n李四          5   ", TradeUtil.getTradeScreenData(form));
			form.exitNoInterrupt(0);

			Blank blank = open(Blank.class);
			// A trade with no controls renders as an empty string, not as a blank grid.
			assertEquals("", TradeUtil.getTradeScreenData(blank));
			blank.exitNoInterrupt(0);
			return null;
		});
	}

	@Test
	public void tableOnAHiddenTabPageIsRestoredWithItsColumnsRowsAndVisibility() throws Exception {
		TestWorkbench.onEdt(() -> {
			Tabs a = open(Tabs.class);
			a.table.addColumn("名称", "name");
			a.table.addColumn("金额", "amount");
			a.table.addColumn("备注", "memo");
			a.table.addRow(new Object[] { "李四", "5", "x" });
			a.table.addRow(new Object[] { "王五", "6", "y" });
			String saved = a.getTradeComponentDataString();

			Tabs b = open(Tabs.class);
			b.table.addColumn("名称", "name");
			b.table.addColumn("金额", "amount");
			b.table.addRow(new Object[] { "赵六", "7" });
			// b starts with two columns and one row. The restore must replace both with the saved
			// three columns and two rows, even though the table sits on the second, non-selected
			// tab page.
			b.setTradeComponentDataString(saved);
			assertEquals("memo", b.table.getColumnMetadatas().get(2).name);
			assertEquals("[[李四, 5, x], [王五, 6, y]]", b.table.getData().toString());
			assertTrue(b.table.isVisible());
			a.exitNoInterrupt(0);
			b.exitNoInterrupt(0);
			return null;
		});
	}
}
