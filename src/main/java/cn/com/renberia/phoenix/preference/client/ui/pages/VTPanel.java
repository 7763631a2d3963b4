/*
 * Builds a preference page for editing named VT connection entries and stores each entry's fields
 * in the instance-scope preference node "cn.com.renberia.yuvt" under keys of the form field@name.
 * Two more keys, "nameList" (names joined by commas) and "selectedName", drive the list shown at
 * the top. createContent builds the widgets and calls init, which fills the list from nameList and
 * queues reselection of selectedName; picking a list item runs loadVTConfig to fill the fields.
 * performOk and performApply call saveVTItem when the name field is not blank; it writes the
 * fields through flushVTConfig, rewrites nameList and selectedName, flushes, then asks VTManager
 * to refresh. Whether the list has a selection decides if saving appends a new name or replaces
 * the selected one.
 */
package cn.com.renberia.phoenix.preference.client.ui.pages;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.graphics.Point;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Group;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.List;
import cn.com.renberia.phoenix.ui.widget.MultiDocumentContainer;
import cn.com.renberia.phoenix.ui.widget.OptionDialog;
import cn.com.renberia.phoenix.ui.widget.Panel;
import cn.com.renberia.phoenix.ui.widget.PasswordText;
import cn.com.renberia.phoenix.ui.widget.PushButton;
import cn.com.renberia.phoenix.ui.widget.Text;
import cn.com.renberia.phoenix.ui.widget.UIContext;
import cn.com.renberia.yuvt.VTManager;
import cn.com.renberia.yuvt.constant.IVTConstant;
import cn.com.renberia.yuvt.display.ColorPreferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps every widget in a field so listeners, loading, flushing and saving can reach them later;
 * any method that reads a widget needs createContent to have run first.
 */
public class VTPanel extends AbstractPropertyPage implements IVTConstant {

    /** The logger. */
    private static Logger logger = LoggerFactory.getLogger(VTPanel.class);

    /** The Constant DEFALUT_COLOR. */
    private static Color DEFALUT_COLOR = new Color(255, 255, 255);

    /** The Constant SPLITOR. */
    private static String SPLITOR = ",";

    /** The preferred size. */
    private Point preferredSize = new Point(401, 478);

    /** The serial port items. */
    private String[] serialPortItems = new String[] { "1-COM1", "2-COM2", "3-COM3", "4-COM4", "5-COM5", "6-COM6" };

    /** The root. */
    private Composite root;

    /** The vt list. */
    private List vtList;

    /** The name text. */
    private Text nameText;

    /** The address text. */
    private Text addressText;

    /** The port text. */
    private Text portText;

    /** The protocol combo box. */
    private ComboBox protocolComboBox;

    /** The color scheme combo box. */
    private ComboBox colorSchemeComboBox;

    /** The user feature text. */
    private Text userFeatureText;

    /** The user text. */
    private Text userText;

    /** The pass feature text. */
    private Text passFeatureText;

    /** The pass text. */
    private PasswordText passText;

    /** The run feature text. */
    private Text runFeatureText;

    /** The run text. */
    private Text runText;

    /** The add btn. */
    public PushButton addBtn;

    /** The remove btn. */
    public PushButton removeBtn;

    /** The serial port1 combo box. */
    public ComboBox serialPort1ComboBox;

    /** The serial port2 combo box. */
    public ComboBox serialPort2ComboBox;

    /** The serial port3 combo box. */
    public ComboBox serialPort3ComboBox;

    /** The serial port4 combo box. */
    public ComboBox serialPort4ComboBox;

    /** The serial port5 combo box. */
    public ComboBox serialPort5ComboBox;

    /** The serial port6 combo box. */
    public ComboBox serialPort6ComboBox;

    /** The com1 rate text. */
    Text com1RateText;

    /** The com2 rate text. */
    Text com2RateText;

    /** The com3 rate text. */
    Text com3RateText;

    /** The com4 rate text. */
    Text com4RateText;

    /** The com5 rate text. */
    Text com5RateText;

    /** The com6 rate text. */
    Text com6RateText;

    @Override
    public Composite createContent(Composite parent) {
        Panel container = new Panel(parent);
        container.setScrolled(true);

        // Kept in a field so getContent can hand back the same panel later.
        root = container;

        Label titleLabel = new Label(container);
        titleLabel.setText("VT配置");
        titleLabel.setBounds(10, 5, 100, 20);
        titleLabel.setFont(new Font("新宋", 12, false, false));

        vtList = new List(container);
        vtList.setBounds(10, 25, 382, 105);

        // Choosing a name in the list loads that entry's stored values into every field of both
        // tabs.
        vtList.addListener(PHE.EVENTS.Selection, new cn.com.renberia.phoenix.ui.listener.Listener() {

            @Override
            public void handleEvent(Event event) {
                String name = vtList.getSelectedValue();
                loadVTConfig(name);
            }
        });

        MultiDocumentContainer multiDoc = new MultiDocumentContainer(container);
        multiDoc.setBounds(10, 145, 382, 280);
        multiDoc.setBackground(DEFALUT_COLOR);

        // First tab holds the basic, login and startup groups; openPage returns the panel the
        // groups are placed on.
        MultiDocumentContainer.TabMetadata tabMetadata = new MultiDocumentContainer.TabMetadata();
        tabMetadata.closable = false;
        tabMetadata.title = "基本信息";
        Composite basePanel = multiDoc.openPage("1", tabMetadata);

        Group baseGroup = new Group(basePanel);
        baseGroup.setBounds(0, 5, 382, 90);
        baseGroup.setBackground(DEFALUT_COLOR);
        baseGroup.setTitle("基本配置");

        Label nameLabel = new Label(baseGroup);
        nameLabel.setBounds(5, 5, 30, 18);
        nameLabel.setText("名称");

        nameText = new Text(baseGroup);
        nameText.setBounds(37, 5, 80, 18);
        nameText.setRequisite(true);

        Label addressLabel = new Label(baseGroup);
        addressLabel.setBounds(134, 5, 30, 18);
        addressLabel.setText("地址");

        addressText = new Text(baseGroup);
        addressText.setBounds(166, 5, 100, 18);
        addressText.setRequisite(true);

        Label portLabel = new Label(baseGroup);
        portLabel.setText("端口");
        portLabel.setBounds(282, 5, 30, 18);

        portText = new Text(baseGroup);
        portText.setBounds(314, 5, 47, 18);
        // Five characters is enough for any port number up to 65535.
        portText.setMaximumLength(5);
        portText.setRequisite(true);

        Label protocolLabel = new Label(baseGroup);
        protocolLabel.setText("协议");
        protocolLabel.setBounds(5, 37, 30, 18);

        protocolComboBox = new ComboBox(baseGroup);
        // Items are numbered from 1 in the order VTManager returns them, e.g. protocols [A, B]
        // become "1-A" and "2-B"; selecting index 0 needs at least one protocol.
        java.util.List<String> list = VTManager.getInstance().getAvailableProtocols();
        int size = list.size();
        String[] items = new String[size];
        int i = 0;
        for (String s : list) {
            items[i] = (i + 1) + "-" + s;
            i++;
        }
        protocolComboBox.addItems(items);
        protocolComboBox.setSelectedIndex(0);
        protocolComboBox.setBounds(37, 37, 80, 18);

        Label fontLabel = new Label(baseGroup);
        fontLabel.setText("主题");
        fontLabel.setBounds(134, 37, 38, 18);

        colorSchemeComboBox = new ComboBox(baseGroup);
        colorSchemeComboBox.setBounds(166, 37, 150, 18);
        // Fills the theme box with numbered color scheme names; the stored value is the zero-based
        // index, not the text.
        this.setColorSchemeItems(colorSchemeComboBox);
        colorSchemeComboBox.setSelectedIndex(0);

        Group loginGroup = new Group(basePanel);
        loginGroup.setBounds(0, 102, 382, 90);
        loginGroup.setBackground(DEFALUT_COLOR);
        loginGroup.setTitle("登陆配置");

        Label userFeatureLabel = new Label(loginGroup);
        userFeatureLabel.setBounds(5, 3, 60, 18);
        userFeatureLabel.setText("用户名特征");

        userFeatureText = new Text(loginGroup);
        userFeatureText.setBounds(73, 3, 120, 18);

        Label userLabel = new Label(loginGroup);
        userLabel.setBounds(202, 3, 36, 18);
        userLabel.setText("用户名");

        userText = new Text(loginGroup);
        userText.setBounds(245, 3, 120, 18);

        Label passFeatureLabel = new Label(loginGroup);
        passFeatureLabel.setBounds(5, 34, 60, 18);
        passFeatureLabel.setText("密码特征");

        passFeatureText = new Text(loginGroup);
        passFeatureText.setBounds(73, 34, 120, 18);

        Label passLabel = new Label(loginGroup);
        passLabel.setBounds(202, 34, 36, 18);
        passLabel.setText("密码");

        passText = new PasswordText(loginGroup);
        passText.setBounds(245, 34, 120, 18);

        Group runGroup = new Group(basePanel);
        runGroup.setBounds(0, 199, 382, 50);
        runGroup.setBackground(DEFALUT_COLOR);
        runGroup.setTitle("启动配置");

        Label runFeatureLabel = new Label(runGroup);
        runFeatureLabel.setText("启动命令特征");
        runFeatureLabel.setBounds(5, 5, 75, 18);

        runFeatureText = new Text(runGroup);
        runFeatureText.setBounds(82, 5, 108, 18);

        Label runLabel = new Label(runGroup);
        runLabel.setText("启动命令");
        runLabel.setBounds(202, 5, 48, 18);

        runText = new Text(runGroup);
        runText.setBounds(254, 5, 110, 18);

        addBtn = new PushButton(container);
        addBtn.setText("新增连接");
        // A click clears the fields and deselects the list so the next save adds a new entry.
        addBtn.addListener(PHE.EVENTS.MouseClick, new Listener() {

            @Override
            public void handleEvent(Event event) {
                addVTItem();
            }
        });
        addBtn.setBounds(10, 435, 90, 23);

        removeBtn = new PushButton(container);
        removeBtn.setText("删除连接");
        removeBtn.setAvarice(true);
        // After a removal, init reloads the list from the nameList that removeVTItem just wrote.
        removeBtn.addListener(PHE.EVENTS.MouseClick, new Listener() {

            @Override
            public void handleEvent(Event event) {
                removeVTItem();
                init();
            }
        });
        removeBtn.setBounds(110, 435, 90, 23);

        // A fresh metadata object is used for the second tab rather than reusing the first tab's.
        tabMetadata = new MultiDocumentContainer.TabMetadata();
        tabMetadata.closable = false;
        tabMetadata.title = "辅口映射";
        // Second tab holds the six port mappings and the six baud rates.
        Composite devicePanel = multiDoc.openPage("2", tabMetadata);

        Group mapGroup = new Group(devicePanel);
        mapGroup.setBounds(0, 5, 382, 120);
        mapGroup.setBackground(DEFALUT_COLOR);
        mapGroup.setTitle("辅口映射");

        Label serialPort1Label = new Label(mapGroup);
        serialPort1Label.setText("辅口1");
        serialPort1Label.setBounds(5, 3, 30, 18);

        serialPort1ComboBox = new ComboBox(mapGroup);
        serialPort1ComboBox.setBounds(43, 3, 110, 18);
        // Each mapping box gets its own copy of the same six items added from serialPortItems.
        this.setSerialPortItems(serialPort1ComboBox);

        Label serialPort2Label = new Label(mapGroup);
        serialPort2Label.setText("辅口2");
        serialPort2Label.setBounds(193, 3, 30, 18);

        serialPort2ComboBox = new ComboBox(mapGroup);
        serialPort2ComboBox.setBounds(229, 3, 110, 18);
        this.setSerialPortItems(serialPort2ComboBox);

        Label serialPort3Label = new Label(mapGroup);
        serialPort3Label.setText("辅口3");
        serialPort3Label.setBounds(5, 35, 30, 18);

        serialPort3ComboBox = new ComboBox(mapGroup);
        serialPort3ComboBox.setBounds(43, 35, 110, 18);
        this.setSerialPortItems(serialPort3ComboBox);

        Label serialPort4Label = new Label(mapGroup);
        serialPort4Label.setText("辅口4");
        serialPort4Label.setBounds(193, 35, 30, 18);

        serialPort4ComboBox = new ComboBox(mapGroup);
        serialPort4ComboBox.setBounds(229, 35, 110, 18);
        this.setSerialPortItems(serialPort4ComboBox);

        Label serialPort5Label = new Label(mapGroup);
        serialPort5Label.setText("辅口5");
        serialPort5Label.setBounds(5, 67, 30, 18);

        serialPort5ComboBox = new ComboBox(mapGroup);
        serialPort5ComboBox.setBounds(43, 67, 110, 18);
        this.setSerialPortItems(serialPort5ComboBox);

        Label serialPort6Label = new Label(mapGroup);
        serialPort6Label.setText("辅口6");
        serialPort6Label.setBounds(193, 67, 30, 18);

        serialPort6ComboBox = new ComboBox(mapGroup);
        serialPort6ComboBox.setBounds(229, 67, 110, 18);
        this.setSerialPortItems(serialPort6ComboBox);

        Group baudGroup = new Group(devicePanel);
        baudGroup.setBounds(0, 135, 382, 120);
        baudGroup.setBackground(DEFALUT_COLOR);
        baudGroup.setTitle("波特率");

        Label com1Label = new Label(baudGroup);
        com1Label.setText("COM1");
        com1Label.setBounds(5, 3, 30, 18);

        com1RateText = new Text(baudGroup);
        com1RateText.setBounds(43, 3, 110, 18);

        Label com2Label = new Label(baudGroup);
        com2Label.setText("COM2");
        com2Label.setBounds(193, 3, 30, 18);

        com2RateText = new Text(baudGroup);
        com2RateText.setBounds(229, 3, 110, 18);

        Label com3Label = new Label(baudGroup);
        com3Label.setText("COM3");
        com3Label.setBounds(5, 35, 30, 18);

        com3RateText = new Text(baudGroup);
        com3RateText.setBounds(43, 35, 110, 18);

        Label com4Label = new Label(baudGroup);
        com4Label.setText("COM4");
        com4Label.setBounds(193, 35, 30, 18);

        com4RateText = new Text(baudGroup);
        com4RateText.setBounds(229, 35, 110, 18);

        Label com5Label = new Label(baudGroup);
        com5Label.setText("COM5");
        com5Label.setBounds(5, 67, 30, 18);

        com5RateText = new Text(baudGroup);
        com5RateText.setBounds(43, 67, 110, 18);

        Label com6Label = new Label(baudGroup);
        com6Label.setText("COM6");
        com6Label.setBounds(193, 67, 30, 18);

        com6RateText = new Text(baudGroup);
        com6RateText.setBounds(229, 67, 110, 18);

        // Startup values match the fallbacks that loadVTConfig uses when a key has no stored
        // value.
        portText.setText("23");
        com1RateText.setText("9600");
        com2RateText.setText("9600");
        com3RateText.setText("9600");
        com4RateText.setText("9600");
        com5RateText.setText("9600");
        com6RateText.setText("9600");

        // init must run after every widget exists, because a queued list selection can lead to
        // loadVTConfig touching all fields.
        init();

        // Shows the basic tab first even though the mapping tab was opened last.
        multiDoc.setSelectedPageIndex(0);
        return root;
    }

    /**
     * Sets the serial port items.
     * @param comboBox the new serial port items
     */
    private void setSerialPortItems(ComboBox comboBox) {
        // Adds the shared item array, so all mapping boxes list the same ports in the same order.
        comboBox.addItems(serialPortItems);
    }

    /**
     * Sets the color scheme items.
     * @param comboBox the new color scheme items
     */
    private void setColorSchemeItems(ComboBox comboBox) {
        // Example: ColorPreferences.items [X, Y] gives "1-X" and "2-Y", stored later as index "0"
        // or "1".
        int size = ColorPreferences.items.length;
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            items[i] = (i + 1) + "-" + ColorPreferences.items[i];
        }
        comboBox.addItems(items);
    }

    /**
     * Removes the stored settings of a vt entry.
     * @param instancePref the preference node
     * @param name the name
     */
    private void removeVTConfig(IEclipsePreferences instancePref, String name) {
        // Same field names that flushVTConfig writes, each removed as key@name; removing a key
        // that is not present leaves the node unchanged, and the caller does the flush.
        String[] keys = { "name", "host", "port", "protocol", "userFeature", "user", "passFeature", "pass",
                "runFeature", "run", "colorSecheme", "serialPort1", "serialPort2", "serialPort3", "serialPort4",
                "serialPort5", "serialPort6", "COM1.rate", "COM2.rate", "COM3.rate", "COM4.rate", "COM5.rate",
                "COM6.rate" };
        for (String key : keys) {
            instancePref.remove(key + "@" + name);
        }
    }

    /**
     * Load vt config.
     * @param name the name
     */
    private void loadVTConfig(final String name) {
        IPreferencesService preService = Platform.getPreferencesService();
        // Lookups try instance scope first, then configuration, then default; the first scope
        // holding the key wins, and the literal fallback is used when none does.
        IScopeContext[] scopes = new IScopeContext[] { InstanceScope.INSTANCE, ConfigurationScope.INSTANCE, DefaultScope.INSTANCE };
        final String host = preService.getString("cn.com.renberia.yuvt", "host@" + name,
                "127.0.0.1", scopes);
        final String port = preService.getString("cn.com.renberia.yuvt", "port@" + name,
                "23", scopes);
        final String protocol = preService.getString("cn.com.renberia.yuvt", "protocol@" + name,
                "TELNET", scopes);
        final String userFeature = preService.getString("cn.com.renberia.yuvt", "userFeature@"
                + name, "", scopes);
        final String user = preService.getString("cn.com.renberia.yuvt", "user@" + name,
                "", scopes);
        final String passFeature = preService.getString("cn.com.renberia.yuvt", "passFeature@"
                + name, "", scopes);
        final String pass = preService.getString("cn.com.renberia.yuvt", "pass@" + name,
                "", scopes);
        final String runFeature = preService.getString("cn.com.renberia.yuvt", "runFeature@" + name,
                "", scopes);
        final String run = preService.getString("cn.com.renberia.yuvt", "run@" + name,
                "", scopes);
        // The color scheme is kept as a numeric index string with fallback "0", the first combo
        // item.
        final String colorSchemeIndex = preService.getString("cn.com.renberia.yuvt", "colorSecheme@"
                + name, "0", scopes);
        final String serialPort1 = preService.getString("cn.com.renberia.yuvt", "serialPort1@"
                + name, "COM1", scopes);
        final String serialPort2 = preService.getString("cn.com.renberia.yuvt", "serialPort2@"
                + name, "COM1", scopes);
        final String serialPort3 = preService.getString("cn.com.renberia.yuvt", "serialPort3@"
                + name, "COM1", scopes);
        final String serialPort4 = preService.getString("cn.com.renberia.yuvt", "serialPort4@"
                + name, "COM1", scopes);
        final String serialPort5 = preService.getString("cn.com.renberia.yuvt", "serialPort5@"
                + name, "COM1", scopes);
        final String serialPort6 = preService.getString("cn.com.renberia.yuvt", "serialPort6@"
                + name, "COM1", scopes);
        final String com1Rate = preService.getString("cn.com.renberia.yuvt", "COM1.rate@" + name,
                "9600", scopes);
        final String com2Rate = preService.getString("cn.com.renberia.yuvt", "COM2.rate@" + name,
                "9600", scopes);
        final String com3Rate = preService.getString("cn.com.renberia.yuvt", "COM3.rate@" + name,
                "9600", scopes);
        final String com4Rate = preService.getString("cn.com.renberia.yuvt", "COM4.rate@" + name,
                "9600", scopes);
        final String com5Rate = preService.getString("cn.com.renberia.yuvt", "COM5.rate@" + name,
                "9600", scopes);
        final String com6Rate = preService.getString("cn.com.renberia.yuvt", "COM6.rate@" + name,
                "9600", scopes);

        // The name field is set from the argument, not from the stored name@ key.
        nameText.setText(name);
        addressText.setText(host);
        portText.setText(port);
        // Protocol and mapping boxes are chosen by stored text, so the stored string has to match
        // an item's text for the selection to change.
        protocolComboBox.setSelectedText(protocol);
        userFeatureText.setText(userFeature);
        userText.setText(user);
        passFeatureText.setText(passFeature);
        passText.setText(pass);
        // An empty stored index skips the change; a non-numeric one would make parseInt throw
        // NumberFormatException.
        if (colorSchemeIndex.length() > 0) {
            int index = Integer.parseInt(colorSchemeIndex);
            colorSchemeComboBox.setSelectedIndex(index);
        }
        runFeatureText.setText(runFeature);
        runText.setText(run);
        serialPort1ComboBox.setSelectedText(serialPort1);
        serialPort2ComboBox.setSelectedText(serialPort2);
        serialPort3ComboBox.setSelectedText(serialPort3);
        serialPort4ComboBox.setSelectedText(serialPort4);
        serialPort5ComboBox.setSelectedText(serialPort5);
        serialPort6ComboBox.setSelectedText(serialPort6);
        com1RateText.setText(com1Rate);
        com2RateText.setText(com2Rate);
        com3RateText.setText(com3Rate);
        com4RateText.setText(com4Rate);
        com5RateText.setText(com5Rate);
        com6RateText.setText(com6Rate);
    }

    /**
     * Flush vt config.
     * @param name the name
     */
    private void flushVTConfig(String name) {
        // Every value is read from the widgets before any write, so the node gets one consistent
        // snapshot of the form.
        String host = addressText.getText();
        String port = portText.getText();
        String protocol = protocolComboBox.getSelectedText();
        String userFeature = userFeatureText.getText();
        String user = userText.getText();
        String passFeature = passFeatureText.getText();
        String pass = passText.getText();
        // Saved as the zero-based index, e.g. the second scheme "2-..." is stored as "1".
        String colorSchemeIndex = String.valueOf(colorSchemeComboBox.getSelectedIndex());
        String runFeature = runFeatureText.getText();
        String run = runText.getText();
        String serialPort1 = serialPort1ComboBox.getSelectedText();
        String serialPort2 = serialPort2ComboBox.getSelectedText();
        String serialPort3 = serialPort3ComboBox.getSelectedText();
        String serialPort4 = serialPort4ComboBox.getSelectedText();
        String serialPort5 = serialPort5ComboBox.getSelectedText();
        String serialPort6 = serialPort6ComboBox.getSelectedText();
        String com1Rate = com1RateText.getText();
        String com2Rate = com2RateText.getText();
        String com3Rate = com3RateText.getText();
        String com4Rate = com4RateText.getText();
        String com5Rate = com5RateText.getText();
        String com6Rate = com6RateText.getText();

        // Only the instance scope is written; configuration and default values stay as
        // lower-priority fallbacks for loadVTConfig.
        IEclipsePreferences instancePref = InstanceScope.INSTANCE.getNode("cn.com.renberia.yuvt");
        // Each key is suffixed with "@" plus the entry name, the same pattern loadVTConfig and
        // removeVTConfig build.
        instancePref.put("name@" + name, name);
        instancePref.put("host@" + name, host);
        instancePref.put("port@" + name, port);
        instancePref.put("protocol@" + name, protocol);
        instancePref.put("userFeature@" + name, userFeature);
        instancePref.put("user@" + name, user);
        instancePref.put("passFeature@" + name, passFeature);
        instancePref.put("pass@" + name, pass);
        instancePref.put("runFeature@" + name, runFeature);
        instancePref.put("run@" + name, run);
        instancePref.put("colorSecheme@" + name, colorSchemeIndex);
        instancePref.put("serialPort1@" + name, serialPort1);
        instancePref.put("serialPort2@" + name, serialPort2);
        instancePref.put("serialPort3@" + name, serialPort3);
        instancePref.put("serialPort4@" + name, serialPort4);
        instancePref.put("serialPort5@" + name, serialPort5);
        instancePref.put("serialPort6@" + name, serialPort6);
        instancePref.put("COM1.rate@" + name, com1Rate);
        instancePref.put("COM2.rate@" + name, com2Rate);
        instancePref.put("COM3.rate@" + name, com3Rate);
        instancePref.put("COM4.rate@" + name, com4Rate);
        instancePref.put("COM5.rate@" + name, com5Rate);
        instancePref.put("COM6.rate@" + name, com6Rate);

        try {
            // A failed flush is only logged here; saveVTItem flushes the node again and reports
            // failure through its return value.
            instancePref.flush();
        } catch (BackingStoreException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Fills the VT list from the stored name list and restores the saved selection.
     */
    private void init() {
        IPreferencesService preService = Platform.getPreferencesService();
        IScopeContext[] scopes = new IScopeContext[] { InstanceScope.INSTANCE, ConfigurationScope.INSTANCE, DefaultScope.INSTANCE };
        // selectedName names the entry to highlight once the list is rebuilt; an empty value
        // matches no name.
        String selectedName = preService.getString("cn.com.renberia.yuvt", "selectedName", "", scopes);
        String s = preService.getString("cn.com.renberia.yuvt", "nameList", "", scopes);
        // An empty or blank nameList returns before clear(), so the list keeps whatever it already
        // showed.
        s = s.trim();
        if (s.length() == 0) {
            return;
        }
        // Example: "a,b,c" with selectedName "b" adds three items and queues index 1; a nameList
        // of "," splits to zero names.
        String[] names = s.split(SPLITOR);
        vtList.clear();
        // Stays -1 when selectedName is missing from the list, which queues a call that selects
        // nothing.
        int selectedIndex = -1;
        // Needed because split drops trailing empty strings, so a nameList made only of separators
        // yields an empty array.
        if (names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                vtList.addItem(name);
                if (name.equals(selectedName)) {
                    selectedIndex = i;
                }
            }
            final int index = selectedIndex;
            // The selection is queued on the UI context instead of applied straight after the
            // adds.
            UIContext.getCurrentUIContext().asyncExecute(new Runnable() {

                @Override
                public void run() {
                    vtList.setSelectedIndex(index);
                }
            });
        }
    }

    /**
     * Save vt item.
     */
    public boolean saveVTItem() {
        IEclipsePreferences instancePref = InstanceScope.INSTANCE.getNode("cn.com.renberia.yuvt");
        // -1 means nothing is selected, either after addVTItem or on a first save, so the name
        // field becomes a new entry.
        int selectedIndex = vtList.getSelectedIndex();
        if (selectedIndex == -1) {
            StringBuilder sb = new StringBuilder();
            String name = nameText.getText();
            String[] items = vtList.getItems();
            String[] newItems = new String[items.length + 1];
            int i;
            // Every existing name gets a trailing separator and the new name is appended last,
            // e.g. [a, b] plus "c" gives "a,b,c".
            for (i = 0; i < items.length; i++) {
                newItems[i] = items[i];
                sb.append(items[i]).append(SPLITOR);
            }
            newItems[i] = name;
            sb.append(name);
            flushVTConfig(name);
            // Storing the new name as selected lets init highlight it when the list is reloaded.
            instancePref.put("selectedName", name);
            String nameList = sb.toString();
            instancePref.put("nameList", nameList);
        } else {
            String[] items = vtList.getItems();
            if (items.length > 0) {
                StringBuilder sb = new StringBuilder();
                String name = nameText.getText();
                String[] newItems = new String[items.length];
                // Only the selected slot takes the text of the name field, e.g. [a, b, c] with
                // index 1 and name "x" builds "a,x,c,".
                for (int i = 0; i < items.length; i++) {
                    if (i == selectedIndex) {
                        newItems[i] = name;
                        sb.append(name);
                    } else {
                        newItems[i] = items[i];
                        sb.append(items[i]);
                    }
                    sb.append(SPLITOR);
                }

                flushVTConfig(name);
                instancePref.put("selectedName", name);
                String nameList = "";
                if (sb.length() > 0) {
                    // Drops the separator appended after the last name, turning "a,x,c," into
                    // "a,x,c".
                    nameList = sb.substring(0, sb.length() - 1);
                }
                instancePref.put("nameList", nameList);
            } else {
                // With no items both keys are cleared and no entry fields are written.
                instancePref.put("selectedName", "");
                instancePref.put("nameList", "");
            }
        }

        // Returns false without refreshing VTManager when the node cannot be persisted.
        try {
            instancePref.flush();
        } catch (BackingStoreException e) {
            logger.error(e.getMessage(), e);
            return false;
        }
        VTManager vtManager = VTManager.getInstance();
        // Refresh runs only after a successful flush, so VTManager reads the stored entries.
        vtManager.refresh();
        return true;
    }

    /**
     * Removes the vt item.
     */
    private void removeVTItem() {
        String[] items = vtList.getItems();
        // With an empty list there is nothing to remove and no dialog is shown.
        if (items.length == 0) {
            return;
        }
        int selectedIndex = vtList.getSelectedIndex();
        if (selectedIndex == -1) {
            OptionDialog.showMessageDialog(this.root, "提示", "请选择要移除VT", OptionDialog.OptionType.WARNING);
            return;
        }
        // The name is taken from the item array read before the list is cleared below.
        String removeName = items[selectedIndex];
        int res = OptionDialog.showConfirmDialog(this.root, "确认", "是否移除VT[" + removeName + "]", 1);
        // Only YES (0) removes; NO and closing the dialog (-1) keep the VT.
        if (res != 0) {
            return;
        }
        // The list is emptied and rebuilt from newItems so it matches the nameList written
        // afterwards.
        vtList.clear();
        IEclipsePreferences instancePref = InstanceScope.INSTANCE.getNode("cn.com.renberia.yuvt");
        // All stored fields of the removed entry are deleted before the name lists are rewritten.
        removeVTConfig(instancePref, removeName);
        StringBuilder sb = new StringBuilder();
        String[] newItems = new String[items.length - 1];
        int j = 0;
        // Copies every other name in order, each followed by a separator that is trimmed later.
        for (int i = 0; i < items.length; i++) {
            if (i != selectedIndex) {
                newItems[j++] = items[i];
                sb.append(items[i]).append(SPLITOR);
            }
        }
        if (newItems.length > 0) {
            // Keeps the same position selected, moving up one when the last item was removed: from
            // [a, b, c], removing index 2 selects "b" at index 1, while removing index 0 selects
            // "b" at index 0.
            if (selectedIndex == newItems.length) {
                selectedIndex = newItems.length - 1;
            }
            final int index = selectedIndex;
            String name = newItems[selectedIndex];
            vtList.addItems(newItems);
            UIContext.getCurrentUIContext().asyncExecute(new Runnable() {

                @Override
                public void run() {
                    vtList.setSelectedIndex(index);
                }
            });

            // The entry now at the kept position becomes the stored selection.
            instancePref.put("selectedName", name);
            String nameList = "";
            if (sb.length() > 0) {
                nameList = sb.substring(0, sb.length() - 1);
            }
            instancePref.put("nameList", nameList);
        } else {
            // Removing the only entry clears both keys, so a following init returns early and the
            // list stays empty.
            instancePref.put("selectedName", "");
            instancePref.put("nameList", "");
        }

        try {
            // A failed flush is logged and the removal stays in the in-memory node and list.
            instancePref.flush();
        } catch (BackingStoreException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Adds the vt item.
     */
    private void addVTItem() {
        // Deselecting is what makes the next saveVTItem append a new name instead of replacing
        // one.
        vtList.setSelectedIndex(-1);
        nameText.setText("");
        addressText.setText("");
        // The same defaults that loadVTConfig falls back to and that createContent sets at start.
        portText.setText("23");
        protocolComboBox.setSelectedIndex(0);
        userFeatureText.setText("");
        userText.setText("");
        passFeatureText.setText("");
        passText.setText("");
        colorSchemeComboBox.setSelectedIndex(0);
        runFeatureText.setText("");
        runText.setText("");
        serialPort1ComboBox.setSelectedText("COM1");
        serialPort2ComboBox.setSelectedText("COM1");
        serialPort3ComboBox.setSelectedText("COM1");
        serialPort4ComboBox.setSelectedText("COM1");
        serialPort5ComboBox.setSelectedText("COM1");
        serialPort6ComboBox.setSelectedText("COM1");
        com1RateText.setText("9600");
        com2RateText.setText("9600");
        com3RateText.setText("9600");
        com4RateText.setText("9600");
        com5RateText.setText("9600");
        com6RateText.setText("9600");
        // Focus goes to the name field, the value that decides whether performOk and performApply
        // save.
        nameText.setFocus();
    }

    /**
     * A blank name field skips saving, but the list is still reloaded from the stored nameList;
     * true is returned even when saveVTItem reports a flush failure.
     */
    public boolean performApply() {
        if (nameText.getText().trim().length() > 0) {
            saveVTItem();
        }
        init();
        return true;
    }

    @Override
    public boolean performCancel() {
        // Nothing is written to or read from the preferences.
        return true;
    }

    public Point getPreferredSize() {
        return preferredSize;
    }

    @Override
    public void performDefaults() {

    }

    @Override
    public Composite getContent() {
        // Null until createContent has run.
        return root;
    }

    @Override
    public boolean performOk() {
        // The window's Apply also comes here, so the list is reloaded from what was saved.
        if (nameText.getText().trim().length() > 0) {
            // Returns the save result, so a failed flush yields false, while a blank name returns
            // true without saving or reloading.
            boolean saved = saveVTItem();
            init();
            return saved;
        }
        return true;
    }

}
