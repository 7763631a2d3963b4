/*
 * Pops a JCalendar below a component and hands the clicked day to observers as a Calendar in the
 * configured locale. The constructor registers the given text component both as owner and as
 * observer. A click on a day label builds that Calendar, notifies, and hides the popup. parseDate
 * turns text into a Date using the formats of an enclosing PheDateText, or the built-in patterns
 * when there is none, and setSelectedDate shows the result.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * 日期选择弹出框：在输入框下方弹出月历，点击日期后把所选日期（Calendar）通知给观察者（输入框）并关闭。
 */
public class PheDatePicker extends Observable {

	/**
	 * Tried in order, and the first pattern that parses wins.
	 */
	private static final String[] DEFAULT_PATTERNS = { "yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd" };

	private final Component owner;
	private final Locale locale;
	private final JCalendar calendar = new JCalendar();
	private final JPopupMenu popup = new JPopupMenu();

	public PheDatePicker(PheDatePickText.DatePickText observer, Locale locale) {
		// The same DatePickText serves as the owner Component and as an Observer.
		this.owner = observer;
		this.locale = locale == null ? Locale.getDefault() : locale;
		addObserver(observer);
		popup.setLayout(new BorderLayout());
		popup.add(calendar, BorderLayout.CENTER);
		popup.setPreferredSize(new Dimension(220, 180));
		calendar.addDateDoubleClickListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Calendar selected = Calendar.getInstance(PheDatePicker.this.locale);
				selected.setTime(calendar.getSelectDate());
				// Without setChanged, Observable.notifyObservers would do nothing.
				setChanged();
				notifyObservers(selected);
				close();
			}
		});
	}

	/**
	 * 按输入框的日期格式解析文本，无法解析时为 null。
	 */
	public Date parseDate(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		// Walks up from the owner to the nearest PheDateText ancestor; it is null when the owner
		// is not inside one.
		PheDateText dateText = (PheDateText) SwingUtilities.getAncestorOfClass(PheDateText.class, owner);
		SimpleDateFormat[] formats = dateText == null ? null : dateText.getDateStringFormater();
		if (formats == null || formats.length == 0) {
			formats = new SimpleDateFormat[DEFAULT_PATTERNS.length];
			for (int i = 0; i < formats.length; i++) {
				formats[i] = new SimpleDateFormat(DEFAULT_PATTERNS[i], locale);
			}
		}
		for (SimpleDateFormat format : formats) {
			try {
				// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
				// them over. Text matching no format falls through to null.
				format.setLenient(false);
				return format.parse(text.trim());
			} catch (ParseException e) {
				// 换下一个格式
			}
		}
		return null;
	}

	/** 为 null 时选中今天 */
	public void setSelectedDate(Date date) {
		calendar.setSelectDate(date == null ? new Date() : date);
	}

	public void start(Component invoker) {
		// Placed at the invoker's left edge, directly under its bottom.
		popup.show(invoker, 0, invoker.getHeight());
	}

	public boolean isPopup() {
		return popup.isVisible();
	}

	public void close() {
		// Only hides the popup, so the same picker can be shown again with start.
		popup.setVisible(false);
	}
}
