/*
 * Preference page that edits the communication client's server list and its connection policy.
 * createContent builds the widgets and then calls initialize, which loads the stored
 * comma-separated "ip:port" list and policy into the table and radios. initialize also attaches
 * the add and delete button handlers. performOk validates each row, writes the list back as
 * "ip:port,ip:port", mirrors it into the default scope and the product's customization file, then
 * stores the policy. performDefaults changes only the widgets; nothing is persisted until
 * performOk runs.
 */
package cn.com.renberia.phoenix.preference.client.ui.pages;

import cn.com.renberia.phoenix.communication.socket.SocketClientMsgChannel;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.layout.GridLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayoutData;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.OptionDialog;
import cn.com.renberia.phoenix.ui.widget.Panel;
import cn.com.renberia.phoenix.ui.widget.PushButton;
import cn.com.renberia.phoenix.ui.widget.Radio;
import cn.com.renberia.phoenix.ui.widget.Table;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("deprecation")
public class CommunicationPanel extends AbstractPropertyPage {
	private Panel container;
	private Radio sequenceCheckBox;
	private Radio randomCheckBox;
	private Table serverTable;
	private PushButton addServerBtn;
	private PushButton delServerBtn;

	private static Logger logger = LoggerFactory.getLogger(CommunicationPanel.class);

	@Override
	public Composite createContent(Composite parent) {

		container = new Panel(parent);
		container.setScrolled(true);
		GridLayout gridLayout = new GridLayout(1);
		gridLayout.verticalSpacing = 10;
		container.setLayout(gridLayout);
		Composite titlePanel = createTitleLabel("服务端列表", container);
		gridLayout.addControl(titlePanel, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1, 1));

		// 服务器地址输入框
		Composite serverPanel = new Composite(container);
		GridLayout serverPanelLayout = new GridLayout(1);
		serverPanelLayout.setLeftMargin(10);
		serverPanelLayout.verticalSpacing = 3;
		serverPanel.setLayout(serverPanelLayout);
		// 服务器地址列表
		serverTable = new Table(serverPanel);
		Table.ColumnMetadata ipColumn = new Table.ColumnMetadata();
		ipColumn.text = "服务器IP";
		ipColumn.width = 448;
		ipColumn.editable = true;
		ipColumn.editor = Table.EditorType.TEXT;
		ipColumn.isCheckShow = true;
		serverTable.addColumn(ipColumn);
		
		Table.ColumnMetadata portColumn = new Table.ColumnMetadata();
		portColumn.text = "端口";
		portColumn.width = 200;
		portColumn.editable = true;
		portColumn.editor = Table.EditorType.TEXT;
		serverTable.addColumn(portColumn);
		serverTable.setSize(650, 130);
		// This sample row is temporary, because initialize() clears the table before it loads the
		// stored addresses.
		serverTable.addRow(new Object[] { "127.0.0.1", "8688" });
		serverPanelLayout.addControl(serverTable, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1, 1));

		Composite tableBtnPanel = new Composite(serverPanel);
		GridLayout tableBtnLayout = new GridLayout(2);
		tableBtnLayout.horizontalSpacing = 5;
		tableBtnPanel.setLayout(tableBtnLayout);
		serverPanelLayout.addControl(tableBtnPanel, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1, 1));
		addServerBtn = new PushButton(tableBtnPanel);
		addServerBtn.setText("新增");
		delServerBtn = new PushButton(tableBtnPanel);
		delServerBtn.setText("删除");
		addServerBtn.setSize(60, 20);
		delServerBtn.setSize(60, 20);
		tableBtnLayout.addControl(addServerBtn, new GridLayoutData(PHE.LAYOUT.RIGHT, PHE.LAYOUT.TOP, true, false, 1, 1));
		tableBtnLayout.addControl(delServerBtn, new GridLayoutData(PHE.LAYOUT.RIGHT, PHE.LAYOUT.TOP));

		titlePanel = createTitleLabel("客户端连接策略", container);
		gridLayout.addControl(titlePanel, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1, 1));

		// 客户端连接策略
		Composite conComposite = new Composite(container);
		gridLayout.addControl(conComposite, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1, 1));
		GridLayout gridLayout3 = new GridLayout(2);
		gridLayout3.horizontalSpacing = 5;
		gridLayout3.setLeftMargin(10);
		conComposite.setLayout(gridLayout3);
		sequenceCheckBox = new Radio(conComposite);
		sequenceCheckBox.setBackground(new Color(255, 255, 255));
		sequenceCheckBox.setText("顺序连接");
		randomCheckBox = new Radio(conComposite);
		randomCheckBox.setBackground(new Color(255, 255, 255));
		randomCheckBox.setText("随机连接");
		gridLayout3.addControl(sequenceCheckBox, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP, false, false, 1, 1));
		gridLayout3.addControl(randomCheckBox, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP, false, false, 1, 1));

		titlePanel = createTitleLabel("说明", container);
		gridLayout.addControl(titlePanel, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1, 1));

		// 说明
		Composite descriptorPanel = new Composite(container);
		GridLayout descriptorPanelLayout = new GridLayout(2);
		descriptorPanelLayout.setLeftMargin(10);
		descriptorPanel.setLayout(descriptorPanelLayout);
		Label sequenceLabel = new Label(descriptorPanel);
		sequenceLabel.setText("顺序连接  客户端按服务器序号连接服务器");
		descriptorPanelLayout.addControl(sequenceLabel, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP, false, false, 1, 1));

		Label randomLabel = new Label(descriptorPanel);
		randomLabel.setText("随机连接  客户端随机连接服务器");
		descriptorPanelLayout.addControl(randomLabel, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP, false, false, 2, 1));
		
		// Must run last, because initialize() uses serverTable, the radios and the buttons;
		// calling it earlier would dereference null fields.
		initialize();

		return container;
	}

	@Override
	protected void initialize() {
		
		// 通信服务器地址
		String addresses = Platform.getPreferencesService().getString(
				"cn.com.renberia.phoenix.communication.client", 
				"address", SocketClientMsgChannel.DEFAULT_ADDRESS, null);
		String[] addressItems = addresses.split(",");
		serverTable.clear();
		for (String addressItem : addressItems) {
			if (addressItem.length() == 0) continue;
			String[] items = addressItem.split(":");
			String ip = items[0];
			// Any item that does not split into exactly two parts keeps only its first part as the
			// IP and falls back to port 8086.
			String port = items.length == 2 ? items[1] : "8086"; //$NON-NLS-1$
			serverTable.addRow(new String[] {ip, port});
		}
		
		
		// 连接策略
		String connectPolicy = Platform.getPreferencesService().getString(
				"cn.com.renberia.phoenix.communication.client", 
				"connectPolicy", "random", null);
		// Only the exact string "random" selects the random radio; any other stored value,
		// including an unknown one, selects sequential.
		if ("random".equals(connectPolicy)) {
			randomCheckBox.setSelected(true);
		}
			else {
				sequenceCheckBox.setSelected(true);
			}
		
		
		addServerBtn.addListener(PHE.EVENTS.MouseClick, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// The placeholder row passes both isIp and isPort, so performOk accepts it unless
				// the user edits it into an invalid value.
				serverTable.addRow(new String[] { "0.0.0.0", "8086" });
			}
		});
		delServerBtn.addListener(PHE.EVENTS.MouseClick, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// A return of -1 means no row is selected, so nothing is removed and the user is
				// warned instead.
				int selectedRowIndex = serverTable.getSelectRowIndex();
				if (selectedRowIndex != -1) {
					serverTable.removeRow(selectedRowIndex);
				} else {
					OptionDialog.showMessageDialog("警告",
							"请选择需要删除的配置", OptionDialog.OptionType.WARNING);
				}
			}
		});
	}

	@Override
	public Composite getContent() {
		return container;
	}

	@Override
	public boolean performOk() {
		
		// The list and the policy are both written into this scope's node, which the
		// preference-service reads in initialize look up first.
		IScopeContext instanceScope = getScopeContext();
		// 通信服务器地址
		IEclipsePreferences communicationClient = instanceScope.getNode("cn.com.renberia.phoenix.communication.client");
		StringBuilder addressSb = new StringBuilder();
		int rowCount = serverTable.getRowCount();
		// Validation stops at the first bad row and returns false before anything is put, so on
		// failure neither the list nor the policy changes.
		for (int i=0; i<rowCount; i++) {
			Vector<?> rowData = serverTable.getRowData(i);
			String ip = String.valueOf(rowData.get(0));
			String port = String.valueOf(rowData.get(1));
			
			// Unqualified calls resolve to this class's static isIp and isPort, which hide the
			// inherited versions, so the stricter port range check applies.
			if (!isIp(ip)){
				openWarning("警告", String.format("非法的IP地址:<%s>",ip));
				return false;
			}
			if (!isPort(port)){
				openWarning("警告", String.format("非法的端口:<%s>",port));
				return false;
			}
			
			addressSb.append(rowData.get(0)).append(":").append(rowData.get(1)).append(",");
		}
		if (addressSb.length() > 0 && addressSb.charAt(addressSb.length() - 1) == ',') {
			addressSb.deleteCharAt(addressSb.length() - 1);
		}
		communicationClient.put("address", addressSb.toString());
		
		// Must follow the put above, because saveServerAddresses reads "address" back from this
		// same scope node.
		saveServerAddresses();

		try {
			// If flushing fails, the method returns false before the connection policy is written.
			communicationClient.flush();
		} catch (BackingStoreException ex) {
			ex.printStackTrace();
			return false;
		}
		// Reads the address back through the preference service lookup and prints it to standard
		// output.
		String address = Platform.getPreferencesService().getString(
				"cn.com.renberia.phoenix.communication.client", 
				"address", "", null);
		System.out.println(address);
		
		// 连接策略
		IEclipsePreferences communication = instanceScope.getNode("cn.com.renberia.phoenix.communication.client");
		// If neither radio is selected, connectPolicy is not written and its earlier stored value
		// stays.
		if (sequenceCheckBox.isSelected()) {
			communication.put("connectPolicy", "sequence");
		} else if (randomCheckBox.isSelected()) {
			communication.put("connectPolicy", "random");
		}
		
		try {
			communication.flush();
		} catch (BackingStoreException ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

	/***
	 * 判断输入IP
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isIp(String str) {
		 return Pattern.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}", str);
	}

	/***
	 * 判断输入端口
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isPort(String str) {
		 // The length limit of one to five digits is checked first, so parseInt never sees a
		 // number too large for an int; "70000" matches the pattern but fails the range check,
		 // while "" and "123456" fail the pattern.
		 return Pattern.matches("[0-9]{1,5}", str) && Integer.parseInt(str) <= 65535;
	}

	/**
	 * 保存改动的服务器地址
	 */
	private void saveServerAddresses() {
		// Copies the saved address into the default scope and into the product's preference
		// customization file. Each line whose trimmed text starts with
		// "cn.com.renberia.phoenix.communication.client/address" becomes "key = address". A file
		// without such a line is rewritten unchanged; no entry is added.
		String COMM_CLIENT_PLUGIN_ID = "cn.com.renberia.phoenix.communication.client";
		IScopeContext scopeContext = getScopeContext();
		IEclipsePreferences communicationClient = scopeContext.getNode(COMM_CLIENT_PLUGIN_ID);
		String address = communicationClient.get("address", null);
		// With no saved address, nothing is mirrored. Otherwise the default scope is updated
		// first, even when there is no product and the file step is skipped.
		if (address != null) {
			IEclipsePreferences node = DefaultScope.INSTANCE.getNode(COMM_CLIENT_PLUGIN_ID);
			node.put("address", address);
			if (Platform.getProduct() == null) {
				return;
			}
			try {
				// Resolves the product's "preferenceCustomization" property to a local file URL so
				// that it can be read and overwritten as a plain file.
				URL fileUrl = FileLocator.toFileURL(new URL(Platform.getProduct().getProperty("preferenceCustomization")));
				File file = new File(fileUrl.getFile());
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int length = 0;
				InputStream is = null;
				try {
					is = new FileInputStream(file);
					// The whole file is read into memory before any writing starts, because
					// opening a FileOutputStream on the same file truncates it.
					while ((length = is.read(buf)) > 0) {
						buffer.write(buf, 0, length);
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}
				PrintWriter writer = null;
									try {
										// Reading and writing both use ISO-8859-1, which maps
										// every byte to one character, so lines that are not
										// replaced are written back with the same bytes.
										writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "iso8859-1"));
										BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buffer.toByteArray()), "iso8859-1"));
										String line = null;
										String key = new StringBuilder(COMM_CLIENT_PLUGIN_ID).append("/address").toString();
										while ((line = reader.readLine()) != null) {
											if (line.trim().startsWith(key)) {
											writer.println(new StringBuilder(key).append(" = ").append(address).toString());
											} else {
												writer.println(line);
											}
										}
									} finally {
										if (writer != null) {
											writer.close();
										}
									}
			} catch (IOException e) {
				// I/O errors are only logged, not returned, so performOk still goes on to flush
				// and can report success after this step fails.
				logger.error("保存通讯配置失败", e);
			}
		}
	}

	@Override
	public boolean performCancel() {
		return true;
	}

	@Override
	public void performDefaults() {
		// 缺省: 本机8086端口, 随机连接
		serverTable.clear();
		// Resets only the widgets to one local server on port 8086 and the random policy; these
		// values are stored only if performOk is called afterwards.
		serverTable.addRow(new String[] { "127.0.0.1", "8086" });
		sequenceCheckBox.setSelected(false);
		randomCheckBox.setSelected(true);
	}

}
