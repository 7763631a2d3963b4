/*
 * Shows a tabbed Swing settings dialog that reads client settings through the Eclipse preference
 * service and writes edits back to instance-scope preference nodes. The constructor first calls
 * initConfig to load communication values and the VT keys without a slot suffix into fields. It
 * then builds the tabs and fills the widgets from those fields. The VT tab keeps a list of
 * connection aliases, and each connection's settings live under keys ending in "@vt" plus the
 * alias's list position. Selecting an entry makes getSelectMessage load that slot into the form.
 * applyChanges saves the form into the selected slot, or into the last slot when nothing is
 * selected, and deleting an entry removes its slot's keys, flushes the node and asks VTManager to
 * refresh.
 */
package cn.com.renberia.phoenix.preference.client.ui;

import cn.com.renberia.phoenix.international.platform.InternationalMessages;
import cn.com.renberia.yuvt.VTManager;
import cn.com.renberia.yuvt.net.NetArgs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds both the values loaded at construction and the widgets that show them; the widgets, not
 * the loaded fields, are what applyChanges reads when saving.
 */
public class ConfigurationDialog extends JDialog {
	private static final long serialVersionUID = -3501839129855580071L;
	private static Logger logger = LoggerFactory.getLogger(ConfigurationDialog.class);
	// communication config
	private String[] serverAddressList;
	/**
	 * Holds the loaded policy until a radio button is clicked, which sets it to "sequence" or
	 * "random"; applyChanges writes whatever it holds, so an untouched dialog writes the loaded
	 * value back.
	 */
	private String connectPolicy;
	// VT config
	private String vtServerIP; // 服务器地址
	private String vtServerPort; // 服务器端口
	private String vtUser; // 默认用户
	private String vtPwd; // 默认密码
	private String vtProtocol;
	private String vtFontColor; // 字体颜色
	private String vtSerialPort1;
	private String vtSerialPort2;
	private String vtSerialPort3;
	private String vtSerialPort4;
	private String vtCom1Rate;
	private String vtCom2Rate;
	private String vtCom3Rate;
	private String vtCom4Rate;

	private final JPanel contentPanel = new JPanel();
	private JTextField txt_vtServerIp;
	private JTextField txt_vtServerPort;
	private JTextField txt_vtDefaultPwdKey;
	private JTextField txt_vtDefaultUserKey;
	private JComboBox com_vtFontColor = new JComboBox();
	private JTextField txt_vtCom1Rate;
	private JComboBox cb_vtSerialPort1 = new JComboBox();
	private JComboBox cb_vtSerialPort2 = new JComboBox();
	private JComboBox cb_vtSerialPort3 = new JComboBox();
	private JComboBox cb_vtSerialPort4 = new JComboBox();

	/**
	 * Alias model for the VT list; an alias's current position is the slot number used in all of
	 * its per-connection keys.
	 */
	private DefaultListModel defaultList = new DefaultListModel();
	private JList list = new JList(defaultList);
	/**
	 * Lookup order for reads: the preference service returns the value from the first of instance,
	 * configuration and default scope that has the key.
	 */
	private IScopeContext[] scopes = { InstanceScope.INSTANCE, ConfigurationScope.INSTANCE, DefaultScope.INSTANCE };
	private JTextField txt_vtCom3Rate;
	private JTextField txt_vtCom4Rate;
	private JTextField txt_vtCom2Rate;
	private JComboBox mlCombo;
	/**
	 * Node that applyChanges writes the chosen language code to, under the key "language".
	 */
	private String SYS_LANGUAGE_NANE = "cn.com.renberia.phoenix.international";
	private JTextField txt_vtDefaultUserValue;
	private JTextField txt_vtDefaultPwdValue;
	/**
	 * Preference node that holds every per-connection VT key and alias.
	 */
	private static String PLUGIN_ID = "cn.com.renberia.yuvt.client";
	private static String KEY_NAME = "vt";
	private JComboBox com_vtPro = new JComboBox();
	private JTextField txt_vtDefaultEfipKey;
	private JTextField txt_vtDefaultEfipValue;

	/**
	 * Resets every VT text field to blank and every VT combo to its first item; this runs when
	 * nothing is selected and after an alias is added. Because setSelectedIndex(0) needs a
	 * non-empty model, it may only run after the constructor has given the combos their models.
	 */
	private void clears() {

		this.txt_vtServerIp.setText("");
		this.txt_vtDefaultPwdKey.setText("");
		this.txt_vtDefaultUserKey.setText("");
		this.com_vtPro.setSelectedIndex(0);
		this.txt_vtServerPort.setText("");
		this.cb_vtSerialPort1.setSelectedIndex(0);
		this.cb_vtSerialPort2.setSelectedIndex(0);
		this.cb_vtSerialPort3.setSelectedIndex(0);
		this.cb_vtSerialPort4.setSelectedIndex(0);
		this.txt_vtCom1Rate.setText("");
		this.txt_vtCom2Rate.setText("");
		this.txt_vtCom3Rate.setText("");
		this.txt_vtCom4Rate.setText("");
		this.com_vtFontColor.setSelectedIndex(0);
		this.txt_vtDefaultUserKey.setText("");
		this.txt_vtDefaultPwdKey.setText("");
		this.txt_vtDefaultUserValue.setText("");
		this.txt_vtDefaultPwdValue.setText("");
		this.txt_vtDefaultEfipKey.setText("");
		this.txt_vtDefaultEfipValue.setText("");

	}

	/**
	 * Loads preferences before building any widget, since the server list and several VT fields
	 * are created from the values initConfig fills. Every panel uses a null layout, so each
	 * setBounds call fixes a widget's position and size.
	 */
	public ConfigurationDialog() {
		// 加载配置
		initConfig();
		// 设置窗口属性
		setBounds(100, 100, 513, 592);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		// 核心面板
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		contentPanel.add(tabbedPane);

		// "通讯"选项卡
		JPanel comPanel = new JPanel();
		tabbedPane.addTab(InternationalMessages.Panel_Communication, null, comPanel, null);
		comPanel.setLayout(null);

		JLabel lblip_1 = new JLabel(InternationalMessages.Panel_SeviceList);
		lblip_1.setForeground(Color.BLUE);
		lblip_1.setBounds(54, 21, 110, 16);
		comPanel.add(lblip_1);

		JLabel label_3 = new JLabel(InternationalMessages.Label_ClientStrategy);
		label_3.setForeground(Color.BLUE);
		label_3.setBounds(54, 214, 110, 16);
		comPanel.add(label_3);

		JCheckBox checkBox = new JCheckBox(InternationalMessages.Toggle_Hotkey);
		checkBox.setBounds(54, 312, 158, 23);
		comPanel.add(checkBox);

		JRadioButton rdbtnNewRadioButton = new JRadioButton(InternationalMessages.Order_Conn);
		rdbtnNewRadioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connectPolicy = "sequence";
			}
		});
		rdbtnNewRadioButton.setBounds(54, 242, 141, 23);
		comPanel.add(rdbtnNewRadioButton);

		JRadioButton rdbtnNewRadioButton_1 = new JRadioButton(InternationalMessages.Random_Conn);
		rdbtnNewRadioButton_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connectPolicy = "random";
			}
		});
		rdbtnNewRadioButton_1.setBounds(281, 242, 141, 23);
		comPanel.add(rdbtnNewRadioButton_1);

		ButtonGroup rd_group = new ButtonGroup();
		rd_group.add(rdbtnNewRadioButton_1);
		rd_group.add(rdbtnNewRadioButton);

		// Built from the array loaded by initConfig; the list has no listener, so the addresses
		// are display only.
		JList serverUrlList = new JList(serverAddressList);

		serverUrlList.setBounds(53, 45, 225, 127);
		comPanel.add(serverUrlList);

		JLabel label = new JLabel(InternationalMessages.Conn_Setting);
		label.setForeground(Color.BLUE);
		label.setBounds(54, 284, 110, 16);
		comPanel.add(label);
		// Any stored policy other than "random", including an empty one, preselects the sequential
		// button. setSelected fires no ActionEvent, so connectPolicy keeps the loaded value until
		// the user clicks.
		if ("random".equals(connectPolicy)) {
			rdbtnNewRadioButton_1.setSelected(true);
		} else {
			rdbtnNewRadioButton.setSelected(true);
		}

		// "界面"选项卡
		JPanel uiPanel = new JPanel();
		tabbedPane.addTab(InternationalMessages.Interface, null, uiPanel, null);
		uiPanel.setLayout(null);

		JComboBox comboBox = new JComboBox();
		comboBox.setModel(new DefaultComboBoxModel(new String[] { InternationalMessages.Elegant, InternationalMessages.Enthusiasm,
				InternationalMessages.Zhiyuan }));
		comboBox.setBounds(168, 62, 202, 27);
		uiPanel.add(comboBox);

		JLabel label1 = new JLabel(InternationalMessages.Theme_Selection);
		label1.setForeground(Color.BLUE);
		label1.setBounds(38, 66, 82, 16);
		uiPanel.add(label1);

		// "VT"选项卡
		JPanel vtPanel = new JPanel();
		tabbedPane.addTab("VT", null, vtPanel, null);
		vtPanel.setLayout(null);

		JTabbedPane tabbedPane_1 = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane_1.setBounds(10, 148, 462, 288);
		vtPanel.add(tabbedPane_1);

		JPanel panel = new JPanel();
		tabbedPane_1.addTab("连接信息", null, panel, null);
		panel.setLayout(null);

		JLabel lblip = new JLabel(InternationalMessages.Server_Ip);
		lblip.setBounds(10, 10, 109, 16);
		panel.add(lblip);

		txt_vtServerIp = new JTextField();
		txt_vtServerIp.setBounds(97, 5, 109, 28);
		panel.add(txt_vtServerIp);
		txt_vtServerIp.setColumns(10);
		// Seeded from the unsuffixed defaultHost value; a later list selection overwrites it.
		txt_vtServerIp.setText(vtServerIP);

		JLabel label_2 = new JLabel(InternationalMessages.Server_Port);
		label_2.setBounds(216, 10, 109, 16);
		panel.add(label_2);

		txt_vtServerPort = new JTextField();
		txt_vtServerPort.setBounds(298, 5, 134, 28);
		panel.add(txt_vtServerPort);
		txt_vtServerPort.setColumns(10);
		txt_vtServerPort.setText(vtServerPort);

		JLabel label_1 = new JLabel(InternationalMessages.Agreement);
		label_1.setBounds(10, 62, 61, 16);
		panel.add(label_1);

		JLabel lblkey = new JLabel("默认用户名key");
		lblkey.setBounds(10, 113, 109, 16);
		panel.add(lblkey);

		txt_vtDefaultUserKey = new JTextField();
		txt_vtDefaultUserKey.setBounds(97, 108, 109, 28);
		panel.add(txt_vtDefaultUserKey);
		txt_vtDefaultUserKey.setColumns(10);
		// These two fields start with the unsuffixed defaultUser and defaultPass values, but
		// getSelectMessage refills them with the per-connection defaultUserKey and defaultPassKey
		// values.
		txt_vtDefaultUserKey.setText(vtUser);

		JLabel lblvalue = new JLabel("默认密码key");
		lblvalue.setBounds(216, 113, 109, 16);
		panel.add(lblvalue);

		txt_vtDefaultPwdKey = new JTextField();
		txt_vtDefaultPwdKey.setBounds(298, 108, 134, 28);
		panel.add(txt_vtDefaultPwdKey);
		txt_vtDefaultPwdKey.setColumns(10);
		txt_vtDefaultPwdKey.setText(vtPwd);

		JLabel lblvalue_1 = new JLabel("用户名value");
		lblvalue_1.setBounds(10, 172, 91, 15);
		panel.add(lblvalue_1);

		txt_vtDefaultUserValue = new JTextField();
		txt_vtDefaultUserValue.setBounds(97, 169, 109, 21);
		panel.add(txt_vtDefaultUserValue);
		txt_vtDefaultUserValue.setColumns(10);

		JLabel lblvalue_2 = new JLabel("密码value");
		lblvalue_2.setBounds(216, 172, 76, 15);
		panel.add(lblvalue_2);

		// A password field masks its text; applyChanges still reads it through getText like the
		// other fields.
		txt_vtDefaultPwdValue = new JPasswordField();
		txt_vtDefaultPwdValue.setBounds(298, 169, 134, 21);
		panel.add(txt_vtDefaultPwdValue);
		txt_vtDefaultPwdValue.setColumns(10);

		com_vtPro.setBounds(96, 60, 76, 21);
		// The item strings must equal the stored defaultProl text for setSelectedItem in
		// getSelectMessage to match. getNetArgs upper-cases the stored value, so a stored "ssh"
		// still selects SSH.
		com_vtPro.setModel(new DefaultComboBoxModel(new String[] { "TELNET", "SSH" }));
		panel.add(com_vtPro);

		JLabel lblNewLabel = new JLabel("前台Key");
		lblNewLabel.setBounds(10, 211, 77, 15);
		panel.add(lblNewLabel);

		txt_vtDefaultEfipKey = new JTextField();
		txt_vtDefaultEfipKey.setBounds(97, 208, 109, 21);
		panel.add(txt_vtDefaultEfipKey);
		txt_vtDefaultEfipKey.setColumns(10);

		JLabel lblNewLabel_1 = new JLabel("前台Value");
		lblNewLabel_1.setBounds(216, 211, 58, 15);
		panel.add(lblNewLabel_1);

		txt_vtDefaultEfipValue = new JTextField();
		txt_vtDefaultEfipValue.setBounds(298, 208, 134, 21);
		panel.add(txt_vtDefaultEfipValue);
		txt_vtDefaultEfipValue.setColumns(10);

		JPanel panel_1 = new JPanel();
		tabbedPane_1.addTab("界面显示", null, panel_1, null);
		panel_1.setLayout(null);

		JLabel label_6 = new JLabel(InternationalMessages.Font_Color);
		label_6.setBounds(10, 29, 109, 16);
		panel_1.add(label_6);

		com_vtFontColor.setBounds(76, 27, 170, 21);
		// Only the selected index is persisted, so the order of these seven entries defines the
		// stored numbers, for example "White on Black" is 2.
		com_vtFontColor.setModel(new DefaultComboBoxModel(new String[] { "ASCII Colors on Black", "ASCII Colors on White", "White on Black",
				"Black on White", "Pastel on Black", "Pastel on White", "White on Blue" }));
		panel_1.add(com_vtFontColor);

		JPanel panel_2 = new JPanel();
		tabbedPane_1.addTab("辅口映射", null, panel_2, null);
		panel_2.setLayout(null);

		JLabel label_8 = new JLabel(InternationalMessages.Auxiliary_PortOne);
		label_8.setBounds(10, 10, 44, 15);
		panel_2.add(label_8);

		cb_vtSerialPort1.setBounds(50, 4, 93, 27);
		panel_2.add(cb_vtSerialPort1);
		// setSelectedItem with a value that is not one of the six COM entries, such as the empty
		// default from initConfig, leaves a non-editable combo on its current item, here COM1.
		cb_vtSerialPort1.setModel(new DefaultComboBoxModel(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6" }));
		cb_vtSerialPort1.setSelectedItem(vtSerialPort1);

		JLabel label_9 = new JLabel(InternationalMessages.Auxiliary_PortTwo);
		label_9.setBounds(10, 68, 109, 16);
		panel_2.add(label_9);

		cb_vtSerialPort2.setBounds(50, 63, 93, 27);
		panel_2.add(cb_vtSerialPort2);
		cb_vtSerialPort2.setModel(new DefaultComboBoxModel(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6" }));
		cb_vtSerialPort2.setSelectedItem(vtSerialPort2);

		JLabel label_10 = new JLabel(InternationalMessages.Auxiliary_PortThree);
		label_10.setBounds(181, 9, 109, 16);
		panel_2.add(label_10);

		cb_vtSerialPort3.setBounds(243, 4, 93, 27);
		panel_2.add(cb_vtSerialPort3);
		cb_vtSerialPort3.setModel(new DefaultComboBoxModel(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6" }));
		cb_vtSerialPort3.setSelectedItem(vtSerialPort3);

		JLabel label_11 = new JLabel(InternationalMessages.Auxiliary_PortFour);
		label_11.setBounds(181, 68, 109, 16);
		panel_2.add(label_11);

		cb_vtSerialPort4.setBounds(243, 63, 93, 27);
		panel_2.add(cb_vtSerialPort4);
		cb_vtSerialPort4.setModel(new DefaultComboBoxModel(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6" }));
		cb_vtSerialPort4.setSelectedItem(vtSerialPort4);

		JPanel panel_3 = new JPanel();
		tabbedPane_1.addTab("波特率", null, panel_3, null);
		panel_3.setLayout(null);

		JLabel lblCom_1 = new JLabel("COM1");
		lblCom_1.setBounds(10, 21, 61, 16);
		panel_3.add(lblCom_1);

		JLabel lblCom_3 = new JLabel("COM3");
		lblCom_3.setBounds(10, 93, 61, 16);
		panel_3.add(lblCom_3);

		txt_vtCom1Rate = new JTextField();
		txt_vtCom1Rate.setBounds(68, 16, 67, 28);
		panel_3.add(txt_vtCom1Rate);
		txt_vtCom1Rate.setColumns(10);
		txt_vtCom1Rate.setText(vtCom1Rate);

		txt_vtCom3Rate = new JTextField();
		txt_vtCom3Rate.setBounds(68, 88, 67, 28);
		panel_3.add(txt_vtCom3Rate);
		txt_vtCom3Rate.setText(vtCom3Rate);
		txt_vtCom3Rate.setColumns(10);

		JLabel lblCom_2 = new JLabel("COM2");
		lblCom_2.setBounds(177, 21, 61, 16);
		panel_3.add(lblCom_2);

		JLabel lblCom_4 = new JLabel("COM4");
		lblCom_4.setBounds(177, 93, 61, 16);
		panel_3.add(lblCom_4);

		txt_vtCom2Rate = new JTextField();
		txt_vtCom2Rate.setBounds(248, 16, 67, 28);
		panel_3.add(txt_vtCom2Rate);
		txt_vtCom2Rate.setText(vtCom2Rate);
		txt_vtCom2Rate.setColumns(10);

		txt_vtCom4Rate = new JTextField();
		txt_vtCom4Rate.setBounds(248, 88, 67, 28);
		panel_3.add(txt_vtCom4Rate);
		txt_vtCom4Rate.setText(vtCom4Rate);
		txt_vtCom4Rate.setColumns(10);

		// getValueIsAdjusting is true while a selection is still being dragged; acting only on the
		// final event loads the form once per change.
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					getSelectMessage();
				}
			}
		});
		list.setBounds(10, 10, 462, 128);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setBounds(10, 10, 462, 128);
		vtPanel.add(scrollPane);

		JButton button = new JButton("添加连接");
		// Appends an alias, capped at ten entries, and then blanks the form so the new
		// connection's settings can be entered. The new entry is not selected; applyChanges falls
		// back to the last slot, which the new alias occupies, only when no entry is selected.
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				JOptionPane jo = new JOptionPane();
				// size() > 9 means ten entries already exist, so an eleventh is refused.
				if (defaultList.size() > 9) {
					jo.showMessageDialog(null, "最多添加10个连接!");
					return;
				}
				String Alias = JOptionPane.showInputDialog("添加连接别名");
				// 取消
				if (Alias == null) {
					return;
				}
				// 输入空
				if ("".equals(Alias.trim())) {
					JOptionPane.showMessageDialog(null, "别名不能为空!");
				}

				else if (defaultList.contains(Alias)) {
					JOptionPane.showMessageDialog(null, "已存在该连接!");
				} else if (Alias != null) {
					defaultList.addElement(Alias);
					clears();
				}
				return;
			}
		});
		button.setBounds(20, 449, 93, 23);
		vtPanel.add(button);

		JButton button_1 = new JButton("删除连接");
		// Removes the selected connection's stored keys and its alias, reselects the last entry,
		// flushes the node and asks VTManager to refresh.
		button_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A single remaining entry is never deleted. With an empty list this check passes,
				// and the selection check below stops the delete.
				if (defaultList.size() == 1) {
					JOptionPane.showMessageDialog(null, "最后一个连接了");
					return;
				}
				if (list.getSelectedIndex() < 0) {
					JOptionPane.showMessageDialog(null, "请选择连接");
					return;
				}
				try {
					Object object = list.getSelectedValue();
					IScopeContext instanceScope = InstanceScope.INSTANCE;
					IEclipsePreferences vtClientPreference = instanceScope.getNode(PLUGIN_ID);
					// The slot is taken from the selection position before the list changes, for
					// example index 3 gives the suffix "@vt3" and the alias key "vt3".
					String index = String.valueOf(list.getSelectedIndex());
					String pref = "@".concat(KEY_NAME).concat(index);
					vtClientPreference.remove(KEY_NAME.concat(index));
					vtClientPreference.remove("COM1" + ".rate" + pref);
					vtClientPreference.remove("COM2" + ".rate" + pref);
					vtClientPreference.remove("COM3" + ".rate" + pref);
					vtClientPreference.remove("COM4" + ".rate" + pref);
					vtClientPreference.remove("defaultUserKey" + pref);
					vtClientPreference.remove("defaultUserValue" + pref);
					vtClientPreference.remove("defaultPassKey" + pref);
					vtClientPreference.remove("defaultPassValue" + pref);
					vtClientPreference.remove("defaultProl" + pref);
					vtClientPreference.remove("defaultPass" + pref);
					vtClientPreference.remove("serialPort1" + pref);
					vtClientPreference.remove("serialPort2" + pref);
					vtClientPreference.remove("serialPort3" + pref);
					vtClientPreference.remove("serialPort4" + pref);
					vtClientPreference.remove("defaultHost" + pref);
					vtClientPreference.remove("defaultPort" + pref);
					vtClientPreference.remove("defaultUser" + pref);
					vtClientPreference.remove("defaultEfipKey" + pref);
					vtClientPreference.remove("defaultEfipValue" + pref);
					int delIndex = list.getSelectedIndex();
					defaultList.remove(delIndex);
					// The list still holds at least one entry here, because deletion needs a
					// selection and a size other than one. Selecting the new last entry fires the
					// selection listener, which reloads the form from that slot.
					list.setSelectedIndex(defaultList.size() - 1);
					// The removals are persisted before VTManager is told to refresh.
					vtClientPreference.flush();
					VTManager.getInstance().refresh();

				} catch (Exception e1) {
					logger.warn("删除失败!" + e1);
				}
			}
		});
		button_1.setBounds(123, 449, 93, 23);
		vtPanel.add(button_1);
		// "外设"选项卡
		JPanel devPanel = new JPanel();
		tabbedPane.addTab(InternationalMessages.Peripheral, null, devPanel, null);
		// 启动客显设置界面
		JButton btnNewButton = new JButton(InternationalMessages.Open_PeripheralSet);

		btnNewButton.setBounds(180, 173, 122, 29);
		// Finds this bundle's directory in the osgi.bundles system property and launches the
		// DeviceHost configuration program through mono under cmd.exe.
		btnNewButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Runtime rn = Runtime.getRuntime();
				String mono, configUI;
				try {
					String bundleName = "cn.com.renberia.phoenix.preference.client.ui";
					String bundlesInfo = System.getProperty("osgi.bundles");
					int bundleNameStart = bundlesInfo.indexOf(bundleName);
					int bundleNameEnd = bundleNameStart + bundleName.length();
					// Cuts the bundle list just after this bundle's name, then drops everything up
					// to the last "reference:file:" before it. For example,
					// "reference:file:p/a.jar@4,reference:file:p/cn.com.renberia.phoenix.preference.client.ui@start"
					// gives "p/cn.com.renberia.phoenix.preference.client.ui".
					String prependedBundlePath = bundlesInfo.substring(0, bundleNameEnd);
					String prefix = "reference:file:";
					int prefixPos = prependedBundlePath.lastIndexOf(prefix);
					String bundlePath = prependedBundlePath;
					if (prefixPos >= 0) {
						bundlePath = prependedBundlePath.substring(prefixPos + prefix.length(), prependedBundlePath.length());
					}
					mono = bundlePath + File.separator + "DeviceHost/bin/mono.exe";
					configUI = bundlePath + File.separator + "DeviceHost/RenbeRia.DeviceConfig.UI.exe";
					// start treats its first quoted argument as the window title, so the empty ""
					// keeps mono's path from being taken as the title. /b starts the program
					// without opening a new console window.
					rn.exec(new String[] { "cmd.exe", "/c", "start", "\"\"", "/b", mono, configUI });
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		devPanel.setLayout(null);
		devPanel.add(btnNewButton);
		// "多语言"选项卡
		JPanel mlPanel = new JPanel();
		tabbedPane.addTab(InternationalMessages.Multi_language, null, mlPanel, null);
		mlPanel.setLayout(null);

		JLabel mlLabel = new JLabel(InternationalMessages.Select_Language);
		mlLabel.setForeground(Color.BLUE);
		mlLabel.setBounds(32, 117, 60, 15);
		mlPanel.add(mlLabel);

		// Each item pairs a locale code with its display text, and applyChanges stores the code of
		// the selected item. The combo starts on the first item, because nothing here selects the
		// stored language.
		mlCombo = new JComboBox();
		mlCombo.addItem(new KeyValue("zh_CN", InternationalMessages.Language_CN));
		mlCombo.addItem(new KeyValue("en_US", InternationalMessages.Language_US));
		mlCombo.addItem(new KeyValue("zh_HK", InternationalMessages.Language_HK));

		mlCombo.setBounds(115, 114, 102, 21);
		mlPanel.add(mlCombo);

		// 底部面板
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// 确认按钮
		JButton okButton = new JButton(InternationalMessages.Button_Submit);
		// OK saves first and then hides, unless the port check aborted the save.
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (applyChanges()) {
					ConfigurationDialog.this.setVisible(false);
				}
			}
		});
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		// Enter triggers the default button through its action, which runs the save.
		getRootPane().setDefaultButton(okButton);

		// 应用按钮
		JButton button1 = new JButton(InternationalMessages.Button_Application);
		// Apply saves without closing. A failed port check leaves the dialog open either way.
		button1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyChanges();
			}
		});
		buttonPane.add(button1);

		// 取消按钮
		JButton cancelButton = new JButton(InternationalMessages.Button_Cancel);
		// Cancel hides the dialog without saving, but values already written by Apply stay
		// written. It listens for mouseClicked, so activating it from the keyboard does not fire
		// it.
		cancelButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				ConfigurationDialog.this.setVisible(false);
			}
		});
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton);
	}

	// 根据选择展示相应服务器设置
	private void getSelectMessage() {
		// 获取选中服务器的参数
		Object object = list.getSelectedValue();
		// getNetArgs looks up by position, while getDefaultVTProperties finds the alias's position
		// again through defaultList.indexOf. Both resolve to the same slot as long as aliases are
		// unique, which the add handler enforces.
		NetArgs netArgs = object == null ? null : getNetArgs(list.getSelectedIndex());
		if (netArgs != null) {
			this.txt_vtServerIp.setText(netArgs.getRemoteIP());
			// These two fields are set from the credentials here and then overwritten below with
			// the stored defaultPassKey and defaultUserKey values.
			this.txt_vtDefaultPwdKey.setText(netArgs.getPassword());
			this.txt_vtDefaultUserKey.setText(netArgs.getUserName());
			this.com_vtPro.setSelectedItem(netArgs.getProl());
			this.txt_vtServerPort.setText(netArgs.getPort() + "");
			// Missing ports default to COM1 and missing rates to empty text. For example, if slot
			// 1 stores only COM2.rate@vt1 = 9600, the COM2 field shows 9600 and the other rate
			// fields are blank.
			String port1 = this.getDefaultVTProperties((String) object, "serialPort1", "COM1", null);
			String port2 = this.getDefaultVTProperties((String) object, "serialPort2", "COM1", null);
			String port3 = this.getDefaultVTProperties((String) object, "serialPort3", "COM1", null);
			String port4 = this.getDefaultVTProperties((String) object, "serialPort4", "COM1", null);
			String rate1 = this.getDefaultVTProperties((String) object, "COM1.rate", "", null);
			String rate2 = this.getDefaultVTProperties((String) object, "COM2.rate", "", null);
			String rate3 = this.getDefaultVTProperties((String) object, "COM3.rate", "", null);
			String rate4 = this.getDefaultVTProperties((String) object, "COM4.rate", "", null);

			this.cb_vtSerialPort1.setSelectedItem(port1);
			this.cb_vtSerialPort2.setSelectedItem(port2);
			this.cb_vtSerialPort3.setSelectedItem(port3);
			this.cb_vtSerialPort4.setSelectedItem(port4);
			this.txt_vtCom1Rate.setText(rate1);
			this.txt_vtCom2Rate.setText(rate2);
			this.txt_vtCom3Rate.setText(rate3);
			this.txt_vtCom4Rate.setText(rate4);

			// Read back from the display node and slot that applyChanges writes it to.
			String color = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.display",
					"colorSecheme@".concat(KEY_NAME).concat(String.valueOf(list.getSelectedIndex())), "0", null);
			// The default "0" picks the first scheme; the stored text is parsed back into the
			// combo index.
			this.com_vtFontColor.setSelectedIndex(Integer.valueOf(color));

			String userKey = this.getDefaultVTProperties((String) object, "defaultUserKey", "", null);
			String userValue = this.getDefaultVTProperties((String) object, "defaultUserValue", "", null);
			String pswKey = this.getDefaultVTProperties((String) object, "defaultPassKey", "", null);
			String pswValue = this.getDefaultVTProperties((String) object, "defaultPassValue", "", null);
			String efipKey = this.getDefaultVTProperties((String) object, "defaultEfipKey", "", null);
			String efipValue = this.getDefaultVTProperties((String) object, "defaultEfipValue", "", null);
			this.txt_vtDefaultUserKey.setText(userKey);
			this.txt_vtDefaultPwdKey.setText(pswKey);
			this.txt_vtDefaultUserValue.setText(userValue);
			this.txt_vtDefaultPwdValue.setText(pswValue);
			this.txt_vtDefaultEfipKey.setText(efipKey);
			this.txt_vtDefaultEfipValue.setText(efipValue);
		} else
			this.clears();
	}

	// 获取VT服务器连接参数
	public static NetArgs getNetArgs(int index) {
		IScopeContext[] scopes = { InstanceScope.INSTANCE, ConfigurationScope.INSTANCE, DefaultScope.INSTANCE };
		NetArgs netArgs = new NetArgs();
		String remoteIP = Platform.getPreferencesService()
				.getString(PLUGIN_ID, "defaultHost@".concat(KEY_NAME).concat(index + ""), "166.111.8.238", scopes);
		String remotePort = Platform.getPreferencesService().getString(PLUGIN_ID, "defaultPort@".concat(KEY_NAME).concat(index + ""), "23", scopes);
		String prol = Platform.getPreferencesService().getString(PLUGIN_ID, "defaultProl@".concat(KEY_NAME).concat(index + ""), "TELNET", scopes);
		String user = Platform.getPreferencesService().getString(PLUGIN_ID, "defaultUser@".concat(KEY_NAME).concat(index + ""), "", scopes);
		String pwd = Platform.getPreferencesService().getString(PLUGIN_ID, "defaultPass@".concat(KEY_NAME).concat(index + ""), "", scopes);
		netArgs.setRemoteIP(remoteIP);
		// Integer.parseInt throws NumberFormatException if the stored port is not a number;
		// applyChanges only ever stores a parsed integer.
		netArgs.setPort(Integer.parseInt(remotePort));
		netArgs.setProl(prol.toUpperCase());
		netArgs.setUserName(user);
		netArgs.setPassword(pwd);
		return netArgs;
	}

	// vt获取默认配置
	public String getDefaultVTProperties(String name, String key, String dftval, IScopeContext[] scopes) {
		String index = String.valueOf(defaultList.indexOf(name));
		if ((index == null) || "".equals(index)) {
			index = 0 + "";
		}
		return Platform.getPreferencesService().getString(PLUGIN_ID, key + "@".concat(KEY_NAME).concat(index), dftval, scopes);
	}

	// 初始化配置参数
	private void initConfig() {
		// 配置分项从 InstanceScope.INSTANCE ConfigurationScope.INSTANCE
		// DefaultScope.INSTANCE 顺次读取
		String serverAddresses = Platform.getPreferencesService().getString("cn.com.renberia.phoenix.communication.client", "address", "127.0.0.1:8086",
				scopes);
		serverAddressList = serverAddresses.split(",");
		// Read with null scopes and an empty default, so an unset policy shows as sequential in
		// the constructor.
		connectPolicy = Platform.getPreferencesService().getString("cn.com.renberia.phoenix.communication.client", "connectPolicy", "", null);

		vtServerIP = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "defaultHost", "", scopes);
		vtServerPort = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "defaultPort", "", scopes);
		vtProtocol = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "defaultProl", "", scopes);
		vtUser = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "defaultUser", "", scopes);
		vtPwd = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "defaultPass", "", scopes);
		vtFontColor = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.display", "colorSecheme", "", scopes);

		vtSerialPort1 = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "serialPort1", "", scopes);
		vtSerialPort2 = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "serialPort2", "", scopes);
		vtSerialPort3 = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "serialPort3", "", scopes);
		vtSerialPort4 = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "serialPort4", "", scopes);
		vtCom1Rate = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "COM1.rate", "", scopes);
		vtCom2Rate = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "COM2.rate", "", scopes);
		vtCom3Rate = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "COM3.rate", "", scopes);
		vtCom4Rate = Platform.getPreferencesService().getString("cn.com.renberia.yuvt.client", "COM4.rate", "", scopes);
	}

	// 应用参数修改; false when the port check aborted the save
	private boolean applyChanges() {
		try {
			IScopeContext instanceScope = InstanceScope.INSTANCE;
			IEclipsePreferences communicationClientPreference = instanceScope.getNode("cn.com.renberia.phoenix.communication.client");
			communicationClientPreference.put("connectPolicy", connectPolicy);
			// The communication node is flushed before the port is checked, so an invalid port
			// still leaves the connect policy saved.
			communicationClientPreference.flush();
			IEclipsePreferences vtClientPreference = instanceScope.getNode(PLUGIN_ID);
			// vt通讯
			String index = list.getSelectedIndex() < 0 ? null : String.valueOf(list.getSelectedIndex());
			if (index == null) {
				index = String.valueOf(Math.max(defaultList.size() - 1, 0));
			}
			String pref = "@".concat(KEY_NAME).concat(index);
			if (this.txt_vtServerPort.getText() != null) {
				try {
					// The port is trimmed and parsed, so " 8023 " is stored as "8023". An empty or
					// non-numeric field throws, and the method returns false before any VT key is
					// written.
					vtClientPreference.put("defaultPort" + pref, Integer.parseInt(this.txt_vtServerPort.getText().trim()) + "");
				} catch (Exception e) {
					// 端口号不是数字
					this.txt_vtServerPort.requestFocus();
					JOptionPane.showMessageDialog(this, "端口号只能为数字");
					return false;
				}
			}
			// The alias is stored only when a connection is selected, because the Preferences
			// contract rejects a null value with NullPointerException.
			if (list.getSelectedValue() != null) {
				vtClientPreference.put(KEY_NAME.concat(index), (String) list.getSelectedValue());
			}
			// Rates and the user, password and Efip key fields are written only when non-blank, so
			// blanking one keeps its stored value. The value fields and the host are written even
			// when empty.
			if ((this.txt_vtCom1Rate.getText() != null) && !"".equals(this.txt_vtCom1Rate.getText().trim())) {
				vtClientPreference.put("COM1" + ".rate" + pref, this.txt_vtCom1Rate.getText());
			}

			if ((this.txt_vtCom2Rate.getText() != null) && !"".equals(this.txt_vtCom2Rate.getText().trim())) {
				vtClientPreference.put("COM2" + ".rate" + pref, this.txt_vtCom2Rate.getText());
			}
			if ((this.txt_vtCom3Rate.getText() != null) && !"".equals(this.txt_vtCom3Rate.getText().trim())) {
				vtClientPreference.put("COM3" + ".rate" + pref, this.txt_vtCom3Rate.getText());
			}
			if ((this.txt_vtCom4Rate.getText() != null) && !"".equals(this.txt_vtCom4Rate.getText().trim())) {
				vtClientPreference.put("COM4" + ".rate" + pref, this.txt_vtCom4Rate.getText());
			}
			if ((this.txt_vtDefaultUserKey.getText() != null) && !"".equals(this.txt_vtDefaultUserKey.getText().trim())) {
				vtClientPreference.put("defaultUserKey" + pref, this.txt_vtDefaultUserKey.getText());
			}
			if (this.txt_vtDefaultUserValue.getText() != null) {
				vtClientPreference.put("defaultUserValue" + pref, this.txt_vtDefaultUserValue.getText());
			}
			if ((this.txt_vtDefaultPwdKey.getText() != null) && !"".equals(this.txt_vtDefaultPwdKey.getText().trim())) {
				vtClientPreference.put("defaultPassKey" + pref, this.txt_vtDefaultPwdKey.getText());
			}
			if (this.txt_vtDefaultPwdValue.getText() != null) {
				vtClientPreference.put("defaultPassValue" + pref, this.txt_vtDefaultPwdValue.getText());
			}
			if ((this.com_vtPro.getSelectedItem() != null) && !"".equals(this.com_vtPro.getSelectedItem())) {
				vtClientPreference.put("defaultProl" + pref, (String) this.com_vtPro.getSelectedItem());
			}
			if ((this.cb_vtSerialPort1.getSelectedItem() != null) && !"".equals(this.cb_vtSerialPort1.getSelectedItem())) {
				vtClientPreference.put("serialPort1" + pref, (String) this.cb_vtSerialPort1.getSelectedItem());
			}
			if ((this.cb_vtSerialPort2.getSelectedItem() != null) && !"".equals(this.cb_vtSerialPort2.getSelectedItem())) {
				vtClientPreference.put("serialPort2" + pref, (String) this.cb_vtSerialPort2.getSelectedItem());
			}
			if ((this.cb_vtSerialPort3.getSelectedItem() != null) && !"".equals(this.cb_vtSerialPort3.getSelectedItem())) {
				vtClientPreference.put("serialPort3" + pref, (String) this.cb_vtSerialPort3.getSelectedItem());
			}
			if ((this.cb_vtSerialPort4.getSelectedItem() != null) && !"".equals(this.cb_vtSerialPort4.getSelectedItem())) {
				vtClientPreference.put("serialPort4" + pref, (String) this.cb_vtSerialPort4.getSelectedItem());
			}
			if (this.txt_vtServerIp.getText() != null) {
				vtClientPreference.put("defaultHost" + pref, this.txt_vtServerIp.getText());
			}
			// defaultUser gets the same text as defaultUserKey, and that text is what getNetArgs
			// later returns as the user name.
			if ((this.txt_vtDefaultUserKey.getText() != null) && !"".equals(this.txt_vtDefaultUserKey.getText().trim())) {
				vtClientPreference.put("defaultUser" + pref, this.txt_vtDefaultUserKey.getText());
			}
			if ((this.txt_vtDefaultEfipKey.getText() != null) && !"".equals(this.txt_vtDefaultEfipKey.getText().trim())) {
				vtClientPreference.put("defaultEfipKey" + pref, this.txt_vtDefaultEfipKey.getText());
			}
			if (this.txt_vtDefaultEfipValue.getText() != null) {
				vtClientPreference.put("defaultEfipValue" + pref, this.txt_vtDefaultEfipValue.getText());
			}

			vtClientPreference.flush();
			// vt界面显示
			IEclipsePreferences vtDisplayPreference = instanceScope.getNode("cn.com.renberia.yuvt.display");
			// Stores the combo index as text, for example "White on Black" becomes "2". The key
			// spelling colorSecheme must match the reader in getSelectMessage.
			vtDisplayPreference.put("colorSecheme" + pref, this.com_vtFontColor.getSelectedIndex() + "");
			vtDisplayPreference.flush();
			// //////////////////// 多语言处理 start ///////////////
			IEclipsePreferences mlClientPreference = instanceScope.getNode(SYS_LANGUAGE_NANE);
			// The cast needs the combo to hold KeyValue items, which only the constructor adds.
			mlClientPreference.put("language", (String) ((KeyValue) mlCombo.getSelectedItem()).getKey());
			mlClientPreference.flush();
			// //////////////////// 多语言处理 end ///////////////

		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		return true;
	}

}
