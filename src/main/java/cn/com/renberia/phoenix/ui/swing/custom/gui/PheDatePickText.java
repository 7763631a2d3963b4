package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;

/**
 * 选择日期组件
 *
 */
public class PheDatePickText extends PheDateText {

	private static final long serialVersionUID = -2803029543423756370L;

	protected PheDatePicker datePicker;

	@Override
	protected JTextField createInputEditor() {
		final DatePickText datePickText = new DatePickText();
		final Locale locale = getLocale();

		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (datePickText.isEditable() && datePickText.isEnabled()) {
					datePicker = new PheDatePicker(datePickText, locale);
					Date selectedDate = datePicker.parseDate(datePickText.getText());
					datePicker.setSelectedDate(selectedDate);
					datePicker.start(datePickText);
				}
			}

		};
		final KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				if (keyCode == KeyEvent.VK_ESCAPE && datePicker != null && datePicker.isPopup()) {
					datePicker.close();
					e.setKeyChar('\u0003');
					e.consume();
				}
			}
		};
		datePickText.addMouseListener(mouseAdapter);
		datePickText.addKeyListener(keyAdapter);
		return datePickText;
	}

	@Override
	protected void handleModifyEvent() {
		String newValue = getValue();

		if (this instanceof PheDateText) {
			try {
				value = unFormat(newValue);
			} catch (ParseException e) {
				value = "";
			}
			notifyValueChanged(oldValue, value);
		} else {
			notifyValueChanged(oldValue, newValue);
		}
	}

	public class DatePickText extends PartTextField implements Observer {

		private static final long serialVersionUID = 3575684530891268997L;

		@Override
		public void update(Observable o, Object arg) {
			Calendar calendar = (Calendar) arg;
			PheDatePickText.this.setValue(formatDate(calendar.getTime()));
		}

		@Override
		public void replaceSelection(String content) {
			super.replaceSelection(content);
		}

		@Override
		public String getSelectedText() {
			return super.getSelectedText();
		}

		public String formatDate(Date date) {
			String res = null;
			if (date != null) {
				SimpleDateFormat[] sdfs = getDateStringFormater();
				if (sdfs.length > 0) {
					res = sdfs[0].format(date);
				}
			}

			return res;
		}
	}
}
