/*
 * Builds one labeled combo box per project in ThemeManager's theme map, or a single message label
 * when the map is empty. Each combo box is kept in comboBoxMap under its project. performOk writes
 * every combo's selected text under "<project>.currentTheme" and flushes the node. Only after a
 * successful flush does it notify observers with "Trade.applyTheme". Themes are loaded in
 * createContent, which is why initialize is empty.
 */
package cn.com.renberia.phoenix.preference.client.ui.pages;

import cn.com.renberia.phoenix.notification.NotificationManager;
import cn.com.renberia.phoenix.preference.client.ui.theme.ThemeManager;
import cn.com.renberia.phoenix.ui.layout.BoxLayout;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.Panel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Page that picks one theme per project from ThemeManager. Each choice is saved as
 * "<project>.currentTheme" under NODE_ID, as ThemeManager reads it.
 */
public class SurfacePanel  extends
		AbstractPropertyPage{
	
	private Panel container;
	private Map<String, ComboBox> comboBoxMap = new HashMap<String, ComboBox>();
	

	private static final String NODE_ID = "cn.com.renberia.phoenix.trade.ui";
	private static final String CURRENT_THEME_KEY = ".currentTheme";

	@Override
	public Composite createContent(Composite parent) {
		container = new Panel(parent);
		// 设置布局管理器
		container.setLayout(new BoxLayout(15, 8));
		
		//  添加支持滚动条
		container.setScrolled(true);
		// 加载配置
		comboBoxMap.clear();
		Map<String, List<String>> themes = ThemeManager.one.getThemes();
		if(!themes.isEmpty()){
			for(String proj : themes.keySet()){
				Composite composite = new Composite(container);
				composite.setLayout(new BoxLayout(5, 6));
				Label themeLabel = new Label(composite);
				themeLabel.setText("[" + proj + "]" +"主题选择");
				ComboBox themeComboBox = new ComboBox(composite);
				// Entry 0 of each list is not offered; the rest are numbered from 1, so a list [d,
				// a, b] yields the items "1-a" and "2-b".
				String[] ss = new String[themes.get(proj).size()-1];
				int n = themes.get(proj).size();
				for(int i= 1; i<n; i++){
					ss[i-1] = i + "-" + themes.get(proj).get(i);
				}
				themeComboBox.addItems(ss);
				// The saved value is the full item text, such as "2-b", as written by performOk;
				// when nothing is saved, entry 0 of the list is used.
				String themeName = getScopeContext().getNode(NODE_ID).get(proj + CURRENT_THEME_KEY, themes.get(proj).get(0));
				themeComboBox.setSelectedText(themeName);
				comboBoxMap.put(proj, themeComboBox);
			}
		}else{
			Label label = new Label(container);
			label.setText("无法找到主题配置文件！");
		}
		return container;
	}

	@Override
	public Composite getContent() {
		return container;
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	public boolean performOk() {
		IEclipsePreferences eclipsePreferences = getScopeContext().getNode(NODE_ID);
		for(String proj : comboBoxMap.keySet()){
			ComboBox themeComboBox = comboBoxMap.get(proj);
			eclipsePreferences.put(proj + CURRENT_THEME_KEY, themeComboBox.getSelectedText());
		}
		
		try {
			eclipsePreferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
			return false;
		}
		// 通知观察者
		NotificationManager.getSubject().notifyObserver("Trade.applyTheme", "");
		return true;
	}

	@Override
	public boolean performCancel() {
		// Returns false and changes nothing, so the saved themes stay as they were.
		return false;
	}

	@Override
	public void performDefaults() {
	}
}
