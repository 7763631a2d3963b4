/*
 * Builds a sample transaction screen with a name field bound to the context field "name", a
 * currency combo box and three buttons. Each button names a public method of this class that is
 * called by reflection when clicked. confirm opens the nested Confirm transaction as a dialog,
 * passing the name and currency in importVar and showing the "text" it puts in exportVar. request
 * asks the server service for a string and print sends the same two values to the printer; both
 * show their result in the bottom label.
 */
package example;

import java.util.HashMap;
import java.util.Map;

import cn.com.renberia.phoenix.context.annotation.Metadata;
import cn.com.renberia.phoenix.context.annotation.MetadataGroup;
import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.delegate.IContextBinder;
import cn.com.renberia.phoenix.trade.ui.device.IPrinter;
import cn.com.renberia.phoenix.trade.ui.exception.handler.TradeExpHandler;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.PushButton;
import cn.com.renberia.phoenix.ui.widget.Text;

/**
 * 示例交易: 户名与交易上下文的字段name绑定,币种下拉框;"确认"以对话框同步打开子交易,
 * "服务器配置"向平台服务器请求服务preferenceServer/preferenceUpdateService,"打印"经DeviceHost的打印机打印
 */
@Metadata(key = "交易名称", value = "示例交易")
public class ExampleTrade extends Trade {

	/**
	 * Bound to the context field "name" in init, so confirm reads its value from the context
	 * rather than from the widget.
	 */
	private Text name;

	private ComboBox currency;

	/**
	 * Shared output label; confirm, request and print each overwrite its text.
	 */
	private Label result;

	public ExampleTrade(Trade parent, Container container) {
		super(parent, container);
	}

	/**
	 * 上下文字段name
	 */
	@MetadataGroup({ @Metadata(key = "业务名称", value = "户名"), @Metadata(key = "默认值", value = "") })
	public String get_name() {
		// Always returns null; confirm reads the field through getContext().getFieldValue("name"),
		// not through this getter.
		return null;
	}

	@Override
	public void init(Map<String, Object> importVar, Map<String, Object> exportVar) throws Exception {
		label(this, "户名", 20, 20, 60);
		name = new Text(this);
		name.setBounds(90, 20, 200, 25);
		// The binding must follow widget creation, since it receives the Text instance built on
		// the line before.
		getDelegate(IContextBinder.class).bind(name, "name");
		label(this, "币种", 20, 55, 60);
		currency = new ComboBox(this);
		currency.addItem("01", "人民币");
		currency.addItem("14", "美元");
		currency.setBounds(90, 55, 200, 25);
		button("确认", 20, "confirm");
		button("服务器配置", 130, "request");
		button("打印", 240, "print");
		result = label(this, "", 20, 130, 600);
	}

	private static Label label(Container container, String text, int x, int y, int width) {
		Label label = new Label(container);
		label.setText(text);
		label.setBounds(x, y, width, 25);
		return label;
	}

	private void button(String text, int x, final String action) {
		PushButton button = new PushButton(this);
		button.setText(text);
		button.setBounds(x, 90, 100, 25);
		button.addListener(PHE.EVENTS.MouseClick, new Listener() {
			@Override
			public void handleEvent(Event event) {
				try {
					// getMethod finds only public methods, so each action string must name a
					// public no-argument method such as confirm, request or print.
					ExampleTrade.class.getMethod(action).invoke(ExampleTrade.this);
				} catch (Exception e) {
					// invoke wraps an exception thrown by the action in an
					// InvocationTargetException, so its cause is handled instead; a lookup failure
					// has no cause and is handled as is.
					TradeExpHandler.handle(e.getCause() != null ? e.getCause() : e);
				}
			}
		});
	}

	/**
	 * 子交易确认户名与币种,其出口变量text显示在结果栏
	 */
	public void confirm() throws Exception {
		Map<String, Object> importVar = new HashMap<String, Object>();
		// For example, a name of "A" with 美元 selected gives "A 美元".
		importVar.put("text", getContext().getFieldValue("name") + " " + currency.getSelectedText());
		Map<String, Object> exportVar = new HashMap<String, Object>();
		synOpenTrade(Confirm.class.getName(), "确认", OpenTradeStyle.DIALOG, importVar, exportVar);
		// exportVar holds "text" only if Confirm's OK handler ran; otherwise this shows "已确认:
		// null".
		result.setText("已确认: " + exportVar.get("text"));
	}

	public void request() throws Exception {
		String preferences = requestService("preferenceServer/preferenceUpdateService", "", String.class);
		result.setText("服务器配置: " + preferences);
	}

	public void print() throws Exception {
		// Reads the widget text directly, unlike confirm, and shows whatever string the printer
		// returns.
		result.setText(getDevice(IPrinter.class).Print("户名: " + name.getText() + " 币种: " + currency.getSelectedText()));
	}

	/**
	 * 子交易: 显示入口变量text,"确定"时把它作为出口变量退出
	 */
	public static class Confirm extends Trade {

		public Confirm(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, final Map<String, Object> exportVar) throws Exception {
			// Captured as final so the click listener below can put the same value into exportVar.
			final Object text = importVar.get("text");
			label(this, String.valueOf(text), 20, 20, 300);
			PushButton ok = new PushButton(this);
			ok.setText("确定");
			ok.setBounds(20, 60, 100, 25);
			ok.addListener(PHE.EVENTS.MouseClick, new Listener() {
				@Override
				public void handleEvent(Event event) {
					exportVar.put("text", text);
					// The export value is stored before exiting so it is already in the map when
					// the transaction ends.
					exitNoInterrupt(0);
				}
			});
		}
	}
}
