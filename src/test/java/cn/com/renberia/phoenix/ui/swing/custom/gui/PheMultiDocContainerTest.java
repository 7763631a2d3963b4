/*
 * Checks PheMultiDocContainer's page lifecycle and the state events it sends, recorded as
 * "state:index" strings. The expected strings show that an add sends state 1 and then state 3 at
 * the new page's index, while a close sends state 2 first. A listener that marks the event
 * consumed vetoes the pending add or close, and the container then stays as it was.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

public class PheMultiDocContainerTest {

	@Test
	public void addSelectCloseWithStateEventsAndVeto() {
		PheMultiDocContainer container = new PheMultiDocContainer();
		final List<String> events = new ArrayList<String>();
		// The flag is held in a one-element array so the anonymous listener can read a value the
		// test changes later.
		final boolean[] veto = new boolean[1];
		container.addStateChangeListener(new DocContainerSetting.StateChangeListener() {
			public void stateChanged(DocContainerSetting.StateChangeEvent e) {
				events.add(e.getState() + ":" + e.getIndex());
				e.setConsumed(veto[0]);
			}
		});
		JPanel a = new JPanel(), b = new JPanel(), c = new JPanel();
		a.setName("a");
		b.setName("b");
		c.setName("c");
		container.addPage(a, null);
		container.addPage(b, null);
		// Two adds give two 1-then-3 pairs, and the last page added ends up selected.
		assertEquals("[1:0, 3:0, 1:1, 3:1]", events.toString());
		assertSame(b, container.getSelectedPage());

		container.setSelectedPageName("a");
		assertSame(a, container.getSelectedPage());

		// 否决：添加、关闭都不生效
		veto[0] = true;
		container.addPage(c, null);
		// Both events are consumed, so c is never added and a is not closed, leaving two pages
		// with a still selected.
		container.removePage(a);
		assertEquals(2, container.getPageCount());
		assertSame(a, container.getSelectedPage());

		veto[0] = false;
		events.clear();
		container.removePage(a);
		assertEquals(1, container.getPageCount());
		assertSame(b, container.getSelectedPage());
		// Closing a at index 0 gives 2:0 followed by two 3:0 events, with b then alone at index 0.
		assertEquals("[2:0, 3:0, 3:0]", events.toString());
		container.removeAllPage();
		assertNull(container.getSelectedPage());
	}

	@Test
	public void addingAShownPageAgainKeepsOneTabAndFiresNoDelete() {
		PheMultiDocContainer container = new PheMultiDocContainer();
		final List<String> events = new ArrayList<String>();
		container.addStateChangeListener(new DocContainerSetting.StateChangeListener() {
			public void stateChanged(DocContainerSetting.StateChangeEvent e) {
				events.add(e.getState() + ":" + e.getIndex());
			}
		});
		JPanel a = new JPanel();
		a.setName("a");
		container.addPage(a, null);
		// Re-adding a page that is already shown selects it instead of adding a tab, and repeats
		// 1:0 and 3:0 without any state 2.
		container.addPage(a, null);
		assertEquals(1, container.getPageCount());
		assertSame(a, container.getSelectedPage());
		assertEquals("[1:0, 3:0, 1:0, 3:0]", events.toString());
	}
}
