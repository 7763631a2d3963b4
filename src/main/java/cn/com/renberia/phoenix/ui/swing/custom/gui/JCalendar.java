/*
 * Shows one month as a grid of 42 day labels that starts on the Sunday on or before the 1st, so
 * days of the neighbouring months fill the edges. Two Calendar objects hold the state: month is
 * pinned to the first day of the shown month, and selected is the chosen day. Most setters and
 * clicks change one of them, or a look field, and then call refresh. refresh rebuilds every
 * label's text, image, colour and date from that state. A day click updates selected, may switch
 * the month, and then notifies listeners with a PHE MouseClick event.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 月历：标题栏（上月、年月、下月），星期栏，6行7列的日期。点击日期即选中该日期，
 * 并通知日期点击监听器；日期可单独标记颜色，选中日期旁可弹出提示窗口。
 */
public class JCalendar extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Ordered Sunday first to match the grid, whose first column is derived from DAY_OF_WEEK,
	 * where Calendar.SUNDAY is 1.
	 */
	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };

	/** 当前显示的月份（当月1日） */
	private Calendar month = Calendar.getInstance();
	/**
	 * Defaults to now. Only its year, month and day matter, since every comparison goes through
	 * isSameDay.
	 */
	private Calendar selected = Calendar.getInstance();
	private ImagePanel titlePanel = new ImagePanel(new BorderLayout());
	private ImagePanel weekPanel = new ImagePanel(new GridLayout(1, 7));
	private JPanel dayPanel = new JPanel(new GridLayout(6, 7));
	private ImageLabel leftArrow = new ImageLabel("<");
	private ImageLabel rightArrow = new ImageLabel(">");
	private JLabel titleLabel = new JLabel("", SwingConstants.CENTER);
	/**
	 * dayLabels[i] shows dayDates[i]; refresh keeps the two arrays aligned, and the click handlers
	 * read the date by the same index.
	 */
	private ImageLabel[] dayLabels = new ImageLabel[42];
	private Date[] dayDates = new Date[42];
	private Color dayForeground = Color.BLACK;
	private Color todayForeground = Color.RED;
	private ImageIcon dateImage, dateClickImage, dateDisableImage;
	/**
	 * Keys come from key(), with a 1-based month and no padding: year Y, month 3, day 5 gives
	 * "Y-3-5".
	 */
	private Map<String, Color> dateLabelColors = new HashMap<String, Color>();
	private List<Listener> dateClickListeners = new ArrayList<Listener>();
	/**
	 * At most one popup is kept; popWindow and removePopWindow dispose the previous one before it
	 * is dropped.
	 */
	private PopWindow popWindow;

	public JCalendar() {
		super(new BorderLayout());
		// Pins month to day 1 so refresh can derive the grid start from that day's weekday.
		month.set(Calendar.DAY_OF_MONTH, 1);
		JPanel north = new JPanel(new BorderLayout());
		north.add(titlePanel, BorderLayout.NORTH);
		north.add(weekPanel, BorderLayout.SOUTH);
		titlePanel.add(leftArrow, BorderLayout.WEST);
		titlePanel.add(titleLabel, BorderLayout.CENTER);
		titlePanel.add(rightArrow, BorderLayout.EAST);
		for (String week : WEEKS) {
			weekPanel.add(new JLabel(week, SwingConstants.CENTER));
		}
		add(north, BorderLayout.NORTH);
		add(dayPanel, BorderLayout.CENTER);
		leftArrow.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Calendar.add carries into the year, so going back from January shows December of
				// the previous year.
				month.add(Calendar.MONTH, -1);
				refresh();
			}
		});
		rightArrow.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				month.add(Calendar.MONTH, 1);
				refresh();
			}
		});
		for (int i = 0; i < dayLabels.length; i++) {
			final int index = i;
			dayLabels[i] = new ImageLabel("");
			dayLabels[i].addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// dayDates is read at click time, so it holds whatever the latest refresh put
					// in this cell.
					selected.setTime(dayDates[index]);
					// A click on a day outside the shown month also switches the view to that
					// day's month.
					if (!isSameMonth(selected, month)) {
						month.setTime(dayDates[index]);
						month.set(Calendar.DAY_OF_MONTH, 1);
					}
					// Redrawing happens before listeners run, so they see the new grid and
					// getSelectDate already returns the clicked day.
					refresh();
					fireDateClick(e);
				}
			});
			dayPanel.add(dayLabels[i]);
		}
		// Fills the labels and dayDates before any click handler can read them.
		refresh();
	}

	private static boolean isSameMonth(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return isSameMonth(a, b) && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * refresh passes Calendar.MONTH + 1, so callers of the public colour methods must use 1-based
	 * months for their keys to match.
	 */
	private static String key(int year, int month, int day) {
		return year + "-" + month + "-" + day;
	}

	/**
	 * One Event is shared by all listeners. data is the selected Date, and x and y are in the
	 * clicked label's coordinates. The loop runs over a copy, so listeners added during
	 * notification are not called this time.
	 */
	private void fireDateClick(MouseEvent e) {
		Event event = new Event();
		event.type = PHE.EVENTS.MouseClick;
		event.data = getSelectDate();
		event.x = e.getX();
		event.y = e.getY();
		event.time = e.getWhen();
		for (Listener listener : new ArrayList<Listener>(dateClickListeners)) {
			listener.handleEvent(event);
		}
	}

	/** 按当前月份与选中日期重画日期 */
	private void refresh() {
		// MONTH is 0-based, hence the +1: Calendar.MONTH 2 is shown as 3月.
		titleLabel.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		Calendar day = (Calendar) month.clone();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so stepping back DAY_OF_WEEK - 1 days reaches the
		// grid's first Sunday. If the 1st is a Wednesday (4), the grid starts three days earlier
		// and the 1st lands at index 3. The 1st is never past index 6, so even a 31-day month ends
		// by index 36, within the 42 cells.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		Calendar today = Calendar.getInstance();
		for (int i = 0; i < dayLabels.length; i++) {
			ImageLabel label = dayLabels[i];
			dayDates[i] = day.getTime();
			label.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			boolean inMonth = isSameMonth(day, month);
			label.setEnabled(inMonth);
			// Days outside the month always get the disabled image, even when selected; inside it,
			// the selected day gets the click image.
			label.image = !inMonth ? dateDisableImage : isSameDay(day, selected) ? dateClickImage : dateImage;
			// The today colour is applied even when today falls in an adjacent month's cell.
			label.setForeground(isSameDay(day, today) ? todayForeground : dayForeground);
			Color mark = dateLabelColors.get(key(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
					day.get(Calendar.DAY_OF_MONTH)));
			// The light-blue highlight appears only when no click image is set, so the image takes
			// over marking the selection. A marked colour always wins and makes the label opaque.
			// Every label gets a background, but ImageLabel only fills it when opaque.
			boolean isSelected = inMonth && isSameDay(day, selected) && dateClickImage == null;
			label.setOpaque(mark != null || isSelected);
			label.setBackground(mark != null ? mark : new Color(0xcc, 0xe0, 0xff));
			// Adding one day rolls across month and year ends, so the 42 cells are consecutive
			// dates.
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		repaint();
	}

	public Date getSelectDate() {
		return selected.getTime();
	}

	/** 选中并显示指定日期 */
	public void setSelectDate(Date date) {
		// date must not be null, since Calendar.setTime dereferences it.
		selected.setTime(date);
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		refresh();
	}

	public void addDateClickListener(Listener listener) {
		dateClickListeners.add(listener);
	}

	/**
	 * Attaches the same adapter to all 42 day labels, so it hears every mouse event on them,
	 * single clicks included.
	 */
	public void addDateDoubleClickListener(MouseAdapter mouseAdapter) {
		for (JLabel label : dayLabels) {
			label.addMouseListener(mouseAdapter);
		}
	}

	/** 在选中日期旁弹出提示窗口 */
	public void popWindow(String[] messages, Color color1, Color color2) {
		// Any earlier popup is closed first. If no on-screen cell shows the selected day,
		// popWindow stays null and nothing appears.
		removePopWindow();
		for (int i = 0; i < dayLabels.length; i++) {
			Calendar day = Calendar.getInstance();
			day.setTime(dayDates[i]);
			if (isSameDay(day, selected) && dayLabels[i].isShowing()) {
				popWindow = new PopWindow(messages, dayLabels[i], color1, color2);
			}
		}
	}

	public void removePopWindow() {
		if (popWindow != null) {
			popWindow.dispose();
			popWindow = null;
		}
	}

	public void setDateLabelColor(int year, int month, int day, Color color) {
		// A null colour is stored but reads back as no mark, so refresh treats it like a cleared
		// date.
		dateLabelColors.put(key(year, month, day), color);
		refresh();
	}

	public Color getDateLabelColor(int year, int month, int day) {
		return dateLabelColors.get(key(year, month, day));
	}

	public void clearDateLabelColor(int year, int month, int day) {
		dateLabelColors.remove(key(year, month, day));
		refresh();
	}

	public void setTitleFont(Font font) {
		titleLabel.setFont(font);
	}

	public void setDayFont(Font font) {
		for (JLabel label : dayLabels) {
			label.setFont(font);
		}
	}

	public void setTitleBackground(ImageIcon image) {
		titlePanel.image = image;
		titlePanel.repaint();
	}

	public void setWeekBackground(ImageIcon image) {
		weekPanel.image = image;
		weekPanel.repaint();
	}

	public void setWeekForeground(Color color) {
		// Only the seven weekday labels added in the constructor are children here.
		for (int i = 0; i < weekPanel.getComponentCount(); i++) {
			weekPanel.getComponent(i).setForeground(color);
		}
	}

	public void setDayForeground(Color color) {
		dayForeground = color;
		refresh();
	}

	public void setTodayForeground(Color color) {
		todayForeground = color;
		refresh();
	}

	public void setLeftArrow(ImageIcon image) {
		leftArrow.setArrow(image);
	}

	public void setLeftArrowHover(ImageIcon image) {
		// Used only on mouse enter and exit; leaving restores arrowImage, which is null until
		// setLeftArrow is called.
		leftArrow.hoverImage = image;
	}

	public void setRightArrow(ImageIcon image) {
		rightArrow.setArrow(image);
	}

	public void setRightArrowHover(ImageIcon image) {
		rightArrow.hoverImage = image;
	}

	public void setDateDisableImage(ImageIcon image) {
		dateDisableImage = image;
		// Each image setter refreshes, because only refresh assigns label.image.
		refresh();
	}

	public void setDateImage(ImageIcon image) {
		dateImage = image;
		refresh();
	}

	public void setDateClickImage(ImageIcon image) {
		dateClickImage = image;
		refresh();
	}

	/** 绘制拉伸背景图片的面板 */
	private static class ImagePanel extends JPanel {
		private static final long serialVersionUID = 1L;
		/**
		 * Package-visible so the outer class can assign it directly before repainting.
		 */
		ImageIcon image;

		ImagePanel(java.awt.LayoutManager layout) {
			super(layout);
		}

		/**
		 * The normal background is painted first, then the image is stretched to the panel's
		 * current size.
		 */
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (image != null) {
				g.drawImage(image.getImage(), 0, 0, getWidth(), getHeight(), this);
			}
		}
	}

	/** 居中文字、可带拉伸背景图片与悬停图片的标签 */
	private static class ImageLabel extends JLabel {
		private static final long serialVersionUID = 1L;
		/**
		 * image is the stretched background set by refresh, arrowImage is the icon restored on
		 * mouse exit, and hoverImage is shown on mouse enter.
		 */
		ImageIcon image, arrowImage, hoverImage;

		ImageLabel(String text) {
			super(text, SwingConstants.CENTER);
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					if (hoverImage != null) {
						setIcon(hoverImage);
					}
				}

				public void mouseExited(MouseEvent e) {
					if (hoverImage != null) {
						setIcon(arrowImage);
					}
				}
			});
		}

		void setArrow(ImageIcon image) {
			arrowImage = image;
			setIcon(image);
			// With an image the text is cleared so only the icon shows; with null the current
			// text, such as "<", is kept.
			setText(image == null ? getText() : null);
		}

		/**
		 * Replaces JComponent's ui.update path so the stretched image can sit between the
		 * background fill and the text and icon that the UI delegate paints.
		 */
		protected void paintComponent(Graphics g) {
			if (isOpaque()) {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			if (image != null) {
				g.drawImage(image.getImage(), 0, 0, getWidth(), getHeight(), this);
			}
			ui.paint(g, this);
		}
	}
}
