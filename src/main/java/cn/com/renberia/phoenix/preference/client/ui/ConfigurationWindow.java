/*
 * Builds a settings window from extension elements and lets the user browse, search and save their
 * pages. createContent lays out the search field, the list panel, the header and the button bar,
 * then calls createPropertyPages. That method reads every extension element into a ConfigNode list
 * sorted by position and name. filterTreeMap turns the list, narrowed by a tag search that runs on
 * Enter, into treeMap and one clickable label per entry. A click calls setCurrentControl, which
 * builds a page's content the first time it is shown and displays it as a card. pageMap caches one
 * page per node across searches, and the buttons drive the save, cancel and default calls on those
 * pages.
 */
package cn.com.renberia.phoenix.preference.client.ui;

import cn.com.renberia.phoenix.preference.client.ui.pages.IPropertyPage;
import cn.com.renberia.phoenix.ui.border.LineBorder;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.layout.CardLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayoutData;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.PushButton;
import cn.com.renberia.phoenix.ui.widget.SearchText;
import cn.com.renberia.phoenix.ui.widget.Separator;
import cn.com.renberia.phoenix.ui.widget.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Settings window. It has a name list on the left built from
 * "cn.com.renberia.phoenix.preference.client.ui" extensions, and pages in a card layout on the
 * right.
 */
public class ConfigurationWindow extends Window {
	private CardLayout cardLayout;
	private Label headerLabel;
	/**
	 * Maps each visible entry name to its page, in the sorted order the labels are drawn. Each
	 * filter rebuilds it, and a repeated name keeps one entry holding the later page.
	 */
	private Map<String, IPropertyPage> treeMap = new LinkedHashMap<String, IPropertyPage>();
	/**
	 * Holds one page per ConfigNode for the window's life, so a search never recreates pages or
	 * loses their content. Keys compare by identity, since ConfigNode has no equals.
	 */
	private Map<ConfigNode, IPropertyPage> pageMap = new LinkedHashMap<ConfigNode, IPropertyPage>();
	private Composite nodeListPanel;
	private GridLayout nodeListLayout;
	private Composite leftPanel;
	private Composite titlePanel;
	/**
	 * Fonts for an unselected label and for the highlighted one; setCurrentControl swaps between
	 * them.
	 */
	Font defaultNodeFont = new Font("宋体", 14, false, false);
	Font selectedNodeFont = new Font("宋体", 16, true, false);
	/**
	 * The label highlighted last, kept so its style can be reset when another label is chosen.
	 */
	private Label lastSelectedLabel;
	/**
	 * The first label ever created by filterTreeMap; it stays set across later searches.
	 */
	private Label defaultLabel;
	private SearchText searchText;
	private List<ConfigNode> configNodeList;

	public ConfigurationWindow(Container parent, boolean resizable,
			boolean closable, boolean maximizable, boolean minimize) {
		super(parent, resizable, closable, maximizable, minimize);
		setTitle("系统配置");
		createContent(parent);
	}

	protected void createContent(Container parent) {
		Composite tradeComposite = new Composite(parent);
		setContent(tradeComposite);
		
		GridLayout gridLayout = new GridLayout(2, 0, 0, false);
		gridLayout.horizontalSpacing = 5;
		gridLayout.setRightMargin(5);
		gridLayout.setLeftMargin(5);
		gridLayout.setBottomMargin(5);
		gridLayout.setTopMargin(5);
		tradeComposite.setLayout(gridLayout);
		
		//标题区域
		titlePanel = new Composite(tradeComposite);
		titlePanel.setBackground(new Color(255, 255, 255));
		titlePanel.setSize(150, 100);
		gridLayout.addControl(titlePanel, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, false, true, 2,1));
		GridLayout titlePanelLayout = new GridLayout(2);
		titlePanelLayout.setTopMargin(10);
		titlePanelLayout.verticalSpacing = 15;
		titlePanel.setLayout(titlePanelLayout);
		searchText = new SearchText(titlePanel);
		searchText.setSize(150, 23);
		titlePanelLayout.addControl(searchText,new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.FILL, true, false, 1, 1));
		leftPanel = new Composite(tradeComposite);
		leftPanel.setBackground(new Color(255, 255, 255));
		leftPanel.setSize(150, 600);
		gridLayout.addControl(leftPanel, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.FILL, false, true, 1,1));
		GridLayout leftPanelLayout = new GridLayout(1);
		leftPanelLayout.setLeftMargin(-4);
		leftPanelLayout.verticalSpacing = 15;
		leftPanel.setLayout(leftPanelLayout);
		leftPanel
				.setBorder(new LineBorder(new Color(121, 187, 239)));
		nodeListPanel = new Composite(leftPanel);
		nodeListLayout = new GridLayout(1);
		nodeListPanel.setLayout(nodeListLayout);
		// Matching the list background to leftPanel lets setCurrentControl reset an unselected
		// label to leftPanel's color.
		nodeListPanel.setBackground(leftPanel.getBackground());
		// left end
		Label firstLabel = new Label(nodeListPanel);
		firstLabel.setText("第一");
		Composite rightComp = new Composite(tradeComposite);
		GridLayout rightGridLayout = new GridLayout(1);
		rightComp.setLayout(rightGridLayout);
		rightGridLayout.verticalSpacing = 10;
		gridLayout.addControl(rightComp, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.FILL, true, true, 1,
				1));
		//header panel
		Composite headerPanel = createHeaderPanel(rightComp, rightGridLayout);
		rightGridLayout.addControl(headerPanel,
				new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1, 1));
		//right panel
		final Composite rightPanel = new Composite(rightComp);
		rightGridLayout.addControl(rightPanel, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.FILL, true, true, 1,
				1));
		// The card layout must exist before createPropertyPages runs, because selecting the
		// default page adds its content to it.
		cardLayout = new CardLayout();
		cardLayout.setLeftMargin(10);
		rightPanel.setLayout(cardLayout);

		createPropertyPages(rightPanel);
		// Filtering runs only on Enter, and the page shown on the right stays as it was.
		searchText.addListener(PHE.EVENTS.KeyDown, new Listener() {
			public void handleEvent(Event event) {
                if (event.keyCode == PHE.VK_KEY_CODE.VK_ENTER){  //说明按下回车
                	filterTreeMap(searchText.getText(), rightPanel);
                }

			}
		});
		Composite buttonBarComp = createButtonBarComp(rightComp, rightGridLayout);
		rightGridLayout.addControl(buttonBarComp, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, false, false, 1,
				1));

	}

	protected void createPropertyPages(final Composite parent) {
		configNodeList = new ArrayList<ConfigNode>();
		IExtensionRegistry extReg = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = extReg
				.getConfigurationElementsFor("cn.com.renberia.phoenix.preference.client.ui");
		for (IConfigurationElement element : elements) {
			String clazz = element.getAttribute("class");
			String name = element.getAttribute("name");
			String position = element.getAttribute("position");
			String tag = element.getAttribute("tag");
			ConfigNode configNode = new ConfigNode();
			configNode.name = name;
			configNode.clazz = clazz;
			configNode.element = element;
			// A missing or non-digit position sorts as 1000; for example "5", none and "20" come
			// out in the order 5, 20, 1000.
			configNode.position = isNumeric(position) ? Integer.valueOf(position)
					: 1000;
			configNode.tag = tag;
			configNodeList.add(configNode);
					
		}

		Collections.sort(configNodeList, new Comparator<ConfigNode>(){
			@Override
			public int compare(ConfigNode o1, ConfigNode o2) {
				// Sorts by ascending position, then by name; two nodes at 1000 named "b" and "a"
				// come out as "a", "b".
				if(o1.position != o2.position)
					return o1.position - o2.position;
				return o1.name.compareTo(o2.name);
			}			
		});
		// A null filter builds the full list, and the first label made becomes the one selected on
		// opening.
		filterTreeMap(null, parent);
		if(defaultLabel != null){
			setCurrentControl(parent, defaultLabel);
		}
	}
	
	
	/**
	 * Rebuilds treeMap and the label list. Each node's page instance is created once and reused by
	 * later calls. A null or empty filter shows all pages. Otherwise a page shows
	 * only if its tag contains the text, case-sensitive; untagged pages are hidden.
	 */
	private void filterTreeMap(String parm, final Composite parent){
		//filter treeMap
		treeMap.clear();
		for(ConfigNode configNode : configNodeList) {
			try {
				IPropertyPage propertyPage = pageMap.get(configNode);
				// Pages are created for every node, including ones the filter below hides, so each
				// extension class is instantiated on the first build.
				if (propertyPage == null) {
					propertyPage = (IPropertyPage) configNode.element
							.createExecutableExtension("class");
					pageMap.put(configNode, propertyPage);
				}
				if (parm != null
						&& !parm.isEmpty()
						&& (!(configNode.tag != null && configNode.tag
								.indexOf(parm) != -1)))
					continue;
				treeMap.put(configNode.name, propertyPage);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Existing labels are dropped before treeMap's entries are drawn again.
		nodeListPanel.clear();
		Iterator<String> nodeIter = treeMap.keySet().iterator();
		while(nodeIter.hasNext()) {
			String nodeName = nodeIter.next();
			Label label = new Label(nodeListPanel);
			
			if(defaultLabel == null)
				defaultLabel = label;
			label.setText(nodeName + "  ");
			label.setSize(148, 30);
			// "data" holds the treeMap key that setCurrentControl uses to find the page.
			label.setData("data", nodeName);
			label.setData("text", nodeName);
			label.setAlignment(PHE.LAYOUT.RIGHT);
			label.setFont(defaultNodeFont);
			label.addListener(PHE.EVENTS.MouseClick, new Listener() {

				@Override
				public void handleEvent(Event event) {
					if (event.source instanceof Label) {
						setCurrentControl(parent, (Label)event.source);							
					}
				}
			});
		}
	}

	public static boolean isNumeric(String str){ 
		   // The whole string must be digits, so "-3", "1.5" and "" are not numeric.
		   Pattern pattern = Pattern.compile("[0-9]+"); 
		   return str != null && pattern.matcher(str).matches();    
	}

	/**
	 * Only pages that have built content, meaning ones opened at least once, are asked to save,
	 * also those a search hides now. A page that refuses its values stops the save and keeps the
	 * window open.
	 */
	public boolean performOk() {
		for (IPropertyPage propertyPage : pageMap.values()) {
			if (propertyPage.getContent() != null && !propertyPage.performOk()) {
				return false;
			}
		}
		return true;
	}

	public boolean performCancel() {
		// Unlike performOk, this method and performDefaults reach only the pages listed by the
		// current filter, whether or not their content was ever built.
		for (IPropertyPage propertyPage : treeMap.values()) {
			propertyPage.performCancel();
		}
		return true;

	}

	protected void performDefaults() {
		for (IPropertyPage propertyPage : treeMap.values()) {
			propertyPage.performDefaults();
		}
	}

	private Composite createHeaderPanel(Composite rightComp, GridLayout layout) {
		Composite headerPanel = new Composite(rightComp);
		headerPanel.setSize(200, 30);
		GridLayout gridLayout = new GridLayout(1);
		headerPanel.setLayout(gridLayout);
		headerLabel = new Label(headerPanel);
		headerLabel.setFont(new Font("宋体",22,true,false));
		Separator separator = createSeparator(headerPanel);
		gridLayout.addControl(headerLabel, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1,
				1));
		gridLayout.addControl(separator, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, true, false, 1,
				1));
		return headerPanel;

	}
	

	private Composite createButtonBarComp(Composite parent, GridLayout layout) {
		Composite buttonPanel = new Composite(parent);
		buttonPanel.setSize(200, 30);
		GridLayout gridLayout = new GridLayout(5);
		gridLayout.horizontalSpacing = 5;
		buttonPanel.setLayout(gridLayout);
		PushButton defaultButton = new PushButton(buttonPanel);
		defaultButton.setText("默认");
		PushButton okButton = new PushButton(buttonPanel);
		okButton.setText("确定");
		PushButton cancelButton = new PushButton(buttonPanel);
		cancelButton.setText("取消");
		PushButton applyButton = new PushButton(buttonPanel);
		applyButton.setText("应用");

		defaultButton.setSize(60, 25);
		okButton.setSize(60, 25);
		cancelButton.setSize(60, 25);
		applyButton.setSize(60, 25);
		gridLayout.addControl(defaultButton, new GridLayoutData(PHE.LAYOUT.RIGHT, PHE.LAYOUT.TOP, true, false, 1,
				1));
		gridLayout.addControl(okButton, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, false, false, 1,
				1));
		gridLayout.addControl(cancelButton, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, false, false, 1,
				1));
		gridLayout.addControl(applyButton, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, false, false, 1,
				1));
		defaultButton.addListener(PHE.EVENTS.MouseClick, new Listener() {
			public void handleEvent(Event event) {
				performDefaults();
			}
		});
		okButton.addListener(PHE.EVENTS.MouseClick, new Listener() {
			public void handleEvent(Event event) {
				// OK hides and disposes the window only when performOk succeeds; otherwise the
				// window stays open.
				if (performOk()) {
					setVisible(false);
					dispose();
				}
			}
		});
		cancelButton.addListener(PHE.EVENTS.MouseClick, new Listener() {
			public void handleEvent(Event event) {
				// performCancel always returns true, so Cancel always closes the window.
				if (performCancel()) {
					setVisible(false);
					dispose();
				}
			}
		});
		applyButton.addListener(PHE.EVENTS.MouseClick, new Listener() {
			public void handleEvent(Event event) {
				// Apply saves but ignores the result, so the window stays open either way.
				performOk();
			}
		});
		return buttonPanel;
	}

	private static Separator createSeparator(Composite headerPanel) {
		Separator separator = new Separator(headerPanel);
		separator.setForeground(new Color(213,214,225));
		return separator;
	}

	protected void setCurrentControl(Composite parent, Label selectedLabel) {
		
		// Resets the old label to the list's look; this is skipped when the same label is clicked
		// again.
		if(lastSelectedLabel!= null && selectedLabel != lastSelectedLabel){
			lastSelectedLabel.setBackground(leftPanel.getBackground());
			lastSelectedLabel.setFont(defaultNodeFont);
		}
		
		String nodeName = (String) selectedLabel.getData("data");
		selectedLabel.setBackground(new Color(121, 187, 239));
		selectedLabel.setFont(selectedNodeFont);
		
		IPropertyPage propertyPage = treeMap.get(selectedLabel.getData("data"));
		// Content is built the first time a page is shown and is added as a card, then reused.
		// Only pages built this way take part in performOk.
		if (propertyPage.getContent() == null) {
			Composite content = propertyPage.createContent(parent);
			cardLayout.addControl(content);
		}
		cardLayout.setCurrentControl(propertyPage.getContent());
		headerLabel.setText(nodeName);
		lastSelectedLabel = selectedLabel;
	}

	public void open() {
		super.setVisible(true);
		super.show(true);
	}
	
	/**
	 * Holds the data read from one extension element. clazz is stored, but pages are created from
	 * the element's "class" attribute.
	 */
	public class ConfigNode {
		public String name;
		public String clazz;
		public int position;
		public String tag;
		public IConfigurationElement element;
	}

}
