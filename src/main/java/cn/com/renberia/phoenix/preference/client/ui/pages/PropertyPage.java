/*
 * Provides a Panel base for property pages with two helpers that build section headers.
 * createTitleLabel makes a two-column composite holding a text label and a separator made by
 * createSeparator, and returns that composite for the caller to place in its own layout.
 */
package cn.com.renberia.phoenix.preference.client.ui.pages;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layout.GridLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayoutData;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.Panel;
import cn.com.renberia.phoenix.ui.widget.Separator;

public abstract class PropertyPage extends Panel {

	/**
	 * 构造函数
	 *
	 * @param container 上级容器
	 */
	public PropertyPage(Container container) {
		super(container);
	}


    /**
     * 建立分割栏,带文字的分割栏
     *
     * @param name  分割栏名字
     * @param parent 上级控件
     * @return 新创建的控件
     */
    protected Composite createTitleLabel(String name, Composite parent) {
        // The header is added to parent but not placed in parent's layout, so callers must add the
        // returned composite to their layout.
        Composite titlePanel = new Composite(parent);
        GridLayout titleLayout = new GridLayout(2);
        titlePanel.setLayout(titleLayout);
        Label label = new Label(titlePanel);
        label.setText(name);
        Separator separator = createSeparator(titlePanel);
        // The separator gets horizontal grab and fill, so it takes the width the label does not
        // use.
        titleLayout.addControl(separator, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.CENTER, true, false, 1, 1));
        titleLayout.addControl(label, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP));
        return titlePanel;
    }

    protected Separator createSeparator(Composite parent) {
        // The caller lays out the returned separator, because it is only added to parent here.
        Separator separator = new Separator(parent);
        // Light grey line colour shared by all title separators.
        separator.setForeground(new Color(213, 214, 225));
        return separator;
    }
	
}
