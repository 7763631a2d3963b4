/*
 * Serves as a JTabbedPane tab header, pairing a live title label with a flat close button whose
 * listeners the caller supplies.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * 选项卡的标题组件：显示所在选项卡的标题，并带一个关闭按钮。
 */
public class TabbedPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JTabbedPane tabbedPane;
	private final JButton closeButton = new JButton("×");

	public TabbedPanel(JTabbedPane tabbedPane) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		this.tabbedPane = tabbedPane;
		setOpaque(false);
		add(new JLabel() {
			private static final long serialVersionUID = 1L;

			// 标题随选项卡标题变化
			public String getText() {
				// The tab is looked up each time the text is requested, so title changes and moved
				// tabs show without copying. Until the panel is installed as a tab component, the
				// index is -1 and the text is null.
				int i = TabbedPanel.this.tabbedPane.indexOfTabComponent(TabbedPanel.this);
				return i == -1 ? null : TabbedPanel.this.tabbedPane.getTitleAt(i);
			}
		});
		// Only a 4-pixel left gap, no fill and no focus, so the button shows as a bare ×.
		closeButton.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		closeButton.setContentAreaFilled(false);
		closeButton.setFocusable(false);
		add(closeButton);
	}

	public void addCloseListener(ActionListener listener) {
		closeButton.addActionListener(listener);
	}
}
