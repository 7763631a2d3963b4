/*
 * Builds a settings page that shows and stores connection settings for peripheral devices. init
 * fills the device list first from a config.xml under the working directory's DeviceHost folder,
 * and falls back to the extension registry only when that yields no entries. createContent then
 * lays out the widgets and fills them from the Eclipse preference service: global host, port and
 * timeout, plus one table row per device. performApply and performOk write the fields back into
 * instance-scope preferences, with per-device keys suffixed by the type held in a hidden last
 * column. Rows are built from the device list when createContent runs, so init has to come first
 * or the table stays empty.
 */
package cn.com.renberia.phoenix.device.config;

import cn.com.renberia.phoenix.ui.graphics.Point;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Group;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.Table;
import cn.com.renberia.phoenix.ui.widget.Text;
import cn.com.renberia.phoenix.view.IPage;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class DeviceConfigPage implements IPage {
    private static Logger logger = LoggerFactory.getLogger(DeviceConfigPage.class);
    private static String DEVICE_PLUGIN_ID = "cn.com.renberia.phoenix.device";
    private Point preferredSize = new Point(450, 495);
    private Composite root;
    private Text pathText;
    private Text addressText;
    private Text portText;
    private Text timeoutText;
    /**
     * Columns are, in order, name, host, port, timeout, number and type; initDeviceConfig and
     * flushDeviceConfig both rely on these positions.
     */
    private Table table;

    /**
     * One entry per device type; initDeviceInfosFromXml replaces the whole list when the XML
     * parses.
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<>();

    /**
     * XML entries take precedence: the registry is read only when the list is still empty
     * afterwards, which happens when the file is missing, fails to parse or has no arguments
     * elements.
     */
    public void init() {
        initDeviceInfosFromXml();
        if (deviceInfos != null && deviceInfos.size() != 0) {
            return;
        }
        // Each contribution supplies a type, used as the preference key suffix, and a name that is
        // shown in the table.
        IConfigurationElement[] elements = Platform.getExtensionRegistry()
                .getConfigurationElementsFor("cn.com.renberia.phoenix.trade.ui.deviceType");
        for (IConfigurationElement element : elements) {
            String type = element.getAttribute("type");
            String name = element.getAttribute("name");

            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.type = type;
            deviceInfo.name = name;
            deviceInfos.add(deviceInfo);
        }
    }

    private void initDeviceConfig() {
        IPreferencesService preService = Platform.getPreferencesService();
        IScopeContext[] scopes = new IScopeContext[] { InstanceScope.INSTANCE, ConfigurationScope.INSTANCE,
                DefaultScope.INSTANCE };
        try {
            // The path field is display only: it is derived from the install location and never
            // saved. On IOException it stays empty and the error is logged.
            String root = new File(Platform.getInstallLocation().getURL().getFile()).getCanonicalPath();
            pathText.setText(root + File.separator + "DeviceHost");
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }

        String host = preService.getString(DEVICE_PLUGIN_ID, "deviceHost", "127.0.0.1", scopes);
        String port = preService.getString(DEVICE_PLUGIN_ID, "devicePort", "7000", scopes);
        String timeout = preService.getString(DEVICE_PLUGIN_ID, "deviceTimeout", "60", scopes);
        addressText.setText(host);
        portText.setText(port);
        timeoutText.setText(timeout);
        for (int i = 0, size = deviceInfos.size(); i < size; ++i) {
            DeviceInfo deviceInfo = deviceInfos.get(i);
            String deviceHost = preService.getString(DEVICE_PLUGIN_ID, "deviceHost." + deviceInfo.type, host, scopes);
            String devicePort = preService.getString(DEVICE_PLUGIN_ID, "devicePort." + deviceInfo.type, port, scopes);
            String deviceTimeout = preService.getString(DEVICE_PLUGIN_ID, "deviceTimeout." + deviceInfo.type, timeout, scopes);
			// The device number has no global counterpart, so an unset key shows as an empty cell.
			String deviceNum = preService.getString(DEVICE_PLUGIN_ID, "deviceNum." + deviceInfo.type, "", scopes);
            // The cell order must match the column order built in createContent; the type goes
            // last, into the hidden column.
            table.addRow(new String[] { deviceInfo.name, deviceHost, devicePort, deviceTimeout, deviceNum, deviceInfo.type });
        }
    }

    /**
     * Writes only to the instance scope. A blank host, port or timeout cell is stored as the
     * current global field value. For example, an empty port cell with 7000 in the global port
     * field stores devicePort.<type>=7000. Once stored, that per-device value takes precedence in
     * later lookups, so it no longer follows later changes to the global field.
     */
    private void flushDeviceConfig() {
        String address = addressText.getText();
        String port = portText.getText();
        String timeout = timeoutText.getText();
        IEclipsePreferences instancePref = InstanceScope.INSTANCE.getNode(DEVICE_PLUGIN_ID);
        instancePref.put("deviceHost", address);
        instancePref.put("devicePort", port);
        instancePref.put("deviceTimeout", timeout);
        int count = table.getRowCount();
        for (int i = 0; i < count; ++i) {
            // Cells are cast to String. Column 0, the name, is never read, so edits made there are
            // not stored.
            address = (String) table.getCellContentAt(i, 1);
            if (address == null || address.trim().isEmpty()) {
                address = addressText.getText();
            }
            port = (String) table.getCellContentAt(i, 2);
            if (port == null || port.trim().isEmpty()) {
                port = portText.getText();
            }
            timeout = (String) table.getCellContentAt(i, 3);
            if (timeout == null || timeout.trim().isEmpty()) {
                timeout = timeoutText.getText();
            }
            String systemNum = (String) table.getCellContentAt(i, 4);
            // A blank or whitespace-only number is stored as an empty string rather than falling
            // back to any other value.
            if (systemNum == null || systemNum.trim().isEmpty()) {
                systemNum = "";
            }
			// The hidden type column supplies the key suffix that ties this row to its
			// preferences.
			String type = (String) table.getCellContentAt(i, 5);
            instancePref.put("deviceHost." + type, address);
            instancePref.put("devicePort." + type, port);
            instancePref.put("deviceTimeout." + type, timeout);
			instancePref.put("deviceNum." + type, systemNum);
        }
        try {
            // Nothing is persisted until this flush. A failure is only logged, so the page's apply
            // and OK still report success.
            instancePref.flush();
        } catch (BackingStoreException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Resolves an entry inside the named bundle to a file on disk through FileLocator.toFileURL. A
     * null path, or any exception along the way such as a missing bundle or entry, yields null.
     */
    public static File getBundleFilePath(String path, String bundleName) {
        Bundle bundle = Platform.getBundle(bundleName);
        File res = null;
        if (path != null) {
            try {
                URL iconUrl = bundle.getEntry("/" + path);
                URL fileUrl = FileLocator.toFileURL(iconUrl);
                res = new File(fileUrl.getFile());
            } catch (Exception e) {
                res = null;
                logger.error(e.getMessage(), e);
            }
        }
        return res;
    }

    @Override
    public void createContent(Composite container) {
        // All bounds are absolute pixel positions relative to the parent group. The three groups
        // stack vertically at y = 5, 85 and 165.
        root = container;
        Group pathGroup = new Group(root);
        pathGroup.setBounds(10, 5, 432, 70);
        pathGroup.setTitle("外设服务路径");
        {
            Label pathLabel = new Label(pathGroup);
            pathLabel.setBounds(4, 10, 37, 20);
            pathLabel.setText("路径");
        }
        {
            pathText = new Text(pathGroup);
            pathText.setBounds(43, 10, 353, 20);
            // Read only; the path is filled in by initDeviceConfig.
            pathText.setEditable(false);
        }
        Group globalGroup = new Group(root);
        globalGroup.setBounds(10, 85, 432, 70);
        globalGroup.setTitle("全局配置");
        {
            Label addressLabel = new Label(globalGroup);
            addressLabel.setBounds(4, 10, 37, 20);
            addressLabel.setText("地址");
        }
        {
            addressText = new Text(globalGroup);
            addressText.setBounds(43, 10, 100, 20);
        }
        {
            Label portLabel = new Label(globalGroup);
            portLabel.setBounds(160, 10, 37, 20);
            portLabel.setText("端口");
        }
        {
            portText = new Text(globalGroup);
            portText.setBounds(200, 10, 50, 20);
        }
        {
            Label timeoutLabel = new Label(globalGroup);
            timeoutLabel.setBounds(284, 10, 60, 20);
            timeoutLabel.setText("超时(秒)");
        }
        {
            timeoutText = new Text(globalGroup);
            timeoutText.setBounds(346, 10, 50, 20);
        }
        Group customGroup = new Group(root);
        customGroup.setBounds(10, 165, 432, 305);
        customGroup.setTitle("自定义配置");
        {
            table = new Table(customGroup);
            table.setBounds(6, 10, 410, 260);
            {
                // Despite its header, this column holds each device's display name, taken from
                // DeviceInfo.name.
                Table.ColumnMetadata columnMetadata = new Table.ColumnMetadata();
                columnMetadata.text = "类型";
                columnMetadata.editor = Table.EditorType.TEXT;
                columnMetadata.width = 80;
                table.addColumn(columnMetadata);
            }
            {
                Table.ColumnMetadata columnMetadata = new Table.ColumnMetadata();
                columnMetadata.text = "地址";
                columnMetadata.width = 110;
                columnMetadata.editor = Table.EditorType.TEXT;
                table.addColumn(columnMetadata);
            }
            {
                Table.ColumnMetadata columnMetadata = new Table.ColumnMetadata();
                columnMetadata.text = "端口";
                columnMetadata.width = 65;
                columnMetadata.editor = Table.EditorType.TEXT;
                table.addColumn(columnMetadata);
            }
            {
                Table.ColumnMetadata columnMetadata = new Table.ColumnMetadata();
                columnMetadata.text = "超时(秒)";
                columnMetadata.width = 73;
                columnMetadata.editor = Table.EditorType.TEXT;
                table.addColumn(columnMetadata);
            }
            {
                Table.ColumnMetadata columnMetadata = new Table.ColumnMetadata();
                columnMetadata.text = "编号";
                columnMetadata.width = 60;
                columnMetadata.editor = Table.EditorType.TEXT;
                table.addColumn(columnMetadata);
            }
            {
                // hidden column holding the device type key used for the preference names
                Table.ColumnMetadata columnMetadata = new Table.ColumnMetadata();
                columnMetadata.text = "type";
                columnMetadata.width = 0;
                columnMetadata.visible = false;
                table.addColumn(columnMetadata);
            }
        }
        // Must run last, because it writes into every text field and the table created above.
        initDeviceConfig();
    }

    @Override
    public boolean performApply() {
        flushDeviceConfig();
        return true;
    }

    @Override
    public boolean performOk() {
        flushDeviceConfig();
        return true;
    }

    @Override
    public boolean performCancel() {
        return true;
    }

    @Override
    public Point getPreferredSize() {
        // Fixed at 450 by 495, enough to hold the groups, which reach x = 442 and y = 470.
        return preferredSize;
    }

    /**
     * type is the preference key suffix and the hidden column value; name is shown in the first
     * column.
     */
    private class DeviceInfo {
        public String type;
        public String name;
    }

    /**
     * Looks for the file under the JVM working directory (user.dir). A missing file is logged at
     * info level and leaves the list unchanged.
     */
    private void initDeviceInfosFromXml() {
        String deviceConfigPath = String.format("%s/DeviceHost/Configs/ConfigDev/config.xml", System.getProperty("user.dir"));
        File deviceConfigFile = new File(deviceConfigPath);
        if (!deviceConfigFile.exists()) {
            logger.info("外设配置文件{}不存在", deviceConfigPath);
            return;
        }
        SAXReader saxReader = new SAXReader();
        try {
            // These three features stop the parser from loading external entities and external
            // DTDs while reading the file.
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = saxReader.read(deviceConfigFile);
            // Entries are collected into a temporary list so that a parse failure leaves the
            // existing list as it was.
            List<DeviceInfo> tmpDeviceInfos = new ArrayList<>();
            // Each arguments child of the root becomes one device, with type from its type child
            // and name from typeInfo, both trimmed; a missing child gives null.
            for (Element ele : doc.getRootElement().elements("arguments")) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.type = ele.elementTextTrim("type");
                deviceInfo.name = ele.elementTextTrim("typeInfo");
                tmpDeviceInfos.add(deviceInfo);
            }
            deviceInfos = tmpDeviceInfos;
        } catch (DocumentException e) {
            // After a logged error the list is unchanged, so init can still fall back to the
            // registry when it is empty.
            logger.error("读取外设的配置文件出错", e);
        } catch (SAXException e) {
            logger.error("读取外设的配置文件出错", e);
        }
    }
}
