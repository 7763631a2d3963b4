/*
 * Swing internal-frame title bar made of an image button for the frame icon, a white title label
 * and three image buttons for iconify, maximize and close. It listens to its own frame for
 * "titleIcon" and "frameIcon" changes to refresh those icons. It paints no background of its own.
 * The TitlePaneLayout set in the constructor replaces the layout the base class installs. It
 * places the icon at the top left, the buttons right to left from the top-right corner, and the
 * title to the right of the icon.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import cn.com.renberia.phoenix.ui.swing.custom.gui.PheImageButton;

import icons.ImagePathFinder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

public class FrostedGlassTitlePane extends BasicInternalFrameTitlePane
        implements PropertyChangeListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Label showing the frame title; its icon comes from the titleIcon client property.
     */
    protected TitleComponent titleComponent;
    public PheImageButton getTitleIcon() {
		return titleIcon;
	}


	/**
	 * Holds the frame icon; propertyChange copies "frameIcon" changes into it, and the layout
	 * bounds it to at most 16x16.
	 */
	protected PheImageButton titleIcon;
 
	/**
	 * 创建一个新的实例 FrostedGlassTitlePane.
	 *
	 * @param frame
	 */
	public FrostedGlassTitlePane(JInternalFrame frame)
	{
		super(frame);
		// Paired with the removal in uninstallDefaults so the frame stops notifying this pane once
		// defaults are uninstalled.
		frame.addPropertyChangeListener(this);
		// The base constructor has already run installTitlePane, which sets its own layout;
		// setting this one afterwards replaces it.
		setLayout(new TitlePaneLayout());
	}
 
	@Override
	protected void installTitlePane() {
		// Both components must exist before super.installTitlePane, which calls addSubComponents
		// to add them; updateTitleIcon also needs titleComponent.
		titleIcon = new PheImageButton();
		titleIcon.setImageStretch(true);
		titleComponent = new TitleComponent();
		updateTitleIcon();
		super.installTitlePane();
	}
 
	@Override
	protected void uninstallDefaults() {
		super.uninstallDefaults();
		frame.removePropertyChangeListener(this);
	}
 
	@Override
	protected void addSubComponents() {
		super.addSubComponents();
		// Added after the base class's buttons and menu bar, which the layout positions by
		// reference rather than by child order.
		add(titleIcon);
		add(titleComponent);
	}
 
	@Override
	protected void assembleSystemMenu() {
		// Only the menu bar is created; no system menu is built into it.
		menuBar = createSystemMenuBar();
	}
 
	@Override
	public void propertyChange(PropertyChangeEvent pce)
	{
		// Only events from this pane's own frame count; any other property name is ignored.
		if (pce.getSource() == getFrame()
				&& FrostedGlassFrameUI.CLIENTPROPERTY_TITLE_ICON.equals(pce.getPropertyName())) {
			updateTitleIcon();
		} else if (pce.getSource() == getFrame()
				&& "frameIcon".equals(pce.getPropertyName())) {
			titleIcon.setIcon(getFrame().getFrameIcon());
		}
	}
 
	protected void updateTitleIcon()
	{
		Object titleIconValue = getFrame().getClientProperty(
				FrostedGlassFrameUI.CLIENTPROPERTY_TITLE_ICON);
		// A missing client property or a value that is not an Icon clears the label's icon.
		Icon titleIcon = titleIconValue instanceof Icon ? (Icon) titleIconValue : null;
		titleComponent.setIcon(titleIcon);
	}
 
	/**
	 * Left empty so the pane draws only its children and whatever lies behind it shows through.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		
	}
 
	@Override
	protected void createButtons()
	{
		// The iconify, maximize and close actions used here already exist, because the base
		// installTitlePane creates actions before it calls createButtons.
		iconButton = new TitlePaneButton("MinimizeWindowButton",
				"InternalFrameTitlePane.iconifyButtonAccessibleName");
		iconButton.addActionListener(iconifyAction);
		iconButton.setToolTipText("Iconify");
		// Reusing the normal icon keeps a disabled iconify button looking the same as an enabled
		// one.
		iconButton.setDisabledIcon(iconButton.getIcon());
 
		maxButton = new TitlePaneButton("MaximizeWindowButton",
				"InternalFrameTitlePane.maximizeButtonAccessibleName");
		maxButton.addActionListener(maximizeAction);
		maxButton.setToolTipText("Maximize");
 
		closeButton = new TitlePaneButton("CloseWindowButton",
				"InternalFrameTitlePane.closeButtonAccessibleName");
		closeButton.addActionListener(closeAction);
		closeButton.setToolTipText("Close");
	}
 
	/**
	 * Overridden as a no-op, so any base-class call to it leaves the icons chosen in
	 * TitlePaneButton in place.
	 */
	@Override
	protected void setButtonIcons() {
	}
 
	protected JInternalFrame getFrame() {
		return frame;
	}
 
	protected JButton getIconButton() {
		return iconButton;
	}
 
	protected JButton getMaxButton() {
		return maxButton;
	}
 
	protected JButton getCloseButton() {
		return closeButton;
	}
 
	protected JMenuBar getMenuBar() {
		return menuBar;
	}
 
	protected JLabel getTitleComponent() {
		return titleComponent;
	}
 
	
	/**
	 * Flat, transparent, non-focusable title bar button. Its icons are chosen from UIManager keys
	 * that match the prefix, then set again from classpath PNGs named after the prefix.
	 */
	protected class TitlePaneButton extends JButton
	{
		protected static final long serialVersionUID = 1L;
 
		/**
		 * Key of the localized accessible name; getAccessibleContext uses it once and then clears
		 * it.
		 */
		protected String uiKey;
		protected Image normalImage;
		protected Image moverImage;
		protected Image pressedImage;
 
		protected TitlePaneButton(String imagePrefix, String uiKey)
		{
			this.uiKey = uiKey;
			
                    Icon MaximizeWindowIcon = (Icon) UIManager.get("MaximizeWindowIcon");
			          Icon MaximizeWindowHoverIcon = (Icon) UIManager.get("MaximizeWindowHoverIcon");
			          Icon MaximizeWindowPressIcon = (Icon) UIManager.get("MaximizeWindowPressIcon");
			         
			          Icon CloseWindowIcon = (Icon) UIManager.get("CloseWindowIcon");
			          Icon CloseWindowHoverIcon = (Icon) UIManager.get("CloseWindowHoverIcon");
			          Icon CloseWindowPressIcon = (Icon) UIManager.get("CloseWindowPressIcon");
			         
			          Icon MinimizeWindowIcon = (Icon) UIManager.get("MinimizeWindowIcon");
			          Icon MinimizeWindowHoverIcon = (Icon) UIManager.get("MinimizeWindowHoverIcon");
			          Icon MinimizeWindowPressIcon = (Icon) UIManager.get("MinimizeWindowPressIcon");
			          
			          // A prefix other than these three names sets no UIManager icons here.
			          if ("MinimizeWindowButton".equals(imagePrefix)) {
						setIcon(MinimizeWindowIcon);
						setRolloverIcon(MinimizeWindowHoverIcon);
						setPressedIcon(MinimizeWindowPressIcon);
					} else if ("MaximizeWindowButton".equals(imagePrefix)) {
						setIcon(MaximizeWindowIcon);
						setRolloverIcon(MaximizeWindowHoverIcon);
						setPressedIcon(MaximizeWindowPressIcon);
					} else if ("CloseWindowButton".equals(imagePrefix)) {
						setIcon(CloseWindowIcon);
						setRolloverIcon(CloseWindowHoverIcon);
						setPressedIcon(CloseWindowPressIcon);
					} 
			         
				// These calls run after the UIManager branch, so their results replace it, null
				// included when a PNG is absent.
				setIcon(loadIcon(imagePrefix, "Normal"));
				setRolloverIcon(loadIcon(imagePrefix, "Rollover"));
				setPressedIcon(loadIcon(imagePrefix, "Pressed"));
			// Focus painting, border, margin and content fill are all switched off so only the
			// icon is drawn.
			setRolloverEnabled(true);
			setFocusPainted(false);
			setFocusable(false);
			setBorder(null);
			setMargin(new Insets(0, 0, 0, 0));
			setOpaque(false);
			setContentAreaFilled(false);
			
		}
 
		protected Icon loadIcon(String prefix, String type)
		{
			Icon icon = null;
			// Example: prefix "CloseWindowButton" and type "Rollover" give
			// "CloseWindowButtonRollover.png", resolved relative to ImagePathFinder's package.
			String name = new StringBuilder().append(prefix).append(type)
					.append(".png").toString();
			URL iconUrl = ImagePathFinder.class.getResource(name);
			if (iconUrl != null) {
				icon = new ImageIcon(iconUrl);
			}
			return icon;
		}
 
		@Override
		public AccessibleContext getAccessibleContext()
		{
			// The name is looked up lazily on first access; clearing uiKey stops later calls from
			// overwriting a name set elsewhere.
			AccessibleContext ac = super.getAccessibleContext();
			if (uiKey != null) {
				ac.setAccessibleName(UIManager.getString(uiKey));
				uiKey = null;
			}
			return ac;
		}
 
		
	}
 
	protected static class TitleComponent extends JLabel
	{
		private static final long serialVersionUID = 1L;
 
		public TitleComponent() {
			// White text on a zero-width border, so the label's bounds match its text area.
			setForeground(new Color(0xffffff));
			setBorder(new EmptyBorder(0, 0, 0, 0));
		}
 
	}
	
	/**
	 * Sizes and places the icon, buttons and title of a FrostedGlassTitlePane; it casts the
	 * container, so no other container type works with it.
	 */
	public static class TitlePaneLayout implements LayoutManager
	{
		/**
		 * Vertical gap above the title icon; minimumLayoutSize and layoutContainer both use it.
		 */
		protected static int ICON_TOP_PADDING = 5;
 
		@Override
		public void addLayoutComponent(String name, Component component)
		{
		}
 
		@Override
		public void removeLayoutComponent(Component component)
		{
		}
 
		@Override
		public Dimension preferredLayoutSize(Container container)
		{
			// Preferred and minimum sizes are the same.
			return minimumLayoutSize(container);
		}
 
		@Override
		public Dimension minimumLayoutSize(Container container)
		{
			// Example: a 32x32 frame icon counts as 16 wide and 5+16=21 high; three visible 20x20
			// buttons bring the width to 76. A title of 80x15 then gives width max(76,80)=80 and
			// height 21+15=36, before the border insets are added.
			Dimension size = new Dimension();
			FrostedGlassTitlePane titlePane = (FrostedGlassTitlePane) container;
			JInternalFrame frame = titlePane.getFrame();
			// 图标的宽度有可能大于16*16，应对超大图标的情况，图标的尺寸不大于16*16
			Icon icon = frame.getFrameIcon();
			if (icon != null)
			{
				size.width += Math.min(16, icon.getIconWidth());
				size.height = Math.max(size.height, ICON_TOP_PADDING + Math.min(16, icon.getIconHeight()));
			}
			addButtonSize(size, titlePane.getIconButton(), titlePane);
			addButtonSize(size, titlePane.getMaxButton(), titlePane);
			addButtonSize(size, titlePane.getCloseButton(), titlePane);
			
			JLabel titleComponent = titlePane.getTitleComponent();
			String frameTitle = frame.getTitle();
			// The text is refreshed before measuring, so the size reflects the frame's current
			// title.
			titleComponent.setText(frameTitle);
			Dimension titleSize = titleComponent.getPreferredSize();
			size.width = Math.max(size.width, titleSize.width);
			size.height += titleSize.height;
			
			Border border = titlePane.getBorder();
			if (border != null)
			{
				Insets insets = border.getBorderInsets(titlePane);
				size.height += insets.top + insets.bottom;
				size.width += insets.left + insets.right;
			}
			return size;
		}
 
		protected void addButtonSize(Dimension size, JButton button, Container container)
		{
			if (isButtonAvailable(button, container))
			{
				Dimension prefSize = button.getPreferredSize();
				size.width += prefSize.width;
				size.height = Math.max(size.height, prefSize.height);
			}
		}
 
		protected boolean isButtonAvailable(JButton button, Container container)
		{
			// A button counts only if it is a visible child of this pane; a null or detached
			// button adds nothing.
			if (button != null && button.getParent() == container && button.isVisible()) {
				return true;
			}
			return false;
		}
 
		@Override
		public void layoutContainer(Container container)
		{
			FrostedGlassTitlePane titlePane = (FrostedGlassTitlePane) container;
			JInternalFrame frame = titlePane.getFrame();
 
			int width = container.getWidth();
			int height = container.getHeight();
 
			int x = 0;
			int y = 0;
			int yTitle = 0;
 
			Border border = titlePane.getBorder();
			if (border != null)
			{
				Insets insets = border.getBorderInsets(titlePane);
				x += insets.left;
				y += insets.top;
				width -= insets.left + insets.right;
				height -= insets.top + insets.bottom;
			}
 
			// 图标的宽度有可能大于16*16，应对超大图标的情况，图标的尺寸不大于16*16
			int iconWidth = 16;
			int iconHeight = 16;
			// With no frame icon the icon box keeps the full 16x16 size.
			Icon icon = frame.getFrameIcon();
			if (icon != null)
			{
				iconWidth = Math.min(16, icon.getIconWidth());
				iconHeight = Math.min(16, icon.getIconHeight());
			}
			titlePane.getTitleIcon().setBounds(x, y + ICON_TOP_PADDING, iconWidth, iconHeight);
			
			// 标题区域开始出现的y坐标
			yTitle = titlePane.getTitleIcon().getY() + titlePane.getTitleIcon().getHeight();
			
			// 按钮放在右上角
			int buttonX = x + width;
			JButton button = titlePane.getCloseButton();
			// Closable, maximizable and iconifiable flags decide placement, not isButtonAvailable;
			// close goes first so it sits rightmost.
			if (frame.isClosable())
			{
				buttonX = layoutButton(titlePane, button, buttonX, y);
				yTitle = Math.max(yTitle, button.getY() + button.getHeight());
			}
			button = titlePane.getMaxButton();
			if (frame.isMaximizable())
			{
				buttonX = layoutButton(titlePane, button, buttonX, y);
				yTitle = Math.max(yTitle, button.getY() + button.getHeight());
			}
			button = titlePane.getIconButton();
			if (frame.isIconifiable())
			{
				buttonX = layoutButton(titlePane, button, buttonX, y);
				yTitle = Math.max(yTitle, button.getY() + button.getHeight());
			}
 
			// 标题显示在图标右侧
			JLabel titleComponent = titlePane.getTitleComponent();
			String frameTitle = frame.getTitle();
			titleComponent.setText(frameTitle);
			// Example: with no border, a 300-wide pane and 20x20 buttons, yTitle is max(5+16,
			// 20)=21, so the title sits at (23,0); 23 clears the 16-wide icon.
			titleComponent.setBounds(x + 23, yTitle-21, width, height);
		}
 
		protected int layoutButton(Container container, JButton button, int x, int y)
		{
			// Sizes the button to its preferred size, moves the running right edge left by its
			// width, and returns the new edge for the next button.
			Dimension prefSize = button.getPreferredSize();
			button.setSize(prefSize);
			x -= prefSize.width;
			button.setLocation(x, y);
			return x;
		}
	}
}
