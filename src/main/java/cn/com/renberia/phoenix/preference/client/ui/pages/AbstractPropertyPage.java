/*
 * Base class for preference pages that builds their shared widgets and shows their dialogs. It
 * provides titled section headers, label-plus-field rows placed into a caller's grid, and message
 * and confirm dialogs parented on the page's getContent() result. Because of that parent, the
 * dialog helpers only have a real parent once a subclass has built and stored its content. It also
 * has static shape checks for IP and port text, and a scope hook that decides where subclasses
 * write preferences.
 */
package cn.com.renberia.phoenix.preference.client.ui.pages;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layout.GridLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayoutData;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.widget.CheckBox;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Group;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.OptionDialog;
import cn.com.renberia.phoenix.ui.widget.PasswordText;
import cn.com.renberia.phoenix.ui.widget.Separator;
import cn.com.renberia.phoenix.ui.widget.Text;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;

public abstract class AbstractPropertyPage implements IPropertyPage {

	/**
	 * Builds a two-column panel holding a label and a separator that fills horizontally and is
	 * centred vertically; the caller still has to add the returned panel to its own layout.
	 */
	protected Composite createTitleLabel(String name, Composite parent) {
		Composite titlePanel = new Composite(parent);
		GridLayout titleLayout = new GridLayout(2);// 内部控件排列方式
		titlePanel.setLayout(titleLayout);
		Label label = new Label(titlePanel);
		label.setText(name);
		Separator separator = createSeparator(titlePanel);
		titleLayout.addControl(separator, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.CENTER, true, false, 1, 1));
		titleLayout.addControl(label, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP));
		return titlePanel;
	}

	/**
	 * All saves from subclasses go to the instance scope, which the pages' reads (instance first)
	 * see, unless this is overridden.
	 */
	protected IScopeContext getScopeContext() {
		return InstanceScope.INSTANCE;
	}
	
	protected void openInformation(String title, String content) {
		OptionDialog.showMessageDialog(getContent(), title, content, OptionDialog.OptionType.INFORMATION);
	}
	
	/**
	 * Returns true only when the dialog result is 0; every other result, including dismissal
	 * codes, gives false.
	 */
	protected boolean openConfirm(String title, String message){
		int i = OptionDialog.showConfirmDialog(getContent(), title, message);
		if(i==0){
			return true;
		}
		return false;
	}
	
	protected void openWarning(String title, String content ) {
		OptionDialog.showMessageDialog(getContent(),title,content,OptionDialog.OptionType.WARNING);
	}
	
	/**
	 * Empty hook that subclasses override to load stored values into widgets they have already
	 * created.
	 */
	protected void initialize() {
	}

    public static boolean isIp(String str){
    	return Pattern.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}", str);
  	}
    
    public static boolean isPort(String str){
    	// Accepts any run of digits of any length, including the empty string, because of the *
    	// quantifier; CommunicationPanel declares its own stricter isPort.
    	return Pattern.matches("[0-9]*", str);
   }
     
    /***
     * 创建标签和下拉框
     * 
     * @return 下拉框
     */
    protected ComboBox createLabelCombo(String labelText, Group vtGroup,GridLayout gridLayout) {
		// Adds two cells to the caller's grid: a fixed 150x18 left-aligned label that does not
		// grab space, then a 150x18 combo box that grabs extra horizontal space.
		Label label = new Label(vtGroup);
		label.setSize(150, 18);
		label.setAlignment(PHE.LAYOUT.LEFT);
		label.setText(labelText);
		gridLayout.addControl(label, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP, false, false, 1, 1));

		ComboBox comboBox = new ComboBox(vtGroup);
		comboBox.setSize(150, 18);
		gridLayout.addControl(comboBox, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP, true, false, 1, 1));
		return comboBox;
	}
    	
    /***
     * 创建标签和输入框
     * 
     * @return 输入框
     */
	protected Text createLabelText(String labelText, Group vtGroup,GridLayout gridLayout, boolean passwordText) {
		Label label = new Label(vtGroup);
		label.setText(labelText);
		label.setSize(150, 18);
		label.setAlignment(PHE.LAYOUT.LEFT);
		gridLayout.addControl(label, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP, false, false, 1, 1));

		// The flag only picks the widget class; a PasswordText is still returned typed as Text, so
		// callers read it the same way.
		Text control = passwordText ? new PasswordText(vtGroup) : new Text(vtGroup);
		control.setSize(150, 18);
		gridLayout.addControl(control, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP, true, false, 1, 1));
		return control;
	}

	/**
	 * Same header layout as createTitleLabel, but the text sits on a check box; only the panel is
	 * returned, so the check box is not reachable through the result.
	 */
	protected Composite createTitleCheckBox(String name, Composite parent) {
		Composite titlePanel = new Composite(parent);
		GridLayout titleLayout = new GridLayout(2);// 内部控件排列方式
		titlePanel.setLayout(titleLayout);
		CheckBox label = new CheckBox(titlePanel);
		label.setText(name);
		Separator separator = createSeparator(titlePanel);
		titleLayout.addControl(separator, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.CENTER, true, false, 1, 1));
		titleLayout.addControl(label, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP));
		return titlePanel;
	}
	
	protected Separator createSeparator(Composite parent) {
		Separator separator = new Separator(parent);
		// Every section header gets its separator from here, so this colour sets the line colour
		// for all of them.
		separator.setForeground(new Color(0xd5, 0xd6, 0xe1));
		return separator;
	}

}
