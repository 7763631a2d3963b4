/*
 * Binds a text control to a field of the trade's context in both directions. bind first copies the
 * current field value into the control. It then registers a field listener that pushes later
 * values into the control on the UI thread, and a Modify listener that writes the control's text
 * back to the field. Both directions compare before writing, which keeps a change from bouncing
 * between control and field. Controls that are not ITexted are rejected before any listener is
 * added.
 */
package cn.com.renberia.phoenix.view;

import cn.com.renberia.phoenix.context.IContext;
import cn.com.renberia.phoenix.context.IContextFieldListener;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.delegate.IContextBinder;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.ITexted;

/**
 * 把文本类控件与交易上下文的字段双向绑定:控件修改写入字段,字段变化显示到控件
 */
public class ContextBinder implements IContextBinder {

	private final Trade trade;

	public ContextBinder(Trade trade) {
		this.trade = trade;
	}

	@Override
	public void bind(final Control c, final String field) throws Exception {
		if (!(c instanceof ITexted)) {
			throw new IllegalArgumentException("不支持绑定的控件: " + c.getClass().getName());
		}
		final ITexted texted = (ITexted) c;
		final IContext context = trade.getContext();
		Object value = context.getFieldValue(field);
		texted.setText(value == null ? "" : String.valueOf(value));
		context.addContextFieldListener(field, new IContextFieldListener() {
			@Override
			public void handle(Object oldValue, final Object newValue) {
				final String text = newValue == null ? "" : String.valueOf(newValue);
				c.getUIContext().asyncExecute(new Runnable() {
					@Override
					public void run() {
						// This runs later on the UI thread, so the control may have been disposed
						// by then. The equality check skips setText when the text already matches.
						if (!c.isDisposed() && !text.equals(texted.getText())) {
							texted.setText(text);
						}
					}
				});
			}
		});
		c.addListener(PHE.EVENTS.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				try {
					Object old = context.getFieldValue(field);
					String text = texted.getText();
					// A null field value compares as the empty string, and the field always
					// receives a String, so a numeric field holds text after an edit. Checked
					// exceptions are rethrown unchecked because handleEvent cannot declare them.
					if (!text.equals(old == null ? "" : String.valueOf(old))) {
						context.setFieldValue(field, text);
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
