/*
 * Gives a JScrollBar a skinned look: a thumb painted from UIManager images picked by orientation
 * and mouse state, and arrow buttons made as PheArrowButton with shared images. installUI attaches
 * a mouse listener that moves the shared state field between NONE, HOVER and PRESSED and sets the
 * arrow buttons' own state to match. paintThumb reads state through getPrefectImage and
 * getPrefectIcon, so each state change shows at the next repaint. A property listener re-aims the
 * arrow buttons when the bar's orientation changes.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate;

import cn.com.renberia.phoenix.ui.swing.custom.gui.PheArrowButton;

import icons.ImagePathFinder;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class PheScrollBarUI extends BasicScrollBarUI {
    
    /**
     * Static, so every arrow button made by every instance of this UI shares these three icons.
     */
    static final ImageIcon bgImage = new ImageIcon(ImagePathFinder.getImage("透明.png"));
    
    static final ImageIcon pressIcon = new ImageIcon(ImagePathFinder.getImage("选中.png"));
    
    static final ImageIcon hoverIcon = new ImageIcon(ImagePathFinder.getImage("scrollbtn.png"));
    
    
    /**
     * One of the State constants. monitorListener writes it and paintThumb reads it, so it has to
     * stay per instance.
     */
    protected int state = State.NONE;
    
    protected PheHandler pheHandler;
    
    /**
     * Returns a fresh instance for each scroll bar, because state, pheHandler and monitorListener
     * belong to one bar.
     */
    public static ComponentUI createUI(JComponent c) {

        return new PheScrollBarUI();
    }
    
    /**
     * Runs the base listener setup first, then adds the handler that keeps arrow directions in
     * step with the orientation property.
     */
    protected void installListeners() {
        super.installListeners();
        pheHandler = new PheHandler();
        scrollbar.addPropertyChangeListener(pheHandler);
    }
    
    /**
     * Also removes monitorListener, which installUI added itself, so a bar that is re-skinned does
     * not keep a listener that updates this instance.
     */
    protected void uninstallListeners() {
        super.uninstallListeners();
        scrollbar.removePropertyChangeListener(pheHandler);
        scrollbar.removeMouseListener(monitorListener);
        scrollbar.removeMouseMotionListener(monitorListener);
    }
    
    /**
     * Created as a field initializer, so it already exists when installUI registers it with the
     * bar.
     */
    MouseAdapter monitorListener = new MouseAdapter() {
        
        // True while a button is held down. It stops mouseEntered and mouseExited from changing
        // the look during a drag, so a thumb dragged off the bar keeps its pressed look until
        // release.
        boolean isPress = false;
        
        @Override
        public void mousePressed(MouseEvent e) {
            isPress = true;
            // Only a press on the thumb gives PRESSED. A press on the track leaves the current
            // state as it is, apart from setting isPress.
            if (isMouseContains(e.getPoint())) {
                state = State.PRESSED;
                if (incrButton instanceof PheArrowButton) {
                    ((PheArrowButton) incrButton).state = 3;
                }
                if (decrButton instanceof PheArrowButton) {
                    ((PheArrowButton) decrButton).state = 3;
                }
            }
        }
        
        @Override
        public void mouseReleased(MouseEvent e) {
            isPress = false;
            // On release the point decides the look. Over the thumb it is HOVER with button state
            // 3, anywhere else NONE with button state 1.
            if (isMouseContains(e.getPoint())) {
                state = State.HOVER;
                if (incrButton instanceof PheArrowButton) {
                    ((PheArrowButton) incrButton).state = 3;
                    incrButton.repaint();
                }
                if (decrButton instanceof PheArrowButton) {
                    ((PheArrowButton) decrButton).state = 3;
                    decrButton.repaint();
                }
            }
            else {
                state = State.NONE;
                if (incrButton instanceof PheArrowButton) {
                    ((PheArrowButton) incrButton).state = 1;
                    incrButton.repaint();
                }
                if (decrButton instanceof PheArrowButton) {
                    ((PheArrowButton) decrButton).state = 1;
                    decrButton.repaint();
                }
            }
        }
        
        @Override
        public void mouseEntered(MouseEvent e) {
            // Entering anywhere on the bar, not only the thumb, gives HOVER, unless a button is
            // already held.
            if (!isPress) {
                state = State.HOVER;
                if (incrButton instanceof PheArrowButton) {
                    ((PheArrowButton) incrButton).state = 3;
                    incrButton.repaint();
                }
                if (decrButton instanceof PheArrowButton) {
                    ((PheArrowButton) decrButton).state = 3;
                    decrButton.repaint();
                }
            }
        }
        
        @Override
        public void mouseExited(MouseEvent e) {
            if (!isPress) {
                state = State.NONE;
                if (incrButton instanceof PheArrowButton) {
                    ((PheArrowButton) incrButton).state = 1;
                    incrButton.repaint();
                }
                if (decrButton instanceof PheArrowButton) {
                    ((PheArrowButton) decrButton).state = 1;
                    decrButton.repaint();
                }
            }
        }
        
    };
    
    
    /**
     * Both edges count. For a thumb at x=0 with width 10, a point at x=10 is inside.
     */
    public boolean isMouseContains(Point point) {
        Rectangle rectangle = getThumbBounds();
        if(point.x >= rectangle.x && point.y >= rectangle.y && point.x <= rectangle.x + rectangle.width && point.y <= rectangle.y + rectangle.height){
            return true;
        }
        return false;
    }
    
    
    /**
     * Repeats the base install steps without calling super so that it can add monitorListener
     * afterwards. The rectangles are set before the other steps because those steps and layout
     * write into them.
     */
    public void installUI(JComponent c) {
        scrollbar = (JScrollBar) c;
        thumbRect = new Rectangle(0, 0, 0, 0);
        trackRect = new Rectangle(0, 0, 0, 0);
        installDefaults();
        installComponents();
        installListeners();
        installKeyboardActions();
        
        // 监听事件
        scrollbar.addMouseListener(monitorListener);
        scrollbar.addMouseMotionListener(monitorListener);
    }
    
    /**
     * Gives the button a stretched background image, pressed and rollover icons, and no focus, so
     * a click does not pull focus off the view.
     */
    protected JButton createDecreaseButton(int orientation) {
        PheArrowButton btn = new PheArrowButton(orientation);
        btn.setBackgroundImage(bgImage);
        btn.setPressedIcon(pressIcon);
        btn.setRolloverIcon(hoverIcon);
        btn.setImageStretch(true);
        btn.setFocusable(false);
        return btn;
    }
    
    /**
     * Returns the live thumbRect rather than a copy, so isMouseContains always tests against the
     * latest layout.
     */
    public Rectangle getThumbBounds() {
        return thumbRect;
    }
    
    /**
     * Set up the same way as the decrease button, so both arrows look alike.
     */
    protected JButton createIncreaseButton(int orientation) {
        PheArrowButton btn = new PheArrowButton(orientation);
        btn.setBackgroundImage(bgImage);
        btn.setPressedIcon(pressIcon);
        btn.setRolloverIcon(hoverIcon);
        btn.setImageStretch(true);
        btn.setFocusable(false);
        return btn;
    }
    
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        
        Graphics2D gc = (Graphics2D) g;
        
        // An empty or disabled thumb paints nothing, so the disabled branches of the image lookups
        // are not reached from here.
        if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
            return;
        }
        
        int w = thumbBounds.width;
        int h = thumbBounds.height;
        
        // gc is the same object as g, so this shift moves everything drawn below to coordinates
        // relative to the thumb.
        g.translate(thumbBounds.x, thumbBounds.y);
        
        g.setColor(thumbColor);
        // The thumbColor fill shows wherever the image is missing or transparent.
        g.fillRect(1, 0, w - 2, h - 1);
        
        // Makes the image draw with normal, fully opaque blending, whatever composite the Graphics
        // already had.
        gc.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        
        Image image = getPrefectImage();
        
        if (image != null) {
            gc.drawImage(image, 1, 0, w - 2, h - 1, scrollbar);
        }
        
        // Gray outline at columns 1 and w-2, rows 0 and h-1, one pixel in from the left and right
        // sides of the thumb.
        gc.setColor(new Color(150, 150, 150));
        gc.drawLine(1, 0, w - 2, 0);
        gc.drawLine(1, 0, 1, h - 1);
        gc.drawLine(1, h - 1, w - 2, h - 1);
        gc.drawLine(w - 2, 0, w - 2, h - 1);
        
        Image icon = getPrefectIcon();
        
        // Centers the icon at its natural size. Example: a vertical thumb 15 wide and 40 high with
        // a 7x9 icon gives x=(15-7)/2=4 and y=(40-1-9)/2=15. A horizontal thumb centers on the
        // full h.
        if (icon != null && (h > 5 && w > 5)) {
            boolean vertical = scrollbar.getOrientation() == JScrollBar.VERTICAL;
            if (vertical && h > 10) {
                int x = 0;
                int y = 0;
                int width = icon.getWidth(scrollbar);
                int height = icon.getHeight(scrollbar);
                x += (w - width) / 2;
                y += (h - 1 - height) / 2;
                gc.drawImage(icon, x, y, width, height, scrollbar);
            }
            else if (!vertical && w > 10) {
                int x = 0;
                int y = 0;
                int width = icon.getWidth(scrollbar);
                int height = icon.getHeight(scrollbar);
                x += (w - width) / 2;
                y += (h - height) / 2;
                gc.drawImage(icon, x, y, width, height, scrollbar);
            }
        }
        
    }
    
    /**
     * Picks a UIManager key from enabled state, then state, then orientation. A key with no entry
     * gives null, and paintThumb then skips the image.
     */
    private Image getPrefectImage() {
        Image img = null;
        int orientation = scrollbar.getOrientation();
        if (scrollbar.isEnabled()) {
            switch (state) {
                case State.NONE:
                    if (orientation == JScrollBar.HORIZONTAL) {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.horizontal_image");
                    }
                    else {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.vertical_image");
                    }
                    break;
                case State.PRESSED:
                    if (orientation == JScrollBar.HORIZONTAL) {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.horizontal_pressImage");
                    }
                    else {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.vertical_pressImage");
                    }
                    break;
                case State.HOVER:
                    if (orientation == JScrollBar.HORIZONTAL) {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.horizontal_hoverImage");
                    }
                    else {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.vertical_hoverImage");
                    }
                    break;
            }
        }
        else {
            img = (Image) UIManager.getDefaults().get("ScrollBar.image");
        }
        return img;
    }
    
    /**
     * Uses the same lookup as getPrefectImage but with icon keys. When disabled it returns the
     * same "ScrollBar.image" entry as getPrefectImage.
     */
    private Image getPrefectIcon() {
        Image img = null;
        int orientation = scrollbar.getOrientation();
        if (scrollbar.isEnabled()) {
            switch (state) {
                case State.NONE:
                    if (orientation == JScrollBar.HORIZONTAL) {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.horizontal_icon");
                    }
                    else {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.vertical_icon");
                    }
                    break;
                case State.PRESSED:
                    if (orientation == JScrollBar.HORIZONTAL) {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.horizontal_pressIcon");
                    }
                    else {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.vertical_pressIcon");
                    }
                    break;
                case State.HOVER:
                    if (orientation == JScrollBar.HORIZONTAL) {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.horizontal_hoverIcon");
                    }
                    else {
                        img = (Image) UIManager.getDefaults().get("ScrollBar.vertical_hoverIcon");
                    }
                    break;
            }
        }
        else {
            img = (Image) UIManager.getDefaults().get("ScrollBar.image");
        }
        return img;
    }
    
    /**
     * Values stored in state. Each getter's switch handles only these three, so any other value
     * gives a null image.
     */
    public interface State {
        
        /**
         * 正常状态
         */
        int NONE = 1;
        
        /**
         * 点中状态
         */
        int PRESSED = 2;
        
        /**
         * 悬停状态
         */
        int HOVER = 3;
        
    }
    
    /**
     * In right-to-left layout only the horizontal arrows swap. Vertical arrows always point SOUTH
     * for increase and NORTH for decrease.
     */
    public void updateButtonDirections() {
        int orient = scrollbar.getOrientation();
        if (scrollbar.getComponentOrientation().isLeftToRight()) {
            if (incrButton instanceof PheArrowButton) {
                ((PheArrowButton) incrButton).setDirection(orient == JScrollBar.HORIZONTAL ? SwingConstants.EAST : SwingConstants.SOUTH);
            }
            if (decrButton instanceof PheArrowButton) {
                ((PheArrowButton) decrButton).setDirection(orient == JScrollBar.HORIZONTAL ? SwingConstants.WEST : SwingConstants.NORTH);
            }
        }
        else {
            if (incrButton instanceof PheArrowButton) {
                ((PheArrowButton) incrButton).setDirection(orient == JScrollBar.HORIZONTAL ? SwingConstants.WEST : SwingConstants.SOUTH);
            }
            if (decrButton instanceof PheArrowButton) {
                ((PheArrowButton) decrButton).setDirection(orient == JScrollBar.HORIZONTAL ? SwingConstants.EAST : SwingConstants.NORTH);
            }
        }
    }
    
    private class PheHandler implements PropertyChangeListener {
        
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();
            // Only the orientation property causes a change. All other property events are
            // ignored.
            if ("orientation" == propertyName) {
                updateButtonDirections();
            }
        }
        
    }
    
}
