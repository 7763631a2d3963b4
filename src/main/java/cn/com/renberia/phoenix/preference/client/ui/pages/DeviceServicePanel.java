/*
 * Builds a device settings page with two modes chosen by radio buttons: a single row of global IP,
 * timeout and port fields, or a table with one editable row per device type found in the extension
 * registry. createContent lays out the widgets and then calls initialize. initialize loads the
 * table from stored preferences and wires the radios to updateComposites. performOk writes four
 * keys per table row and then flushes the node. In global mode the host, port and timeout come
 * from the global fields; otherwise they come from each row. The device number always comes from
 * the row.
 */
package cn.com.renberia.phoenix.preference.client.ui.pages;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.layout.GridLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayoutData;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.Panel;
import cn.com.renberia.phoenix.ui.widget.Radio;
import cn.com.renberia.phoenix.ui.widget.Separator;
import cn.com.renberia.phoenix.ui.widget.Table;
import cn.com.renberia.phoenix.ui.widget.Text;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Preference page for device connection settings. It offers either one global host, port and
 * timeout for every device type, or per-type values edited in the table. Values are stored under
 * node "cn.com.renberia.phoenix.device" as "deviceHost.<type>", "devicePort.<type>",
 * "deviceTimeout.<type>" and "deviceNum.<type>".
 */
public class DeviceServicePanel extends AbstractPropertyPage {

	/**
	 * Scrolled root panel, built in createContent and returned by both createContent and
	 * getContent.
	 */
	private Panel container;
	
	/**
	 * Global port field, read only by performOk when global mode is selected.
	 */
	private Text gPortText;
	
	private Text gTimeoutText;

	/**
	 * Global host field, which is never given an initial value.
	 */
	private Text gIpText;

	/**
	 * One row per device type, with cells read by column index in performOk and performDefaults.
	 */
	private Table table;
	
	/**
	 * The two radios are not grouped by a widget, so only the click listeners in initialize keep
	 * them exclusive.
	 */
	private Radio customRadio;
	
	private Composite globalComp;
	
	private Radio globalRadio;
	
	/**
	 * Maps device type to display name. LinkedHashMap keeps registry order, so table rows follow
	 * it. A type declared twice keeps its first position but takes the later name.
	 */
	private Map<String, String> deviceMap = new LinkedHashMap<String, String>();

	@Override
	public Composite createContent(Composite parent) {
		container = new Panel(parent);
		container.setScrolled(true);
		GridLayout gridLayout = new GridLayout(1);
		gridLayout.verticalSpacing = 10;
		container.setLayout(gridLayout);
		
		Composite titlePanel = new Composite(container);
		GridLayout titleLayout = new GridLayout(2);
		titlePanel.setLayout(titleLayout);
		globalRadio = new Radio(titlePanel);
		globalRadio.setText("启用全局设置");
		globalRadio.setBackground(new Color(255, 255, 255));
		Separator separator = createSeparator(titlePanel);
		titleLayout.addControl(separator, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.CENTER, true, false, 1, 1));
		titleLayout.addControl(globalRadio, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP));
		
		gridLayout.addControl(titlePanel, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1, 1));

		globalComp = new Composite(container);
		gridLayout.addControl(globalComp, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1, 1));
		// Six columns hold three label and field pairs side by side on one line, in the order IP,
		// timeout, port.
		GridLayout globalLayout = new GridLayout(6);
		globalLayout.horizontalSpacing = 10;
		globalLayout.setLeftMargin(10);
		globalComp.setLayout(globalLayout);
		Label gIpLabel = new Label(globalComp);
		gIpLabel.setText("IP");
		globalLayout.addControl(gIpLabel, new GridLayoutData(PHE.LAYOUT.RIGHT, PHE.LAYOUT.TOP));
		gIpText = new Text(globalComp);
		gIpText.setSize(98, 18);
		globalLayout.addControl(gIpText, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, false , false, 1, 1));
		Label gTimeoutLabel = new Label(globalComp);
		gTimeoutLabel.setText("超时");
		globalLayout.addControl(gTimeoutLabel, new GridLayoutData(PHE.LAYOUT.RIGHT, PHE.LAYOUT.TOP));
		gTimeoutText = new Text(globalComp);
		gTimeoutText.setSize(55, 18);
		globalLayout.addControl(gTimeoutText, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, false , false, 1, 1));
		Label gPortLabel = new Label(globalComp);
		gPortLabel.setText("端口");
		globalLayout.addControl(gPortLabel, new GridLayoutData(PHE.LAYOUT.RIGHT, PHE.LAYOUT.TOP));
		gPortText = new Text(globalComp);
		gPortText.setSize(55, 18);
		globalLayout.addControl(gPortText, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, false , false, 1, 1));

		Composite titlePanel1 = new Composite(container);
		GridLayout titleLayout1 = new GridLayout(2);
		titlePanel1.setLayout(titleLayout1);
		customRadio = new Radio(titlePanel1);
		customRadio.setText("自定义设置");
		separator = createSeparator(titlePanel1);
		customRadio.setBackground(new Color(255, 255, 255));
		titleLayout1.addControl(separator, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.CENTER, true, false, 1, 1));
		titleLayout1.addControl(customRadio, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP));
		
		gridLayout.addControl(titlePanel1, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1, 1));
		
		// Column indexes follow the addColumn order below: 0 name, 1 IP, 2 port, 3 timeout, 4
		// type, 5 device number. Inserting or reordering a column shifts every index used
		// elsewhere.
		table = new Table(container);
		
		Table.ColumnMetadata typeColumn = new Table.ColumnMetadata();
		typeColumn.text = "类型";
		typeColumn.width = 77;
		table.addColumn(typeColumn);
		Table.ColumnMetadata ipColumn = new Table.ColumnMetadata();
		ipColumn.text = "IP";
		ipColumn.width = 122;
		ipColumn.editor = Table.EditorType.TEXT;
		table.addColumn(ipColumn);
		Table.ColumnMetadata portColumn = new Table.ColumnMetadata();
		portColumn.text = "端口";
		portColumn.width = 88;
		portColumn.editor = Table.EditorType.TEXT;
		table.addColumn(portColumn);
		Table.ColumnMetadata timeOutColumn = new Table.ColumnMetadata();
		timeOutColumn.text = "超时";
		timeOutColumn.width = 88;
		timeOutColumn.editor = Table.EditorType.TEXT;
		table.addColumn(timeOutColumn);
		Table.ColumnMetadata idColumn = new Table.ColumnMetadata();
		idColumn.text = "ID";
		// The hidden ID column carries the device type, which performOk reads at index 4 to build
		// the preference keys.
		idColumn.width = 0;
		idColumn.visible = false;
		idColumn.editor = Table.EditorType.TEXT;
		table.addColumn(idColumn);
		Table.ColumnMetadata deviceNumColumn = new Table.ColumnMetadata();
		deviceNumColumn.text = "设备编号";
		deviceNumColumn.width = 88;
		deviceNumColumn.editor = Table.EditorType.TEXT;
		table.addColumn(deviceNumColumn);
		gridLayout.addControl(table, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.FILL, true, true, 1, 1));
		// initialize must run last, because it sets the radios and fields and adds rows to the
		// table created above.
		initialize();
		return container;
	}

	
	@Override
	protected void initialize() {
		// The page opens in custom mode, so the global fields start read-only.
		customRadio.setSelected(true);
		gIpText.setEditable(false);
		gPortText.setEditable(false);
		gTimeoutText.setEditable(false);
		// Each configuration element contributes one type and its display name, so an empty
		// registry gives an empty table and performOk saves nothing.
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("cn.com.renberia.phoenix.trade.ui.deviceType");
		for (IConfigurationElement element : elements) {
			String type = element.getAttribute("type");
			String name = element.getAttribute("name");
			deviceMap.put(type, name);
		}
		
		IScopeContext scopeContext = getScopeContext();
		// performOk reads and writes this same node through the same scope context, so values
		// saved there appear here the next time the page is built.
		IEclipsePreferences devicePreferences = scopeContext.getNode("cn.com.renberia.phoenix.device");
		Iterator<String> deviceIter = deviceMap.keySet().iterator();
		while(deviceIter.hasNext()) {
			String deviceType = deviceIter.next();
			String displayName = deviceMap.get(deviceType);
			String host = devicePreferences.get("deviceHost." + deviceType, "127.0.0.1");
			String port = devicePreferences.get("devicePort." + deviceType, "7000");
			String timeout = devicePreferences.get("deviceTimeout." + deviceType, "20");
			String deviceNum = devicePreferences.get("deviceNum." + deviceType, "");
			// Cell order must match the column order: name, host, port, timeout, type, device
			// number.
			table.addRow(new String[] {displayName, host, port, timeout, deviceType, deviceNum});
		}
		
		// The modes switch only on a mouse click on a radio.
		globalRadio.addListener(PHE.EVENTS.MouseClick, new Listener() {
			
			public void handleEvent(Event event) {
				// Each click clears the other radio, which keeps the two modes mutually exclusive.
				customRadio.setSelected(false);
				updateComposites(globalRadio);
			}
		});
		
		customRadio.addListener(PHE.EVENTS.MouseClick, new Listener() {
			
			public void handleEvent(Event event) {
				globalRadio.setSelected(false);
				// Both listeners pass globalRadio because updateComposites only checks whether
				// global mode is on.
				updateComposites(globalRadio);
			}
		});
		// Port and timeout get defaults, but the IP field starts empty.
		gTimeoutText.setText("20");
		// Saving in global mode without typing an IP writes an empty host for every device type.
		gPortText.setText("7000");
	}

	@Override
	public Composite getContent() {
		return container;
	}

	@Override
	public boolean performOk() {
		IScopeContext scopeContext = getScopeContext();
		IEclipsePreferences devicePreferences = scopeContext.getNode("cn.com.renberia.phoenix.device");
		// The mode is read once, so every row in this save uses the same source for host, port and
		// timeout.
		boolean useGlobal = globalRadio.isSelected();
		// Values are trimmed before saving. For example, " 8000 " is stored as "8000".
		String globalHost = gIpText.getText().trim();
		String globalPort = gPortText.getText().trim();
		String globalTimeout = gTimeoutText.getText().trim();
		// Each inner Vector is one row, with cells in the column order set in createContent.
		Vector<Vector> content = table.getData();
		for (Vector<?> vect : content) {
			String host = globalHost;
			String port = globalPort;
			String timeout = globalTimeout;
			// String.valueOf turns a null cell into the text "null".
			String deviceNum = String.valueOf(vect.get(5)).trim();
			if(!useGlobal) {
				host = String.valueOf(vect.get(1)).trim();
				port = String.valueOf(vect.get(2)).trim();
				timeout = String.valueOf(vect.get(3)).trim();
			}
			// Unlike the other cells, the type is not trimmed, so the keys keep the exact type
			// string that initialize used to read them.
			String type = String.valueOf(vect.get(4));
			// The put calls only change the node. Nothing reaches the backing store until flush
			// below.
			devicePreferences.put("deviceHost." + type , host);
			devicePreferences.put("devicePort." + type , port);
			devicePreferences.put("deviceTimeout." + type , timeout);
			devicePreferences.put("deviceNum."+type, deviceNum);
		}
		try {
			// If flush throws, the stack trace is printed and false is returned.
			devicePreferences.flush();
		} catch (BackingStoreException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean performCancel() {
		// Nothing is written or reverted here.
		return false;
	}

	@Override
	public void performDefaults() {
		// 缺省: 各外设服务在本机7000端口, 超时20秒
		for (int i = 0; i < table.getRowCount(); i++) {
			table.setCellContentAt(i, 1, "127.0.0.1");
			table.setCellContentAt(i, 2, "7000");
			table.setCellContentAt(i, 3, "20");
		}
	}
	
	/**
	 * Global mode makes the global fields editable and disables the table. Custom mode does the
	 * reverse.
	 */
	private void updateComposites(Radio globalRadio) {
		// Every control follows the state of the radio passed in, so selecting it enables the
		// fields and disables the table, and clearing it does the reverse.
		gIpText.setEditable(globalRadio.isSelected());
		gPortText.setEditable(globalRadio.isSelected());
		gTimeoutText.setEditable(globalRadio.isSelected());
		table.setEnabled(!globalRadio.isSelected());
		globalRadio.isSelected();
	}
	
}
