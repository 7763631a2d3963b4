/*
 * Puts four notice components into real frames and drives them with synthesized mouse and
 * component events: the accordion, the scrolling bulletin, the notifier's count tip and the
 * tool-tip pane. Most tests do all their work inside one invokeAndWait. The bulletin tests go to
 * the event thread only for setup and for each press, and the test thread sleeps in between so the
 * items can move. Every test disposes its frame.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import cn.com.renberia.phoenix.ui.widget.ToolTipPane.PopupOrientation;

/** 手风琴、公告栏、消息提醒、提示框：显示各自的条目 */
public class PheNoticeComponentsTest {

	/**
	 * Places the component alone in a visible 300x200 frame, which gives it a size and a layered
	 * pane; the caller must dispose the frame.
	 */
	static JFrame show(JComponent c) {
		JFrame frame = new JFrame();
		frame.add(c);
		frame.setSize(300, 200);
		frame.setVisible(true);
		return frame;
	}

	/** Presses the middle of the scrolling bulletin, and moves away, until an item is selected. */
	static void pressMiddleUntilSelected(PheBulletin bulletin, List<String> got) throws Exception {
		// Makes at most 100 tries 50 ms apart, about five seconds, and stops as soon as the
		// listener has recorded an item.
		for (int i = 0; i < 100 && got.isEmpty(); i++) {
			// Press and exit go in a single event-thread task, so the bulletin never handles a
			// press without the exit that follows it.
			SwingUtilities.invokeAndWait(() -> {
				mouse(bulletin, MouseEvent.MOUSE_PRESSED, bulletin.getWidth() / 2, bulletin.getHeight() / 2);
				mouse(bulletin, MouseEvent.MOUSE_EXITED, 0, 0);
			});
			Thread.sleep(50);
		}
	}

	static void mouse(Component c, int id, int x, int y) {
		// Builds a button-1 press-style event with one click and no popup trigger, delivered
		// synchronously through dispatchEvent.
		c.dispatchEvent(new MouseEvent(c, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void accordionShowsTheClickedBarsContent() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PheAccordion accordion = new PheAccordion();
			JPanel[] pages = { new JPanel(), new JPanel(), new JPanel() };
			for (int i = 0; i < 3; i++) {
				accordion.addBar("栏" + i, null, pages[i]);
			}
			List<Object> selected = new ArrayList<Object>();
			accordion.addSelectionListener(e -> selected.add(e.getSource()));
			JFrame frame = show(accordion);
			// Before any click, the first bar's page is the one attached to the accordion.
			assertSame(accordion, pages[0].getParent());
			PheAccordionBar bar0 = accordion.getBarInfoAt(0).getBar(), bar1 = accordion.getBarInfoAt(1).getBar();
			// A press followed by a release on bar 1 selects it; the assertions below show that
			// only the selected bar's page stays attached.
			mouse(bar1, MouseEvent.MOUSE_PRESSED, 1, 1);
			mouse(bar1, MouseEvent.MOUSE_RELEASED, 1, 1);
			assertEquals(1, accordion.getSelectedIndex());
			assertSame(accordion, pages[1].getParent());
			assertNull(pages[0].getParent());
			assertTrue(bar1.isSelected());
			assertFalse(bar0.isSelected());
			// 0、1 两栏在内容之上，第 2 栏在其下
			assertSame(bar0.getParent(), bar1.getParent());
			// Bars 0 and 1 share one parent, while bar 2 sits under a different parent.
			assertNotSame(bar1.getParent(), accordion.getBarInfoAt(2).getBar().getParent());
			assertEquals("[" + bar1 + "]", selected.toString());
			// clear detaches the shown page; a bar added to the emptied accordion gets index 0, is
			// selected, and its page is attached.
			accordion.clear();
			assertNull(pages[1].getParent());
			accordion.addBar("新栏", null, pages[2]);
			assertEquals(0, accordion.getSelectedIndex());
			assertSame(accordion, pages[2].getParent());
			frame.dispose();
		});
	}

	@Test
	public void bulletinScrollsItsItemsAndAPressSelectsOne() throws Exception {
		PheBulletin bulletin = new PheBulletin();
		List<String> got = new ArrayList<String>();
		JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			bulletin.setInterval(20);
			// Each selection is recorded as id, text and data joined, so the assertion can tell
			// which item was pressed.
			bulletin.addSelectedListener(e -> got.add(e.id + e.text + e.data));
			frame[0] = show(bulletin);
			bulletin.put("n1", "公告一", "d1");
			bulletin.put("n2", "公告二", "d2");
		});
		// 条目从底边滚入，按在中部的条目上即选中该条；指针移开后继续滚动
		pressMiddleUntilSelected(bulletin, got);
		frame[0].dispose();
		assertEquals(1, got.size());
		// Either item may be in the middle when the press lands, depending on how far the items
		// have scrolled.
		assertTrue(got.toString(), got.get(0).equals("n1公告一d1") || got.get(0).equals("n2公告二d2"));
	}

	@Test
	public void bulletinShownEmptyScrollsItemsAddedLater() throws Exception {
		PheBulletin bulletin = new PheBulletin();
		List<String> got = new ArrayList<String>();
		JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			bulletin.setInterval(20);
			bulletin.addSelectedListener(e -> got.add(e.id));
			frame[0] = show(bulletin);
		});
		// Lets the empty bulletin run for a while before its first item arrives.
		Thread.sleep(200);
		SwingUtilities.invokeAndWait(() -> bulletin.put("n1", "公告一", "d1"));
		pressMiddleUntilSelected(bulletin, got);
		frame[0].dispose();
		assertEquals("[n1]", got.toString());
	}

	@Test
	public void notifierShowsTheMessageCountInItsTip() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PheNotifier notifier = new PheNotifier();
			JFrame frame = show(notifier);
			// After three offers with a limit of 2, the tip shows 2 and the stored messages are m1
			// and m2, so the offer past the limit is not kept.
			notifier.setLimit(2);
			notifier.offer(new PheNotifier.MessageNode("m1", "一"));
			notifier.offer(new PheNotifier.MessageNode("m2", "二"));
			notifier.offer(new PheNotifier.MessageNode("m3", "三"));
			// The tip lives in the frame's layered pane on the palette layer, not inside the
			// notifier itself.
			assertSame(frame.getLayeredPane(), notifier.tip.getParent());
			assertEquals(JLayeredPane.PALETTE_LAYER.intValue(), JLayeredPane.getLayer(notifier.tip));
			assertEquals("2", notifier.tip.getText());
			assertEquals("m2", notifier.getMessge(1).getId());
			// poll returns the oldest message and the tip count drops to 1; clear then hides the
			// tip.
			assertEquals("m1", notifier.poll().getId());
			assertEquals("1", notifier.tip.getText());
			notifier.clear();
			assertFalse(notifier.tip.isVisible());
			frame.dispose();
		});
	}

	@Test
	public void notifierShowsMessagesOfferedBeforeItIsShown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PheNotifier notifier = new PheNotifier();
			// The message is offered before the notifier has a frame, and the tip must still reach
			// the layered pane once the notifier is shown.
			notifier.offer(new PheNotifier.MessageNode("m1", "一"));
			JFrame frame = show(notifier);
			assertSame(frame.getLayeredPane(), notifier.tip.getParent());
			assertEquals("1", notifier.tip.getText());
			frame.dispose();
		});
	}

	@Test
	public void toolTipPaneShowsItsLinesAndClosesOnItsCloseSign() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JButton target = new JButton("目标");
			JFrame frame = show(target);
			// Opens a pane for the button with a width argument of 80; the second line does not
			// fit and must come back starting with its text and ending in "...".
			PheToolTipPane tip = PheToolTipPane.open(new String[] { "短", "很长很长很长很长很长很长的一行提示" }, null, null, null, null,
					target, PopupOrientation.RightTop, -1, -1, -1, -1, 80, -1, -1);
			assertSame(frame.getLayeredPane(), tip.getParent());
			// The pane is placed in the layered pane on the modal layer.
			assertEquals(JLayeredPane.MODAL_LAYER.intValue(), JLayeredPane.getLayer(tip));
			assertEquals("短", tip.items[0]);
			assertTrue(tip.items[1], tip.items[1].startsWith("很长") && tip.items[1].endsWith("..."));
			// 向右上方弹出：框底边落在目标上边中点
			assertEquals(SwingUtilities.convertPoint(target, target.getWidth() / 2, 0, frame.getLayeredPane()),
					new java.awt.Point(tip.getX(), tip.getY() + tip.getHeight()));
			// 目标移动后提示框跟随
			target.setLocation(target.getX() + 30, target.getY() + 20);
			// The move event is dispatched by hand so the pane can reposition itself within this
			// same event-thread task.
			target.dispatchEvent(new ComponentEvent(target, ComponentEvent.COMPONENT_MOVED));
			assertEquals(SwingUtilities.convertPoint(target, target.getWidth() / 2, 0, frame.getLayeredPane()),
					new java.awt.Point(tip.getX(), tip.getY() + tip.getHeight()));
			// 比省略号还窄的宽度只留下省略号
			PheToolTipPane narrow = PheToolTipPane.open(new String[] { "很长的提示" }, null, null, null, null,
					target, PopupOrientation.RightTop, -1, -1, -1, -1, 8, -1, -1);
			assertEquals("...", narrow.items[0]);
			narrow.close();
			// A click 8 pixels in from the top-right corner lands on the close sign; the pane must
			// end up closed and detached.
			mouse(tip, MouseEvent.MOUSE_CLICKED, tip.getWidth() - 8, 8);
			assertTrue(tip.isClosed());
			assertNull(tip.getParent());
			frame.dispose();
		});
	}
}
