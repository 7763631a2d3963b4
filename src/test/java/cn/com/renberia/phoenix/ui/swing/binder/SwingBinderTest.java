/*
 * Exercises the Swing binding of the widget model end to end. Before any test, the class starts
 * the test host, shows one JFrame holding a JDesktopPane, registers a UIContext over it with a
 * SwingBinder, and keeps a root Composite that every test parents its widgets to. Most tests build
 * and read widgets inside onEdt, which runs on the event dispatch thread and returns the lambda's
 * result. Each test compares the model with the Swing component from mNativeObject. Listener calls
 * go into a list through record and are checked after onEdt returns, showing that a Swing action
 * reached the model.
 */
package cn.com.renberia.phoenix.ui.swing.binder;

import static cn.com.renberia.phoenix.view.TestWorkbench.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.boot.TestHost;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.format.MoneyFormat;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.policy.VerifyPolicy;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.custom.gui.JCalendar;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheText;
import cn.com.renberia.phoenix.ui.verifier.InputVerifier;
import cn.com.renberia.phoenix.ui.verifier.InputVerifyEvent;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.international.platform.InternationalMessages;
import cn.com.renberia.phoenix.ui.layout.BoxLayout;
import cn.com.renberia.phoenix.ui.layout.CardLayout;
import cn.com.renberia.phoenix.ui.layout.FillLayout;
import cn.com.renberia.phoenix.ui.layout.FlowLayout;
import cn.com.renberia.phoenix.ui.layout.FlowLayoutData;
import cn.com.renberia.phoenix.ui.layout.GridLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayoutData;
import cn.com.renberia.phoenix.ui.layout.Layout;
import cn.com.renberia.phoenix.ui.layout.XYLayout;
import cn.com.renberia.phoenix.ui.widget.Calendar;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Dialog;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.Menu;
import cn.com.renberia.phoenix.ui.widget.MenuBar;
import cn.com.renberia.phoenix.ui.widget.MenuItem;
import cn.com.renberia.phoenix.ui.widget.MultiDocumentContainer;
import cn.com.renberia.phoenix.ui.widget.OptionDialog;
import cn.com.renberia.phoenix.ui.widget.PopupMenu;
import cn.com.renberia.phoenix.ui.widget.Window;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.PushButton;
import cn.com.renberia.phoenix.ui.widget.Separator;
import cn.com.renberia.phoenix.ui.widget.SingleDocumentContainer;
import cn.com.renberia.phoenix.ui.widget.Table;
import cn.com.renberia.phoenix.ui.widget.Text;
import cn.com.renberia.phoenix.ui.widget.Tree;
import cn.com.renberia.phoenix.ui.widget.TreeNode;
import cn.com.renberia.phoenix.ui.widget.UIContext;

public class SwingBinderTest {

	/**
	 * Shared by all tests and never cleared, so widgets from earlier tests stay on the same root
	 * and desktop.
	 */
	static Composite root;

	@BeforeClass
	public static void open() throws Exception {
		TestHost.start();
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			JDesktopPane desktop = new JDesktopPane();
			frame.setContentPane(desktop);
			frame.setSize(800, 600);
			frame.setVisible(true);
			// The context is not kept in a variable: root is built from getCurrentUIContext, so
			// constructing the UIContext must leave it current.
			new UIContext(desktop, new SwingBinder());
			root = new Composite(UIContext.getCurrentUIContext());
		});
	}

	/**
	 * Returns a listener that appends the fixed name to got on each event, so got lists events in
	 * the order they arrived.
	 */
	static Listener record(List<String> got, String name) {
		return new Listener() {
			@Override
			public void handleEvent(Event event) {
				got.add(name);
			}
		};
	}

	@Test
	public void textShowsFormattedMoneyAndButtonClickReachesTheModel() throws Exception {
		List<String> got = new ArrayList<String>();
		onEdt(() -> {
			Text text = new Text(root);
			text.setFormat(new MoneyFormat("ddd,ddd.dd"));
			text.setText("1234.5");
			// The Swing editor inside PheText shows the formatted text, while getValue returns the
			// unformatted value with its two decimals kept.
			assertEquals("1,234.50", ((JTextComponent) ((PheText) text.mNativeObject()).getInputEditor()).getText());
			assertEquals("1234.50", text.getValue());
			// 交易提交前的校验：Trade.check 把显示的文字交给控件上的校验器
			InputVerifier verifier = new InputVerifier() {
				@Override
				public boolean verify(InputVerifyEvent e) {
					// Passes only for this text and only when the event carries the displayed text
					// 1,234.50, not the stored value.
					return e.source == text && "1,234.50".equals(e.text);
				}
			};
			text.addInputVerifier(VerifyPolicy.POST_INPUT_CHECK, verifier);
			Trade trade = new Trade(null, root) {
				@Override
				public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
				}
			};
			// The check passes for 1234.5 and fails once the text is 5. After the verifier is
			// removed it passes again, which shows removal takes effect.
			assertTrue(trade.check(text));
			text.setText("5");
			assertFalse(trade.check(text));
			text.removeInputVerifier(VerifyPolicy.POST_INPUT_CHECK, verifier);
			assertTrue(trade.check(text));
			PushButton button = new PushButton(root);
			// doClick on the native button must fire the model's MouseClick listener.
			button.addListener(PHE.EVENTS.MouseClick, record(got, "clicked"));
			((AbstractButton) button.mNativeObject()).doClick();
			return null;
		});
		// Asserted after onEdt returns, so every listener call made on the EDT has already been
		// recorded.
		assertEquals("[clicked]", got.toString());
	}

	@Test
	public void textWithAPopupMenuShowsItsField() throws Exception {
		onEdt(() -> {
			Text text = new Text(root);
			text.setBounds(0, 0, 120, 24);
			// Attaching a PopupMenu to the text must not hide the input editor. After validate
			// lays PheText out, the field has a non-zero size and still shows the text.
			new PopupMenu(text);
			text.setText("abc");
			PheText pheText = (PheText) text.mNativeObject();
			pheText.validate();
			Component field = pheText.getInputEditor();
			assertTrue(field.getWidth() > 0 && field.getHeight() > 0);
			assertEquals("abc", ((JTextComponent) field).getText());
			return null;
		});
	}

	@Test
	public void comboBoxSelectionIsReadFromSwing() throws Exception {
		onEdt(() -> {
			ComboBox combo = new ComboBox(root);
			combo.addItem("1", "一", "v1");
			combo.addItem("2", "二", "v2");
			Component c = (Component) combo.mNativeObject();
			// setSelectedId picks an item by its id, while getSelectedValue returns the third
			// addItem argument of that item.
			combo.setSelectedId("2");
			assertEquals("v2", combo.getSelectedValue());
			assertEquals(2, combo.getItemCount());
			return null;
		});
	}

	@Test
	public void calendarAnswersTheChosenDate() throws Exception {
		onEdt(() -> {
			Calendar calendar = new Calendar(root);
			((JCalendar) calendar.mNativeObject()).setSelectDate(new SimpleDateFormat("yyyyMMdd").parse("20240317"));
			// The date is set on the native JCalendar directly, and the model widget reads it back
			// as yyyy-MM-dd.
			assertEquals("2024-03-17", calendar.getselectDate());
			return null;
		});
	}

	@Test
	public void tableRowsAndCellEdit() throws Exception {
		onEdt(() -> {
			Table table = new Table(root);
			table.addColumn("名称", "name");
			table.addColumn("金额", "amount");
			table.addRow(new Object[] { "a", "1" });
			table.addRow(new Object[] { "b", "2" });
			// Row and column are zero-based here: the second row's amount cell, read back through
			// getRowData(1).get(1).
			table.setCellContentAt(1, 1, "5");
			assertEquals("5", table.getRowData(1).get(1));
			return null;
		});
	}

	@Test
	public void treeCheckStates() throws Exception {
		onEdt(() -> {
			Tree tree = new Tree(root);
			tree.setMultiSelection(true);
			TreeNode r = tree.addRootNode("根", "r");
			TreeNode a = tree.addNode(r, "a", "a");
			tree.addNode(r, "b", "b");
			// Checking a leaves exactly one checked node, so neither its parent r nor its sibling
			// b becomes checked.
			tree.setChecked(a, true);
			List<TreeNode> checked = tree.getCheckedTreeNodes();
			assertEquals(1, checked.size());
			assertEquals("a", checked.get(0).getValue());
			return null;
		});
	}

	@Test
	public void removedTreeNodesCanBeAddedAgain() throws Exception {
		onEdt(() -> {
			Tree tree = new Tree(root);
			tree.addNode(tree.addRootNode("根", "r"), "a", "a");
			// Removing the root by value also removes its child. Rebuilding the same values leaves
			// the root with exactly one child, so no stale node for a remains.
			tree.removeNodeByValue("r");
			assertTrue(tree.getFirstLevelTreeNodes().isEmpty());
			tree.addNode(tree.addRootNode("根", "r"), "a", "a");
			assertEquals(1, tree.getChildren(tree.getNodeByValue("r")).size());
			return null;
		});
	}

	@Test
	public void treeSelectionListenerReadsTheNodeJustClicked() throws Exception {
		List<String> got = new ArrayList<String>();
		onEdt(() -> {
			Tree tree = new Tree(root);
			tree.setBounds(0, 0, 200, 200);
			TreeNode r = tree.addRootNode("根", "r");
			tree.addNode(r, "b", "b");
			tree.addNode(r, "c", "c");
			tree.addListener(PHE.EVENTS.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					List<String> values = new ArrayList<String>();
					for (TreeNode node : tree.getSelectedTreeNodes()) {
						values.add(String.valueOf(node.getValue()));
					}
					got.add(values.toString());
				}
			});
			JTree jTree = (JTree) tree.mNativeObject();
			// Expanding row 0 makes rows 1 and 2 the nodes b and c. A left-button press 2 px
			// inside each row's bounds selects that row, and the listener must see only the node
			// just pressed each time, giving [[b], [c]].
			jTree.expandRow(0);
			for (int row = 1; row <= 2; row++) {
				java.awt.Rectangle bounds = jTree.getRowBounds(row);
				jTree.dispatchEvent(new MouseEvent(jTree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, bounds.x + 2, bounds.y + 2, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
		assertEquals("[[b], [c]]", got.toString());
	}

	@Test
	public void treeSelectionListenerStopsOnceRemoved() throws Exception {
		List<String> got = new ArrayList<String>();
		onEdt(() -> {
			Tree tree = new Tree(root);
			TreeNode r = tree.addRootNode("根", "r");
			tree.addNode(r, "b", "b");
			Listener listener = record(got, "selected");
			tree.addListener(PHE.EVENTS.Selection, listener);
			// Once removed, the listener must not run when row 0 is selected in Swing, so got
			// stays empty.
			tree.removeListener(PHE.EVENTS.Selection, listener);
			((JTree) tree.mNativeObject()).setSelectionRow(0);
			return null;
		});
		assertEquals("[]", got.toString());
	}

	@Test
	public void scaledCaptureWritesJpeg() throws Exception {
		byte[] content = onEdt(() -> {
			Composite panel = new Composite(root);
			panel.setBounds(0, 0, 40, 20);
			// Copies the 40 by 20 panel at scale 0.5 as JPG. Only the presence of content is
			// checked.
			return UIContext.getCurrentUIContext().copyDisplayContent(panel, 0.5, "JPG").getContent();
		});
		assertTrue(content.length > 0);
	}

	/**
	 * Depth-first search for a showing AbstractButton with exactly this text. It returns the first
	 * match in component order, or null. isShowing keeps buttons of windows not on screen from
	 * matching.
	 */
	static AbstractButton find(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing()) {
			return (AbstractButton) c;
		}
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) {
				AbstractButton b = find(child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void multiDocumentContainerOpensAndClosesPages() throws Exception {
		onEdt(() -> {
			MultiDocumentContainer docs = new MultiDocumentContainer(root);
			// openPage returns the page's composite, and the page opened last becomes the selected
			// one. Closing the first page leaves one.
			Composite first = docs.openPage("p1", "页一");
			docs.openPage("p2", "页二");
			assertEquals(2, docs.getPageCount());
			assertEquals("p2", docs.getSelectedPageName());
			docs.closePage(first);
			assertEquals(1, docs.getPageCount());
			return null;
		});
	}

	@Test
	public void windowAndDialogShowAndHide() throws Exception {
		onEdt(() -> {
			Window window = new Window(root, true, true, true, true);
			window.setTitle("窗口");
			window.setSize(300, 200);
			window.show(false);
			Component w = (Component) window.mNativeObject();
			// isShowing on the native component follows the model's show and hide.
			assertTrue(w.isShowing());
			window.hide();
			assertFalse(w.isShowing());
			Dialog dialog = new Dialog(root);
			dialog.setTitle("对话框");
			dialog.show(false);
			assertTrue(((Component) dialog.mNativeObject()).isShowing());
			dialog.hide();
			return null;
		});
	}

	@Test
	public void confirmDialogAnswersTheClickedButton() throws Exception {
		// The one-element array lets the dialog thread hand back its answer. showConfirmDialog
		// runs on its own thread because the test must keep going to find and click a button while
		// the dialog is open.
		int[] answer = { 0 };
		Thread t = new Thread(() -> answer[0] = OptionDialog.showConfirmDialog(root, "确认", "继续?"));
		t.start();
		AbstractButton no = null;
		// Polls up to 50 times, 100 ms apart, searching every window on the EDT for the button
		// labelled InternationalMessages.No.
		for (int i = 0; i < 50 && no == null; i++) {
			Thread.sleep(100);
			no = onEdt(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					AbstractButton b = find(w, InternationalMessages.No);
					if (b != null) {
						return b;
					}
				}
				return null;
			});
		}
		AbstractButton button = no;
		// Clicking No must make showConfirmDialog return 1. join waits up to five seconds for that
		// thread.
		SwingUtilities.invokeAndWait(() -> button.doClick());
		t.join(5000);
		assertEquals(1, answer[0]);
	}

	@Test
	public void menuItemAndPopupReachTheModel() throws Exception {
		List<String> got = new ArrayList<String>();
		onEdt(() -> {
			MenuBar bar = new MenuBar(root);
			Menu menu = new Menu(bar);
			menu.setText("文件");
			MenuItem item = new MenuItem(menu, "open", "打开");
			item.addListener(PHE.EVENTS.Selection, record(got, "open"));
			((AbstractButton) item.mNativeObject()).doClick();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
			// The icon comes from a 4 by 4 PNG written in memory, and the native menu item must
			// show it.
			MenuItem save = new MenuItem(menu, "save", "保存", new Image(png.toByteArray()));
			assertNotNull(((AbstractButton) save.mNativeObject()).getIcon());
			Listener removed = record(got, "removed");
			item.addListener(PHE.EVENTS.Selection, removed);
			// Added and then removed, so the name removed must never appear in got.
			item.removeListener(PHE.EVENTS.Selection, removed);
			assertEquals(1, bar.getMenuCount());
			PopupMenu popup = new PopupMenu(root);
			MenuItem copy = new MenuItem(popup, "copy", "复制");
			copy.addListener(PHE.EVENTS.Selection, record(got, "copy"));
			// The popup must show at a point of root, and its copy item must reach its listener.
			popup.show(10, 10);
			assertTrue(((Component) popup.mNativeObject()).isShowing());
			((AbstractButton) copy.mNativeObject()).doClick();
			((AbstractButton) item.mNativeObject()).doClick();
			return null;
		});
		// The order shows the second click on open came after copy and still reached only the one
		// remaining listener of item.
		assertEquals("[open, copy, open]", got.toString());
	}

	@Test
	public void disposeReachesTheChildrenAfterAWindowItsUserClosed() throws Exception {
		List<String> got = new ArrayList<String>();
		onEdt(() -> {
			Composite panel = new Composite(root);
			Window window = new Window(panel, true, true, true, true);
			window.show(false);
			((JInternalFrame) window.mNativeObject()).doDefaultCloseAction();
			new Label(panel).addListener(PHE.EVENTS.Dispose, record(got, "disposed"));
			panel.dispose();
			return null;
		});
		assertEquals("[disposed]", got.toString());
	}

	@Test
	public void separatorColourGoesToThatSeparatorAlone() throws Exception {
		onEdt(() -> {
			Separator first = new Separator(root);
			Separator second = new Separator(root);
			// Captured before the first separator changes, so the test can show the colour did not
			// spread to the second one.
			java.awt.Color before = ((Component) second.mNativeObject()).getForeground();
			first.setForeground(new cn.com.renberia.phoenix.ui.resource.Color(200, 0, 0));
			assertEquals(new java.awt.Color(200, 0, 0), ((Component) first.mNativeObject()).getForeground());
			assertEquals(before, ((Component) second.mNativeObject()).getForeground());
			return null;
		});
	}

	@Test
	public void layoutsPlaceTheirChildren() throws Exception {
		onEdt(() -> {
			Composite xy = new Composite(root);
			xy.setBounds(0, 0, 400, 300);
			xy.setArc(8);
			assertEquals(8.0, xy.getArc(), 0);
			XYLayout xyLayout = new XYLayout();
			xy.setLayout(xyLayout);
			Label label = new Label(xy);
			// XYLayout sets exactly the given x, y, width and height on the native component.
			xyLayout.addControl(label, 10, 20, 30, 40);
			assertEquals(new java.awt.Rectangle(10, 20, 30, 40), ((Component) label.mNativeObject()).getBounds());
			// Each layout gets two labels added with the data it takes: GridLayoutData for
			// GridLayout, no data through CardLayout's own addControl, FlowLayoutData for
			// FlowLayout, and null for FillLayout and BoxLayout.
			for (Layout layout : new Layout[] { new FillLayout(), new GridLayout(2), new BoxLayout(5, 6),
					new FlowLayout(1, 10, 10, 6), new CardLayout() }) {
				Composite c = new Composite(root);
				c.setBounds(0, 0, 400, 300);
				c.setLayout(layout);
				Label a = new Label(c);
				Label b = new Label(c);
				a.setText("a");
				b.setText("b");
				if (layout instanceof GridLayout) {
					layout.addControl(a, new GridLayoutData());
					layout.addControl(b, new GridLayoutData());
				} else if (layout instanceof CardLayout) {
					((CardLayout) layout).addControl(a);
					((CardLayout) layout).addControl(b);
				} else {
					layout.addControl(a, layout instanceof FlowLayout ? new FlowLayoutData() : null);
					layout.addControl(b, layout instanceof FlowLayout ? new FlowLayoutData() : null);
				}
				// The model layout runs first, then the native doLayout, so the AWT bounds are
				// final before they are read.
				layout.layout();
				((java.awt.Container) c.mNativeObject()).doLayout();
				java.awt.Rectangle ra = ((Component) a.mNativeObject()).getBounds();
				java.awt.Rectangle rb = ((Component) b.mNativeObject()).getBounds();
				// FillLayout and CardLayout give the first label the whole 400 by 300 area. Every
				// other layout must place b to the right of a non-empty a, on the same row.
				if (layout instanceof FillLayout || layout instanceof CardLayout) {
					assertEquals(new java.awt.Rectangle(0, 0, 400, 300), ra);
				} else {
					assertTrue(layout.getClass().getSimpleName(), ra.width > 0 && rb.x >= ra.x + ra.width && rb.y == ra.y);
				}
			}
			return null;
		});
	}

	@Test
	public void singleDocumentContainerKeepsItsPageWhenAnEarlierOneCloses() throws Exception {
		onEdt(() -> {
			SingleDocumentContainer docs = new SingleDocumentContainer(root);
			Composite first = docs.openPage();
			docs.openPage();
			docs.openPage();
			// Closing the first of three pages leaves two. The selected page keeps its selection,
			// so its index shifts from 2 to 1.
			docs.closePage(first);
			assertEquals(2, docs.getPageCount());
			assertEquals(1, docs.getSelectedPageIndex());
			// After clear no page is selected, so the selected name is null.
			docs.clear();
			assertNull(docs.getSelectedPageName());
			return null;
		});
	}
}
