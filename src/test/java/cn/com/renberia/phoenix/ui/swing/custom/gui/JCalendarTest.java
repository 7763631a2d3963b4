package cn.com.renberia.phoenix.ui.swing.custom.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;

/**
 * Tests the JCalendar day grid and the PheDatePickText popup. Each test finds day labels by their
 * text and dispatches mouse events to them directly, so no real clicks are used. clickDay searches
 * a container recursively and clicks an enabled JLabel with matching text. The tests then check
 * the selected date and the Date passed to the click listener.
 */
public class JCalendarTest {

	/** 点击本月中文字为 text 的日期 */
	private static void clickDay(Container container, String text) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof JLabel && text.equals(((JLabel) comp).getText()) && comp.isEnabled()) {
				// A MOUSE_CLICKED event with one click at (1, 1) of the label.
				comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				return;
			} else if (comp instanceof Container) {
				clickDay((Container) comp, text);
			}
		}
	}

	@Test
	public void calendarReturnsClickedDate() throws Exception {
		JCalendar calendar = new JCalendar();
		// Selecting 5 March 2024 puts March on the grid. Clicking 17 must change the selection to
		// 20240317 and pass that same Date as event.data.
		calendar.setSelectDate(new SimpleDateFormat("yyyyMMdd").parse("20240305"));
		final Object[] clicked = new Object[1];
		calendar.addDateClickListener(new Listener() {
			public void handleEvent(Event event) {
				clicked[0] = event.data;
			}
		});
		clickDay(calendar, "17");
		assertEquals("20240317", new SimpleDateFormat("yyyyMMdd").format(calendar.getSelectDate()));
		assertEquals(calendar.getSelectDate(), clicked[0]);
	}

	@Test
	public void datePickerPutsChosenDateIntoText() throws Exception {
		final PheDatePickText text = new PheDatePickText();
		final JFrame frame = new JFrame();
		// Runs on the EDT. The frame is shown first so the editor can take the press that opens
		// the picker.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.add(text);
				frame.setSize(300, 300);
				frame.setVisible(true);
				Component editor = text.getInputEditor();
				editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
				assertTrue(text.datePicker.isPopup());
				// The picker is searched for in every open window, and clicking day 1 must close
				// it.
				for (Window window : Window.getWindows()) {
					clickDay(window, "1");
				}
				assertFalse(text.datePicker.isPopup());
			}
		});
		frame.dispose();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// The expected date is day 1 of the current month, which is the month the picker showed.
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(format.format(first.getTime()), format.format(text.getDate()));
	}
}
