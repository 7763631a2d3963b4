/*
 * Loads themes described by XML files in the client project and applies them to a Trade's widget
 * tree and to the workbench. The entry file, whose path comes from preferences, is parsed with
 * VTD-XML into nested maps of attributes and child elements. Its Themes element maps each theme
 * name to a directory holding theme.xml and system-theme.xml. applyTheme resolves the current
 * theme name from preferences or the entry file. It then pushes system-theme.xml's typed values to
 * the workbench and matches theme.xml elements to controls by name to set images, colours, alpha
 * and fonts. Parsed files are cached in static maps shared by every Trade, and setCurrentTheme
 * persists a new choice in the instance preference scope.
 */
package cn.com.renberia.phoenix.trade.ui.theme;

import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.delegate.IProjectResourceDelegate;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.widget.AbstractButton;
import cn.com.renberia.phoenix.ui.widget.Bulletin;
import cn.com.renberia.phoenix.ui.widget.Calendar;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.Frame;
import cn.com.renberia.phoenix.ui.widget.ImageButton;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.LinkLabel;
import cn.com.renberia.phoenix.ui.widget.Notifier;
import cn.com.renberia.phoenix.ui.widget.TabPage;
import cn.com.renberia.phoenix.view.PlatformUI;

import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主题管理类 职责包括： 主题加载、主题切换 <br/>
 * 注意：客户端工程中主题子文件夹名称默认与主题名一样
 */
public class ThemeManager {
    private static Logger logger = LoggerFactory.getLogger(ThemeManager.class);

    /**
     * Preference node qualifier used both for the entry-file path setting and for the saved
     * current theme of each project.
     */
    private static final String pluginId = "cn.com.renberia.phoenix.trade.ui";

    // 主题入口文件
    private static final String THEME_FILE_PATH = "themeFilePath";
    /**
     * Used when the themeFilePath preference is unset; the path is resolved against the project's
     * resources through trade.getProjectResource.
     */
    private static final String DEFAULT_THEME_FILE_PATH = "resource/theme/themeEntry.xml";

    // 主题文件名，固定为theme.xml，主题对应子文件夹名一般与主题名一致
    private static final String themeFileName = "theme.xml";
    // 主题对应的SWT/JFaceThemes文件名
    private static final String systemThemeFileName = "system-theme.xml";

    // 当前主题名
    private static final String CURRENT_THEME_KEY = "currentTheme";
    /**
     * Attribute holding a theme name in the entry file, and the root name and item keys in
     * system-theme.xml.
     */
    private static final String DEFAULT_THEME_NAME_KEY = "name";

    // 所有主题信息
    private static final Map<String, Object> themes = new HashMap<String, Object>();

    // 主题目录KEY
    private static final String THEME_DIRECTORY_KEY = "path";

    /**
     * Prefix for theme directories, so directory "blue" gives "resource/theme/blue/theme.xml".
     */
    private static final String themePath = "resource/theme/";

    // 各主题对应配置参数
    private static Map<String, Map<String, Object>> themeProperties = new HashMap<String, Map<String, Object>>();
    // 各主题对应的SWT/JFaceTheme
    private static Map<String, SystemThemeConfig> systemThemeMap = new HashMap<String, SystemThemeConfig>();
    
    //上次切换前的主题
    private static String preTheme = null;

    // 读取主题文件的全部内容
    private static byte[] getThemeFile(File file) throws Exception {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads the whole file into memory in 1024-byte chunks; the finally block closes the
            // stream even when a read throws.
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                byteOut.write(buffer, 0, len);
            }
            return byteOut.toByteArray();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * 解析主题配置入口文件，返回所有主题信息
     * 
     * @param trade
     * @return
     * @throws Exception
     */
    public static Map<String, Object> parseThemeCfg(Trade trade)
            throws Exception {
        // 如果主题信息不为空且入口文件未更新过，则返回缓存的结果
        if (!themes.isEmpty()) {
            // The staleness check only runs once something is cached; the delegate reports whether
            // the entry file changed since it was last read.
            IProjectResourceDelegate resourceDelegate = trade
                    .getDelegate(IProjectResourceDelegate.class);
            IPreferencesService pre = Platform.getPreferencesService();
            String themeFilePath = pre.getString(pluginId, THEME_FILE_PATH,
                    DEFAULT_THEME_FILE_PATH, null);
            boolean isThemeFileChanged = resourceDelegate
                    .isResourceFileModified(themeFilePath);
            if (!isThemeFileChanged) {
                return themes;
            }
        }

        // Reached on first load or after a change; the parsed elements are written into the same
        // static map that is returned.
        File file = getThemeCfgFile(trade);
        // Callers depend on this null: getThemeMap turns it into FileNotFoundException, while
        // getCurrentTheme returns null.
        if (file==null) {
            return null;
        }
        byte[] buffer = getThemeFile(file);

        VTDGen vtdGen = new VTDGen();
        vtdGen.setDoc(buffer);
        // The true argument makes VTDGen parse with namespace awareness.
        vtdGen.parse(true);
        VTDNav vn = vtdGen.getNav();

        // The cursor starts on the root element, so FC moves to its first child and NS to each
        // next sibling. Every top-level element name, such as Themes or DefaultTheme, keys its
        // parsed map. The root's own attributes are not kept, and a later element with a repeated
        // name replaces the earlier one.
        if (vn.toElement(VTDNav.FC)) {
            do {
                int i = vn.getCurrentIndex();
                String subType = vn.toString(i);
                // The recursive call moves its cursor into the child, so it gets a clone and this
                // sibling loop keeps its own position.
                VTDNav cloneVn = vn.cloneNav();
                Map<String, Object> child = parseThemeCfg(cloneVn);
                themes.put(subType, child);
            } while (vn.toElement(VTDNav.NS));
        }

        return themes;
    }

    /**
     * Turns the element under the cursor into a map: each attribute becomes a String value and
     * each child element a nested map under its tag name. For example, <Themes><blue
     * path="blueDir"/></Themes> yields {"blue": {"path": "blueDir"}}. Children are stored after
     * attributes, so a child element named like an attribute replaces that attribute's value.
     */
    private static Map<String, Object> parseThemeCfg(VTDNav vn)
            throws Exception {
        Map<String, Object> properties = null;
        properties = new HashMap<String, Object>();
        AutoPilot pilot = new AutoPilot(vn);
        // "@*" selects every attribute of the current element; evalXPath yields each
        // attribute-name index, and getAttrVal then finds its value index.
        pilot.selectXPath("@*");

        int i = -1;
        while ((i = pilot.evalXPath()) != -1) {
            String key = vn.toString(i);
            int j = vn.getAttrVal(key);
            String value = vn.toString(j);

            properties.put(key, value);
        }

        if (vn.toElement(VTDNav.FC)) {
            do {
                int index = vn.getCurrentIndex();
                String subType = vn.toString(index);
                VTDNav cloneVn = vn.cloneNav();
                Map<String, Object> child = parseThemeCfg(cloneVn);
                properties.put(subType, child);
            } while (vn.toElement(VTDNav.NS));
        }

        return properties;
    }

    /**
     * 获取指定主题的配置参数信息 <br/>
     * 注意：主题文件名称theme.xml
     * 
     * @param trade
     * @param themeDirectory
     * @return
     * @throws Exception
     */
    private static Map<String, Object> getThemeProperties(Trade trade,
            String themeDirectory) throws Exception {
        // For directory "blue" the path is "resource/theme/blue/theme.xml"; it is also the name
        // passed to the modification check.
        String path = themePath + themeDirectory + '/' + themeFileName;

        // 如果主题已经缓存且主题文件没有更新过，则返回主题缓存信息
        if (themeProperties.containsKey(themeDirectory)) {
            IProjectResourceDelegate resourceDelegate = trade
                    .getDelegate(IProjectResourceDelegate.class);
            boolean isThemeFileChanged = resourceDelegate
                    .isResourceFileModified(path);
            if (!isThemeFileChanged) {
                return themeProperties.get(themeDirectory);
            }
        }

        File file = trade.getProjectResource(path);

        Map<String, Object> properties = new HashMap<String, Object>();

        byte[] buffer = getThemeFile(file);

        VTDGen vtdGen = new VTDGen();
        vtdGen.setDoc(buffer);
        vtdGen.parse(true);
        VTDNav vn = vtdGen.getNav();

        // Each top-level element of theme.xml is keyed by its tag name; setTheme looks up the one
        // whose name equals the trade code.
        if (vn.toElement(VTDNav.FC)) {
            do {
                int i = vn.getCurrentIndex();
                String subType = vn.toString(i);
                VTDNav cloneVn = vn.cloneNav();
                Map<String, Object> child = parseThemeCfg(cloneVn);
                properties.put(subType, child);
            } while (vn.toElement(VTDNav.NS));
        }

        // 主题信息缓存
        themeProperties.put(themeDirectory, properties);

        return properties;
    }

    /**
     * The root name attribute and typed items of one system-theme.xml, passed to the workbench's
     * upateTheme. properties stays null when the root has no child elements.
     */
    private static class SystemThemeConfig {
        public String name;

        public Map<String, Object> properties;
    }

    /**
     * 获取SWT/JFace主题
     * 
     * @param trade
     * @param themeName
     * @return
     * @throws Exception
     */
    private static SystemThemeConfig getSystemThemeProperties(Trade trade,
            String themeName) throws Exception {
        // Once loaded, a system theme stays cached with no modification check, unlike the entry
        // file and theme.xml. The key is the argument, which setSystemTheme passes as the theme
        // directory.
        if (systemThemeMap.containsKey(themeName)) {
            return systemThemeMap.get(themeName);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(themePath);
        sb.append(themeName);
        sb.append("/");
        sb.append(systemThemeFileName);
        String path = sb.toString();
        File file = trade.getProjectResource(path);
        // A directory without system-theme.xml simply has no system theme.
        if (file == null) {
            return null;
        }

        byte[] buffer = getThemeFile(file);

        VTDGen vtdGen = new VTDGen();
        vtdGen.setDoc(buffer);
        vtdGen.parse(true);
        VTDNav vn = vtdGen.getNav();

        SystemThemeConfig config = new SystemThemeConfig();

        // The root element's name attribute becomes the workbench theme name. Only a config whose
        // name is not null is cached and returned.
        int i = vn.getAttrVal(DEFAULT_THEME_NAME_KEY);
        config.name = vn.toString(i);

        // Each child element is one item with name, value and type attributes. TypeConvert.convert
        // turns the value text into an object for that type. Items it converts to null are left
        // out of the map.
        if (vn.toElement(VTDNav.FC)) {
            Map<String, Object> properties = new HashMap<String, Object>();
            do {
                i = vn.getAttrVal(DEFAULT_THEME_NAME_KEY);
                String key = vn.toString(i);
                i = vn.getAttrVal("value");
                String value = vn.toString(i);
                i = vn.getAttrVal("type");
                String type = vn.toString(i);
                Object res = TypeConvert.convert(value, type, trade);
                if (res != null) {
                    properties.put(key, res);
                }
            } while (vn.toElement(VTDNav.NS));
            config.properties = properties;
        }

        if (config.name != null) {
            systemThemeMap.put(themeName, config);
            return config;
        } else {
            return null;
        }

    }

    /**
     * 获取当前的主题
     * 
     * @param trade
     * @return
     * @throws Exception
     */
    public static String getCurrentTheme(Trade trade) throws Exception {
        IPreferencesService preService = Platform.getPreferencesService();
        // Scopes are searched in this order, so a saved instance choice beats configuration and
        // default values. The key has the form "<projectName>.currentTheme", for example
        // "abc.currentTheme", which is the same key setCurrentTheme writes.
        IScopeContext[] scopes = new IScopeContext[] { InstanceScope.INSTANCE,
                ConfigurationScope.INSTANCE, DefaultScope.INSTANCE };
        String key = new StringBuilder().append(
                trade.getProjectName(trade.getClass())).append(".").append(
                CURRENT_THEME_KEY).toString();
        String currentThemeName = preService.getString(pluginId, key, "", scopes);
        // An empty or absent preference means no saved choice. The theme then comes from the entry
        // file: first the DefaultTheme element, then the CurrentTheme element (the one the settings
        // page reads), and its name attribute is returned.
        if (currentThemeName != null && !"".equals(currentThemeName)) {
            return currentThemeName;
        }
        Map<String, Object> properties = parseThemeCfg(trade);
        if (properties != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) properties
                    .get("DefaultTheme");
            if (map == null) {
                map = (Map<String, Object>) properties.get("CurrentTheme");
            }
            if (map == null) {
                return null;
            }
            return (String) map
                    .get(DEFAULT_THEME_NAME_KEY);
        }
        return null;
    }

    /**
     * 获取客户端主题配置文件中配置的主题列表
     * 
     * @param trade
     * @return
     * @throws Exception
     */
    public static String[] getThemes(Trade trade) throws Exception {
        // Theme names are the keys of the Themes element, collected from a HashMap, so their order
        // is not defined.
        Map<String, Object> map = getThemeMap(trade);
        String[] result = new String[map.size()];
        return map.keySet().toArray(result);
    }

    /**
     * The Themes element of the theme entry file; a missing file fails with
     * FileNotFoundException.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> getThemeMap(Trade trade) throws Exception {
        Map<String, Object> properties = parseThemeCfg(trade);
        if (properties == null) {
            throw new FileNotFoundException("theme entry file not found");
        }
        // The result is null when the entry file has no Themes element.
        return (Map<String, Object>) properties.get("Themes");
    }

    /**
     * 设置当前主题 设置成功后，保存当前主题配置到OSGI
     * 
     * @param trade
     * @param name
     * @throws Exception
     */
    public static void setCurrentTheme(Trade trade, String name)
            throws Exception {
        // Compares against the resolved current theme, from a preference or the entry file, so
        // choosing the same theme again applies nothing and writes no preference.
        if (!name.equals(getCurrentTheme(trade))) {
            logger.info("客户端工程["
                    + trade.getProjectName(trade.getClass()) + "]主题变更为"
                    + name);
            // Applies only the widget theme from theme.xml; the workbench theme changes only
            // through setSystemTheme.
            setTheme(trade,name);
            IScopeContext scope = InstanceScope.INSTANCE;
            IEclipsePreferences instancePref = scope.getNode(pluginId);
            instancePref.put(new StringBuilder().append(
                    trade.getProjectName(trade.getClass())).append(".").append(
                    CURRENT_THEME_KEY).toString(), name);
            // Flushing persists the instance node, so the choice survives a restart and is found
            // first by getCurrentTheme.
            instancePref.flush();
        }
    }

    /**
     * 获取主题配置入口文件
     * 
     * @param trade
     * @return
     */
    private static File getThemeCfgFile(Trade trade) {
        // A null scope array makes getString use the service's default lookup order.
        IPreferencesService pre = Platform.getPreferencesService();
        String themeFilePath = pre.getString(pluginId, THEME_FILE_PATH,
                DEFAULT_THEME_FILE_PATH, null);
        File file = null;
        try {
            // A missing resource is logged and null returned; parseThemeCfg then returns null as
            // well.
            file = trade.getProjectResource(themeFilePath);
        } catch (FileNotFoundException e) {
            logger.error("主题文件没有找到", e);
        }
        return file;
    }

    /**
     * 加载当前主题
     * 
     * @param trade
     */
    public static void applyTheme(Trade trade) {
        // 从配置入口文件中获取主题名
        try {
            // The system theme is applied before the widget theme. The callback runs even when no
            // theme name could be resolved.
            String theme = ThemeManager.getCurrentTheme(trade);
            if (theme != null) {
                ThemeManager.setSystemTheme(trade, theme);
                ThemeManager.setTheme(trade, theme);
            }
            // 为业务层提供换肤提供回调接口
            trade.changeThemeCallBack();
        } catch (FileNotFoundException e1) {
            // A missing entry file is only warned about, so startup continues without a theme.
            logger.warn("file not found: " + e1.getMessage());
        } catch (Exception e2) {
            logger.error(e2.getMessage(), e2);
        }
    }

    public static void setSystemTheme(Trade trade, String name) {
        // preTheme is the last name pushed to the workbench, so a repeated call with the same name
        // skips parsing and updating. It is set only after a successful update, so a failed
        // attempt is retried on the next call.
        if(preTheme != null && preTheme.equals(name)){
            return;
        }
        SystemThemeConfig config = null;
        try {
            // The theme name resolves to its directory through the Themes entry's path attribute,
            // and that directory keys the system theme cache.
            String themePath = getThemePathByName(trade, name);
            config = getSystemThemeProperties(trade, themePath);
        } catch (Exception e) {
            e.printStackTrace();
            logger.warn("系统主题文件不存在");
        }
        // A missing file, or a root without a name, leaves the workbench theme unchanged.
        if (config == null) {
            return;
        }
        PlatformUI.getWorkbench().upateTheme(config.name, config.properties);
        preTheme = name;
    }

    /**
     * 设置主题信息
     * 
     * @param trade
     * @param name
     */
    public static void setTheme(Trade trade, String name) {
        // Works on the theme.xml section named after the trade code; trade code "T001", for
        // example, reads <T001> under the root. Exceptions are logged here and not thrown, so
        // setCurrentTheme still saves the preference when applying fails.
        try {
            /*
             * 根据主题名从主题文件夹中获取主题
             */
            String themePath = getThemePathByName(trade, name);
            Map<String, Object> properties = getThemeProperties(trade,
                    themePath);
            
            @SuppressWarnings("unchecked")
			Map<String,Object> tradeProperties=(Map<String,Object>)properties.get(trade.getTradeCode());
            
            if(tradeProperties!=null){
                
                // A snapshot of every control from the trade downward, keyed by control name,
                // taken before any property is applied.
                Map<String,Control> children=getTradeComponents(trade);
                
                // The main composite's element styles the trade itself. The walk then starts with
                // that same name as the key for the section's own attributes. Nested elements are
                // matched by their tag names, including the main composite element again.
                String mainCompositeName=PHE.MCLASSES.COMPOSITE.getName();
                @SuppressWarnings("unchecked")
				Map<String,Object> mainCompositeProperties=(Map<String,Object>)tradeProperties.get(mainCompositeName);
                if(mainCompositeProperties!=null)
                {
                    changeTheme(trade,trade,mainCompositeProperties);
                }
                changeTheme(mainCompositeName,children,trade,tradeProperties);
            }
            
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
    
    /**
     * Recursive walk over one theme.xml section. Only Map values recurse; String values are
     * attributes already handled by this level's own control.
     */
    private static void changeTheme(String controlName,Map<String,Control> children,Trade trade,Map<String, Object> tradeProperties) throws Exception
    {
        // Lookup is by name only, so nesting in theme.xml need not match widget nesting. A name
        // with no control gives null here and its own properties are skipped.
        Control c=children.get(controlName);
        if (c != null) {
            changeTheme(c,trade,tradeProperties);
        }
        
        Iterator<Map.Entry<String, Object>> it = tradeProperties.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry<String, Object> e = it.next();
            String childControlName = e.getKey();
            Object o=e.getValue();
            if(o instanceof Map){
                @SuppressWarnings("unchecked")
                Map<String,Object> map=(Map<String,Object>)o;
                changeTheme(childControlName,children,trade,map);
            }
        }
    }
    
    /**
     * Each setter looks up one key, ignores it when absent, and skips control types that lack that
     * property. An exception in one setter stops the remaining setters and ends the whole setTheme
     * walk, where it is logged.
     */
    private static void changeTheme(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        changeTheme_image(control,trade,properties);
        changeTheme_imageStretch(control,trade,properties);
        changeTheme_imageStretchType(control,trade,properties);
        changeTheme_backgroundImage(control,trade,properties);
        changeTheme_backgroundImageStretchType(control,trade,properties);
        changeTheme_hoverImage(control,trade,properties);
        changeTheme_clickImage(control,trade,properties);
        changeTheme_titleBackground(control,trade,properties);
        changeTheme_foreground(control,trade,properties);
        changeTheme_background(control,trade,properties);
        changeTheme_alpha(control,trade,properties);
        changeTheme_font(control,trade,properties);
    }
    
    /**
     * The path is resolved through project resources, and the image format is the text after the
     * last dot: "img/ok.png" gives "png". With no dot, lastIndexOf gives -1 and the whole file
     * name is used. The instanceof checks run in order and the first match wins.
     */
    private static void changeTheme_image(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        String image=(String)properties.get("image");
        if(image!=null){
            File file=trade.getProjectResource(image);
            String name=file.getName();
            String postfix=name.substring(name.lastIndexOf('.')+1);
            Image newImage=new Image(file.getAbsolutePath(),postfix);
            if(control instanceof AbstractButton){
                AbstractButton abstractButton=(AbstractButton)control;
                abstractButton.setImage(newImage);
            }else if(control instanceof Bulletin){
                Bulletin bulletin=(Bulletin)control;
                bulletin.setImage(newImage);
            }else if(control instanceof Frame){
                Frame frame=(Frame)control;
                frame.setImage(newImage);
            }else if(control instanceof Label){
                Label label=(Label)control;
                label.setImage(newImage);
            }else if(control instanceof LinkLabel){
                LinkLabel linkLabel=(LinkLabel)control;
                linkLabel.setImage(newImage);
            }else if(control instanceof Notifier){
                Notifier notifier=(Notifier)control;
                notifier.setImage(newImage);
            }else if(control instanceof TabPage){
                TabPage tabPage=(TabPage)control;
                tabPage.setImage(newImage);
            }
        }
    }
    
    private static void changeTheme_imageStretch(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        // Boolean.parseBoolean gives true only for "true" in any case; any other text sets false.
        // Only ImageButton uses it.
        String imageStretch=(String)properties.get("imageStretch");
        if(imageStretch!=null){
            if(control instanceof ImageButton){
                ImageButton imageButton=(ImageButton)control;
                imageButton.setImageStretch(Boolean.parseBoolean(imageStretch));
            }
        }
    }
    
    private static void changeTheme_imageStretchType(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        String imageStretchType=(String)properties.get("imageStretchType");
        if(imageStretchType!=null){
            // valueOf needs the exact enum constant name or throws IllegalArgumentException. The
            // conversion runs before the type check, so a bad value throws even for controls that
            // are not a Notifier.
            Container.StretchType stretchType=Container.StretchType.valueOf(imageStretchType);
            if(control instanceof Notifier){
                Notifier notifier=(Notifier)control;
                notifier.setImageStretchType(stretchType);
            }
        }
    }
    
    /**
     * Loaded like image, but applied only to Container controls as their background image.
     */
    private static void changeTheme_backgroundImage(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        String backgroundImage=(String)properties.get("backgroundImage");
        if(backgroundImage!=null){
            File file=trade.getProjectResource(backgroundImage);
            String name=file.getName();
            String postfix=name.substring(name.lastIndexOf('.')+1);
            Image newImage=new Image(file.getAbsolutePath(),postfix);
            if(control instanceof Container){
                Container container=(Container)control;
                container.setBackgroundImage(newImage);
            }
        }
    }
    
    private static void changeTheme_backgroundImageStretchType(Control control,Trade trade,Map<String, Object> properties) throws Exception{
        // Same enum rule as imageStretchType; Container is checked before Label.
        String backgroundImageStretchType=(String)properties.get("backgroundImageStretchType");
        if(backgroundImageStretchType!=null){
            Container.StretchType stretchType=Container.StretchType.valueOf(backgroundImageStretchType);
            if(control instanceof Container){
                Container container=(Container)control;
                container.setBgImageStretchType(stretchType);;
            }else if(control instanceof Label){
                Label label=(Label)control;
                label.setBgImageStretchType(stretchType);;
            }
        }
    }
    
    /**
     * Loaded like image and applied to AbstractButton, Bulletin or Notifier, in that order.
     */
    private static void changeTheme_hoverImage(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        String hoverImage=(String)properties.get("hoverImage");
        if(hoverImage!=null){
            File file=trade.getProjectResource(hoverImage);
            String name=file.getName();
            String postfix=name.substring(name.lastIndexOf('.')+1);
            Image newImage=new Image(file.getAbsolutePath(),postfix);
            if(control instanceof AbstractButton){
                AbstractButton abstractButton=(AbstractButton)control;
                abstractButton.setHoverImage(newImage);
            }else if(control instanceof Bulletin){
                Bulletin bulletin=(Bulletin)control;
                bulletin.setHoverImage(newImage);
            }else if(control instanceof Notifier){
                Notifier notifier=(Notifier)control;
                notifier.setHoverImage(newImage);
            }
        }
    }
    
    private static void changeTheme_clickImage(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        // The theme key is "pressedImage"; only AbstractButton takes it.
        String clickImage=(String)properties.get("pressedImage");
        if(clickImage!=null){
            File file=trade.getProjectResource(clickImage);
            String name=file.getName();
            String postfix=name.substring(name.lastIndexOf('.')+1);
            Image newImage=new Image(file.getAbsolutePath(),postfix);
            if(control instanceof AbstractButton){
                AbstractButton abstractButton=(AbstractButton)control;
                abstractButton.setPressedImage(newImage);
            }
        }
    }
    
    private static void changeTheme_titleBackground(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        // An image file, not a colour, set as a Calendar's title background.
        String titleBackground=(String)properties.get("titleBackground");
        if(titleBackground!=null){
            File file=trade.getProjectResource(titleBackground);
            String name=file.getName();
            String postfix=name.substring(name.lastIndexOf('.')+1);
            Image newImage=new Image(file.getAbsolutePath(),postfix);
            if(control instanceof Calendar){
                Calendar calendar=(Calendar)control;
                calendar.setTitleBackground(newImage);
            }
        }
    }
    
    private static void changeTheme_foreground(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        // The value is three decimal parts "r,g,b"; "255,0,0" gives Color(255,0,0).
        // Integer.parseInt does not trim, so " 0" throws NumberFormatException. Fewer than three
        // parts throws ArrayIndexOutOfBoundsException, and parts past the third are ignored.
        String foreground=(String)properties.get("foreground");
        if(foreground!=null){
            String[] ss=foreground.split(",");
            int r=Integer.parseInt(ss[0]);
            int g=Integer.parseInt(ss[1]);
            int b=Integer.parseInt(ss[2]);
            Color color=new Color(r,g,b);
            control.setForeground(color);
        }
    }
    
    private static void changeTheme_background(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        // Same "r,g,b" format and failure cases as foreground.
        String background=(String)properties.get("background");
        if(background!=null){
            String[] ss=background.split(",");
            int r=Integer.parseInt(ss[0]);
            int g=Integer.parseInt(ss[1]);
            int b=Integer.parseInt(ss[2]);
            Color color=new Color(r,g,b);
            control.setBackground(color);
        }
    }
    
    private static void changeTheme_alpha(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        // Parsed with Float.parseFloat; this method does not check the range.
        String alpha=(String)properties.get("alpha");
        if(alpha!=null){
            control.setAlpha(Float.parseFloat(alpha));
        }
    }
    
    private static void changeTheme_font(Control control,Trade trade,Map<String, Object> properties) throws Exception
    {
        // The value has six comma parts: family, size, bold, italic, strikeout, underline.
        // "Arial,12,true,false,false,false" gives a bold 12-point Arial. Boolean.valueOf is true
        // only for "true" in any case, and fewer than six parts throws
        // ArrayIndexOutOfBoundsException.
        String font=(String)properties.get("font");
        if(font!=null){
            String[] ss=font.split(",");
            String family=ss[0];
            int size=Integer.parseInt(ss[1]);
            boolean bold=Boolean.valueOf(ss[2]);
            boolean italic=Boolean.valueOf(ss[3]);
            boolean strikeout=Boolean.valueOf(ss[4]);
            boolean underline=Boolean.valueOf(ss[5]);
            Font f=new Font(family,size,bold,italic,strikeout,underline);
            control.setFont(f);
        }
    }
    
    /**
     * 获取业务主界面下的所有控件 用Map类型返回，key是name属性，value是控件本身
     * 
     * @return
     */
    private static Map<String, Control> getTradeComponents(Trade trade) {
        // The trade itself is the root, so it is included under its own name.
        Map<String, Control> result = new HashMap<String, Control>();
        getTradeComponents(result, trade);
        return result;
    }

    private static void getTradeComponents(Map<String, Control> map, Control c) {
        // Depth-first with the parent before its children; a later control with the same name
        // replaces an earlier one in the map.
        map.put(c.getName(), c);
        List<Control> children = c.getChildren();
        for (Control child : children) {
            getTradeComponents(map, child);
        }
    }
    
    /**
     * Maps a theme name to its directory: with <Themes><blue path="blueDir"/></Themes>, "blue"
     * gives "blueDir".
     */
    private static String getThemePathByName(Trade trade,String themeName)throws Exception{
        Map<String, Object> map = getThemeMap(trade);
        @SuppressWarnings("unchecked")
        Map<String, Object> value = (Map<String, Object>) map.get(themeName);
        return (String)value.get(THEME_DIRECTORY_KEY);
    }
    
    public static String getCurrentThemePath(Trade trade)throws Exception{
        // Resolves the name the way getCurrentTheme does, from a preference or the entry file,
        // then looks up its directory.
        String currenTheme=getCurrentTheme(trade);
        return getThemePathByName(trade,currenTheme);
    }
}
