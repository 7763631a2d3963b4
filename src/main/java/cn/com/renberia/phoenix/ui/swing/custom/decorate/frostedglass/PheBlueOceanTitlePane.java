/*
 * Draws an internal frame's title bar: a frame-icon button, a white title label, and image buttons
 * for minimise, maximise and close. The base class constructor runs installTitlePane, which builds
 * the icon and label here before the base installs defaults, listeners, actions, the system menu,
 * the buttons from createButtons and the children from addSubComponents. The frame has two
 * listeners. The pane itself keeps the icons current. Handler adds or removes buttons when the
 * frame's closable, maximizable or iconable flags change. Once super returns, TitlePaneLayout
 * replaces Handler as the layout.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import cn.com.renberia.phoenix.ui.swing.custom.gui.PheImageButton;

import icons.ImagePathFinder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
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
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.swing.SwingUtilities2;

public class PheBlueOceanTitlePane extends BasicInternalFrameTitlePane
        implements PropertyChangeListener {
    private static final long serialVersionUID = 1L;
    protected final Logger logger = LoggerFactory.getLogger(PheBlueOceanTitlePane.class);

    /**
     * Label showing the frame title, with the icon from the frame's "titleIcon" client property;
     * it is set in installTitlePane so that addSubComponents can add it.
     */
    protected TitleComponent titleComponent;

    /**
     * Button showing the frame icon, stretched to the slot TitlePaneLayout gives it, which is at
     * most 16 by 16.
     */
    protected PheImageButton titleIcon;

    /**
     * The window buttons are image buttons, so these hide the base class's JButton fields. Like
     * titleIcon they have no initializer, as createButtons assigns them during super(f).
     */
    protected PheImageButton iconButton, maxButton, closeButton;

    /**
     * 获取标题图标
     */
    public PheImageButton getTitleIcon() {
        return titleIcon;
    }

    @SuppressWarnings("deprecation")
    public PheBlueOceanTitlePane(JInternalFrame f) {
        // super(f) runs installTitlePane and, through it, createButtons and addSubComponents, so
        // every field those touch must be assigned there. Field initializers run only after this
        // call. The listener added next works alongside the Handler the base class registers, and
        // the two react to different properties. The setLayout that follows replaces the Handler
        // layout the base class installed.
        super(f);
        //监听title/frame变化
        f.addPropertyChangeListener(this);
        //使用自定义布局管理器
        setLayout(new TitlePaneLayout());
    }

    @SuppressWarnings("deprecation")
    public void installDefaults() {
        super.installDefaults();
    }

    protected void installTitlePane() {
        // Built before super.installTitlePane because the base then calls addSubComponents, which
        // adds titleIcon and titleComponent.
        titleIcon = new PheImageButton();
        titleIcon.setImageStretch(true);
        titleIcon.setIcon(getFrame().getFrameIcon());

        titleComponent = new TitleComponent();
        // getFrame already works here because the base constructor stores the frame before calling
        // installTitlePane.
        updateTitleIcon();
        super.installTitlePane();

    }

    protected void addSubComponents() {
        // All three buttons are added whatever the frame's flags are; Handler later adds or
        // removes each one as its flag changes.
        add(menuBar);
        add(iconButton);
        add(maxButton);
        add(closeButton);
        add(titleIcon);
        add(titleComponent);
    }

    /**
     * The window menu is created but not added to the menu bar, so the base class can show and
     * hide it on the system-menu keys.
     */
    protected void assembleSystemMenu() {
        menuBar = createSystemMenuBar();
        windowMenu = createSystemMenu();
    }

    public void propertyChange(PropertyChangeEvent pce) {
        // putClientProperty fires a change named after the key, so setting "titleIcon" on the
        // frame refreshes the label. "frameIcon" is the frame's own icon property and updates the
        // icon button directly. Events from other sources or with other names are ignored.
        if (pce.getSource() == getFrame() && "titleIcon".equals(pce.getPropertyName())) {
            updateTitleIcon();
        } else if (pce.getSource() == getFrame() && "frameIcon".equals(pce.getPropertyName())) {
            titleIcon.setIcon(getFrame().getFrameIcon());
        }
    }

    protected void updateTitleIcon() {
        // A missing or non-Icon client property gives null, which clears the label's icon; the
        // local titleIcon hides the field of the same name.
        Object titleIconValue = getFrame().getClientProperty("titleIcon");
        Icon titleIcon = titleIconValue instanceof Icon ? (Icon) titleIconValue : null;
        titleComponent.setIcon(titleIcon);
    }

    /**
     * Left empty, so no background is filled and only the child components draw on the title bar.
     */
    public void paintComponent(Graphics g) {
    }

    protected void createButtons() {
        // Each button gets its icons from UIManager through TitlePaneButton and fires the base
        // class's iconify, maximize or close action.
        iconButton = new TitlePaneButton("MinimizeWindowButton",
                "InternalFrameTitlePane.iconifyButtonAccessibleName");
        iconButton.addActionListener(iconifyAction);
        iconButton.setToolTipText("Iconify");
        // While the iconify action is disabled, the button shows its normal icon instead of a
        // generated greyed one.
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
     * Left empty, so the base class's icon switching on iconify or maximize changes never replaces
     * the image icons; each button keeps one icon set in every state.
     */
    @SuppressWarnings("deprecation")
    protected void setButtonIcons() {
    }

    /**
     * These accessors let the static TitlePaneLayout reach the pane's parts through the container
     * it is handed.
     */
    protected JInternalFrame getFrame() {
        return this.frame;
    }

    protected PheImageButton getIconButton() {
        return this.iconButton;
    }

    protected PheImageButton getMaxButton() {
        return this.maxButton;
    }

    protected PheImageButton getCloseButton() {
        return this.closeButton;
    }

    protected JMenuBar getMenuBar() {
        return this.menuBar;
    }

    protected JLabel getTitleComponent() {
        return this.titleComponent;
    }

    /**
     * Puts the frame icon at the top left, packs the window buttons leftward from the right edge,
     * and sets the title label to the right of the icon.
     */
    public static class TitlePaneLayout implements LayoutManager {
        /**
         * Gap between the top inset and the frame icon; being static and not final, it is shared
         * by every instance.
         */
        protected static int ICON_TOP_PADDING = 5;

        public TitlePaneLayout() {
        }

        public void addLayoutComponent(String name, Component c) {
        }

        public void removeLayoutComponent(Component c) {
        }

        public Dimension preferredLayoutSize(Container c) {
            return minimumLayoutSize(c);
        }

        /**
         * Width is the larger of the title's width and the icon plus visible buttons. Height puts
         * the title under the taller of the padded icon and the buttons. Border insets are added
         * to both. Example: a 16x16 icon and three 20x20 buttons give 76 by 21, and a 100x15 title
         * turns that into 100 by 36.
         */
        public Dimension minimumLayoutSize(Container c) {

            // Compute width.
            Dimension size = new Dimension();

            // The container must be a PheBlueOceanTitlePane; any other type throws
            // ClassCastException.
            PheBlueOceanTitlePane titlePane = (PheBlueOceanTitlePane) c;
            // Room for the icon
            JInternalFrame frame = titlePane.getFrame();
            Icon icon = frame.getFrameIcon();
            if (icon != null) {
                size.width += Math.min(16, icon.getIconWidth());
                size.height = Math.max(size.height,
                        ICON_TOP_PADDING + Math.min(16, icon.getIconHeight()));
            }

            // Buttons.
            addButtonSize(size, titlePane.getIconButton(), titlePane);
            addButtonSize(size, titlePane.getMaxButton(), titlePane);
            addButtonSize(size, titlePane.getCloseButton(), titlePane);

            // Title
            JLabel titleComponent = titlePane.getTitleComponent();
            String frameTitle = frame.getTitle();
            // Setting the text here makes the preferred size follow the current title even before
            // layoutContainer has run.
            titleComponent.setText(frameTitle);
            Dimension titleSize = titleComponent.getPreferredSize();

            size.width = Math.max(size.width, titleSize.width);
            size.height += titleSize.height;

            Border border = titlePane.getBorder();
            if (border != null) {
                Insets insets = border.getBorderInsets(titlePane);
                size.height += insets.top + insets.bottom;
                size.width += insets.left + insets.right;
            }

            return size;
        }

        protected void addButtonSize(Dimension size, PheImageButton button, Container c) {
            if (isButtonAvailable(button, c)) {
                Dimension prefSize = button.getPreferredSize();
                size.width += prefSize.width;
                size.height = Math.max(size.height, prefSize.height);
            }
        }

        /**
         * A button counts only while it is a child of this container and visible, so a button
         * Handler removed adds no size.
         */
        protected boolean isButtonAvailable(PheImageButton button, Container c) {
            if (button != null && button.getParent() == c && button.isVisible()) {
                return true;
            }
            return false;
        }

        /**
         * Places children from the border's inner top-left corner. The title's y is the largest of
         * the icon's bottom minus 20 and each placed button's bottom minus 25, so taller buttons
         * push the title down. Example: with no border the icon spans 5 to 21, giving 1, and a
         * 30-pixel button at the top gives 5.
         */
        public void layoutContainer(Container c) {
            PheBlueOceanTitlePane titlePane = (PheBlueOceanTitlePane) c;
            JInternalFrame frame = titlePane.getFrame();

            int width = c.getWidth();
            int height = c.getHeight();
            int x = 0, y = 0;
            int yTitle = 0;

            Border border = titlePane.getBorder();
            if (border != null) {
                Insets insets = border.getBorderInsets(titlePane);
                x += insets.left;
                y += insets.top;
                width -= (insets.left + insets.right);
                height -= (insets.top + insets.bottom);
            }
            // Layout the image.
            int iconWidth = 16;
            int iconHeight = 16;
            // Without a frame icon the icon button still gets a 16 by 16 slot; larger icons are
            // capped at 16 in each direction.
            Icon icon = frame.getFrameIcon();
            if (icon != null) {
                iconWidth = Math.min(16, icon.getIconWidth());
                iconHeight = Math.min(16, icon.getIconHeight());
            }

            titlePane.getTitleIcon().setBounds(x, y + ICON_TOP_PADDING, iconWidth, iconHeight);
            yTitle = titlePane.getTitleIcon().getY() + titlePane.getTitleIcon().getHeight() - 20;
            // Buttons are packed leftward from 3 pixels short of the inner width, close first,
            // then maximize, then iconify.
            int buttonX = width - 3;

            // Layout the buttons.
            PheImageButton button = titlePane.getCloseButton();
            // Buttons are placed according to the frame's flags, not according to whether they are
            // currently children.
            if (frame.isClosable()) {
                buttonX = layoutButton(titlePane, button, buttonX, y);
                yTitle = Math.max(yTitle, button.getY() + button.getHeight() - 25);
            }
            button = titlePane.getMaxButton();
            if (frame.isMaximizable()) {
                buttonX = layoutButton(titlePane, button, buttonX, y);
                yTitle = Math.max(yTitle, button.getY() + button.getHeight() - 25);
            }
            button = titlePane.getIconButton();
            if (frame.isIconifiable()) {
                buttonX = layoutButton(titlePane, button, buttonX, y);
                yTitle = Math.max(yTitle, button.getY() + button.getHeight() - 25);
            }

            JLabel titleComponent = titlePane.getTitleComponent();
            String frameTitle = frame.getTitle();
            titleComponent.setText(frameTitle);
            // The label starts 23 pixels right of the inner left edge, past the 16-pixel icon, and
            // is given the full inner width and height.
            titleComponent.setBounds(x + 23, yTitle, width, height);

        }

        /**
         * Gives the button its preferred size and moves its left edge that far left of buttonX at
         * row y. It returns that left edge as the next button's right edge, so buttons sit flush
         * with no gap.
         */
        protected int layoutButton(Container c, PheImageButton button, int buttonX, int y) {
            Dimension prefSize = button.getPreferredSize();
            button.setSize(prefSize);
            buttonX -= prefSize.width;
            button.setLocation(buttonX, y);
            return buttonX;
        }

    }

    /**
     * Window button whose normal, rollover and pressed icons come from UIManager keys chosen by
     * imagePrefix; it draws only its icon, with no border, margin, background or focus ring.
     */
    protected class TitlePaneButton extends PheImageButton {

        protected static final long serialVersionUID = 1L;
        protected String uiKey;
        protected Image normalImage;
        protected Image moverImage;
        protected Image pressedImage;

        protected TitlePaneButton(String imagePrefix, String uiKey) {
            super();
            this.uiKey = uiKey;

            // All nine icons are read whatever the prefix; a missing key leaves null, while a
            // value that is not an Icon fails the cast.
            Icon MaximizeWindowIcon = (Icon) UIManager.get("MaximizeWindowIcon");
            Icon MaximizeWindowHoverIcon = (Icon) UIManager.get("MaximizeWindowHoverIcon");
            Icon MaximizeWindowPressIcon = (Icon) UIManager.get("MaximizeWindowPressIcon");

            Icon CloseWindowIcon = (Icon) UIManager.get("CloseWindowIcon");
            Icon CloseWindowHoverIcon = (Icon) UIManager.get("CloseWindowHoverIcon");
            Icon CloseWindowPressIcon = (Icon) UIManager.get("CloseWindowPressIcon");

            Icon MinimizeWindowIcon = (Icon) UIManager.get("MinimizeWindowIcon");
            Icon MinimizeWindowHoverIcon = (Icon) UIManager.get("MinimizeWindowHoverIcon");
            Icon MinimizeWindowPressIcon = (Icon) UIManager.get("MinimizeWindowPressIcon");

            // Any prefix other than the three handled here leaves the button with no icons.
            if ("MinimizeWindowButton".equals(imagePrefix)) {
                setIcon(MinimizeWindowIcon);
                setRolloverIcon(MinimizeWindowHoverIcon);//鼠标悬浮
                setPressedIcon(MinimizeWindowPressIcon);//鼠标点击
            } else if ("MaximizeWindowButton".equals(imagePrefix)) {

                setIcon(MaximizeWindowIcon);
                setRolloverIcon(MaximizeWindowHoverIcon);
                setPressedIcon(MaximizeWindowPressIcon);
            } else if ("CloseWindowButton".equals(imagePrefix)) {

                setIcon(CloseWindowIcon);
                setRolloverIcon(CloseWindowHoverIcon);
                setPressedIcon(CloseWindowPressIcon);
            }

            // The hover icon shows only while rollover is enabled.
            setRolloverEnabled(true);
            setFocusPainted(false);
            setFocusable(false);
            setBorder(null);
            setMargin(new Insets(0, 0, 0, 0));
            setOpaque(false);
            setContentAreaFilled(false);
        }

        /**
         * Resolves prefix + type + ".png" relative to ImagePathFinder's package, or from the
         * classpath root if the name starts with "/", and returns null when no such resource
         * exists.
         */
        protected Icon loadIcon(String prefix, String type) {
            Icon icon = null;
            String name = prefix + type + ".png";
            URL iconUrl = ImagePathFinder.class.getResource(name);
            if (iconUrl != null) {
                icon = new ImageIcon(iconUrl);
            }
            return icon;

        }

        /**
         * The accessible name is read from UIManager on the first call only; clearing uiKey keeps
         * later calls from setting it again.
         */
        public AccessibleContext getAccessibleContext() {
            AccessibleContext ac = super.getAccessibleContext();
            if (uiKey != null) {
                ac.setAccessibleName(UIManager.getString(uiKey));
                uiKey = null;
            }
            return ac;
        }

    }

    /**
     * Title label drawn in white, since 16777215 is RGB 0xFFFFFF, with zero insets.
     */
    protected static class TitleComponent extends JLabel {
        private static final long serialVersionUID = 1L;

        public TitleComponent() {
            setForeground(new Color(16777215));
            setBorder(new EmptyBorder(0, 0, 0, 0));
        }
    }

    /**
     * The base class asks for the Handler during super(f), before field initializers would run.
     * Because handler has no initializer, the instance created then is kept and serves as both
     * listener and layout.
     */
    protected Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    private Handler handler;

    /**
     * The base class registers this on the frame, so Handler receives the frame's property
     * changes.
     */
    protected PropertyChangeListener createPropertyChangeListener() {
        return getHandler();
    }

    /**
     * The base class installs this layout during construction, and the constructor then replaces
     * it with TitlePaneLayout.
     */
    protected LayoutManager createLayout() {
        return getHandler();
    }

    public class PropertyChangeHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            getHandler().propertyChange(evt);
        }
    }

    public class Handler implements LayoutManager, PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            String prop = evt.getPropertyName();

            // A selection change needs only a repaint.
            if (prop == JInternalFrame.IS_SELECTED_PROPERTY) {
                PheBlueOceanTitlePane.this.repaint();
                return;
            }
            // Iconify and maximize changes only update the action states, because setButtonIcons
            // is empty here.
            if (prop == JInternalFrame.IS_ICON_PROPERTY
                    || prop == JInternalFrame.IS_MAXIMUM_PROPERTY) {
                // Update the button icons
                setButtonIcons();
                enableActions();
                return;
            }
            // A flag turning true adds the matching button and any other value removes it, so
            // TitlePaneLayout's size counts the button only while the flag is on.
            if ("closable" == prop) {
                if (evt.getNewValue() == Boolean.TRUE) {
                    add(closeButton);
                } else {
                    remove(closeButton);
                }
            } else if ("maximizable" == prop) {
                if (evt.getNewValue() == Boolean.TRUE) {
                    add(maxButton);
                } else {
                    remove(maxButton);
                }
            } else if ("iconable" == prop) {
                if (evt.getNewValue() == Boolean.TRUE) {
                    add(iconButton);
                } else {
                    remove(iconButton);
                }
            }
            // Each flag change, and every property not handled above, ends here: the actions are
            // refreshed, the pane is laid out again and repainted.
            enableActions();
            // Update the layout and repaint
            revalidate();
            repaint();
        }

        // LayoutManager methods
        public void addLayoutComponent(String name, Component c) {
        }

        public void removeLayoutComponent(Component c) {
        }

        public Dimension preferredLayoutSize(Container c) {
            return minimumLayoutSize(c);
        }

        /**
         * Width is 22, plus 19 per enabled button, plus the title's width or the width of its
         * first three characters and "..." when that is narrower. Height is the taller of the font
         * height and the capped icon height, each plus 2, with border insets added. Example: two
         * buttons and an 80-pixel title whose three-character form is 30 pixels give 22 + 38 + 30
         * = 90.
         */
        public Dimension minimumLayoutSize(Container c) {
            int width = 22;
            if (frame.isClosable()) {
                width += 19;
            }
            if (frame.isMaximizable()) {
                width += 19;
            }
            if (frame.isIconifiable()) {
                width += 19;
            }
            // getFont() is the pane's font, measured with the frame's metrics; a null title adds
            // no width.
            FontMetrics fm = frame.getFontMetrics(getFont());
            String frameTitle = frame.getTitle();
            int title_w = frameTitle != null ? SwingUtilities2.stringWidth(frame, fm, frameTitle)
                    : 0;
            int title_length = frameTitle != null ? frameTitle.length() : 0;

            // Leave room for three characters
            if (title_length > 3) {
                int subtitle_w = SwingUtilities2.stringWidth(frame, fm,
                        frameTitle.substring(0, 3) + "...");
                width += (title_w < subtitle_w) ? title_w : subtitle_w;
            } else {
                width += title_w;
            }

            Icon icon = frame.getFrameIcon();
            int fontHeight = fm.getHeight();
            fontHeight += 2;
            int iconHeight = 0;
            if (icon != null) {
                // The icon height is capped at 16 pixels.
                iconHeight = Math.min(icon.getIconHeight(), 16);
            }
            iconHeight += 2;

            int height = Math.max(fontHeight, iconHeight);

            Dimension dim = new Dimension(width, height);

            // Add the border insets to the computed size.
            if (PheBlueOceanTitlePane.this.getBorder() != null) {
                Insets insets = getBorder().getBorderInsets(c);
                dim.height += insets.top + insets.bottom;
                dim.width += insets.left + insets.right;
            }
            return dim;
        }

        /**
         * Puts the menu bar as a 16 by 16 square at the leading edge and 16 by 14 buttons at the
         * trailing edge in 18-pixel steps, with close outermost; right-to-left orientation mirrors
         * this. Example: width 200, left to right, puts close at 182, maximize at 164 and iconify
         * at 146, and a button whose flag is off frees its slot for the next.
         */
        public void layoutContainer(Container c) {
            boolean leftToRight = (frame.getComponentOrientation().isLeftToRight());

            int w = getWidth();
            int h = getHeight();
            // The close button must have an icon, because its height centres every button
            // vertically.
            int buttonHeight = closeButton.getIcon().getIconHeight();

            Icon icon = frame.getFrameIcon();
            int iconHeight = 0;

            if (icon != null) {
                iconHeight = icon.getIconHeight();
            }

            int x = (leftToRight) ? 2 : w - 16 - 2;
            menuBar.setBounds(x, (h - iconHeight) / 2, 16, 16);

            x = (leftToRight) ? w - 16 - 2 : 2;

            if (frame.isClosable()) {
                closeButton.setBounds(x, (h - buttonHeight) / 2, 16, 14);
                x += (leftToRight) ? -(16 + 2) : 16 + 2;
            }

            if (frame.isMaximizable()) {
                maxButton.setBounds(x, (h - buttonHeight) / 2, 16, 14);
                x += (leftToRight) ? -(16 + 2) : 16 + 2;
            }

            if (frame.isIconifiable()) {
                iconButton.setBounds(x, (h - buttonHeight) / 2, 16, 14);
            }
        }
    }
}
