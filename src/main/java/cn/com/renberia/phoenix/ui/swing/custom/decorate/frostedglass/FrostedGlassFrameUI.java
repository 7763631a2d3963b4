/*
 * Swing internal-frame UI delegate that makes the frame non-opaque, gives it the border passed to
 * the constructor, and builds its title bar and layout. createNorthPane takes the title pane class
 * from the UIManager key "northPane", or uses FrostedGlassTitlePane when that key is empty or the
 * class can't be built, and fixes the pane's preferred height at 25. The inner layout manager puts
 * the north pane at the top and the south pane at the bottom, both at full width. It puts the west
 * and east panes between them and gives the root pane the space that is left, all inside the
 * frame's insets.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.lang.reflect.Constructor;

import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrostedGlassFrameUI extends BasicInternalFrameUI
{
    protected final Logger logger = LoggerFactory.getLogger(FrostedGlassFrameUI.class);
    /**
     * Client property key on the JInternalFrame; FrostedGlassTitlePane reads it to choose the icon
     * shown next to the title text.
     */
    public static final String CLIENTPROPERTY_TITLE_ICON = "titleIcon";
    /**
     * Supplied by the constructor and applied to the frame in installUI.
     */
    protected Border frameBorder;
 
    /**
     * Holds the north pane built by createNorthPane; on the first call it stays null if reflective
     * construction fails, which triggers the fallback below.
     */
    protected JComponent frameTitlePane;
 
    public FrostedGlassFrameUI(Border border)
    {
        // No frame is known yet; the base class binds one when installUI is called with the
        // component.
        super((JInternalFrame) null);
        frameBorder = border;
    }
 
    @Override
    public void installUI(JComponent component)
    {
        // The component must be a JInternalFrame or the cast throws; the base call sets the
        // inherited frame field.
        super.installUI((JInternalFrame) component);
        // Done after super.installUI so these values replace the look-and-feel defaults that call
        // installs.
        frame.setOpaque(false);
        frame.setBorder(frameBorder);
    }
 
    @Override
    protected DesktopManager createDesktopManager()
    {
        return new PheBlueOceanDesktopManager();
    }
  
    @Override
    protected JComponent createNorthPane(JInternalFrame internalFrame)
    {
      Class<?> clazz = (Class) UIManager.get("northPane");
      if (clazz == null) {    	 
        frameTitlePane = new FrostedGlassTitlePane(internalFrame);
      } else {
        try {
          // Needs a public constructor taking a JInternalFrame; any reflective failure is logged
          // and the default pane is used instead.
          Constructor<?> c = clazz.getConstructor(new Class[] { JInternalFrame.class });
          frameTitlePane = (
            (JComponent)c.newInstance(new Object[] { internalFrame }));
        } catch (Exception e) {
          logger.error(e.getMessage(), e);
        }
      }
      if (frameTitlePane == null) {
    	  frameTitlePane = new FrostedGlassTitlePane(internalFrame);
      }
 
      // Width 0 leaves the width to the frame layout, which stretches the pane across; the height
      // of 25 is what layoutContainer reserves at the top.
      frameTitlePane.setPreferredSize(new Dimension(0, 25));
      return frameTitlePane;
    }
    @Override
    protected LayoutManager createLayoutManager()
    {
        return new PheInternalFrameLayoutManager();
    }
 
    /**
     * The add and remove callbacks do nothing, because every placement comes from the UI's north,
     * south, east and west panes and the frame's root pane.
     */
    private class PheInternalFrameLayoutManager implements LayoutManager
    {
 
        @Override
        public void addLayoutComponent(String name, Component c) {
        }
 
        @Override
        public void removeLayoutComponent(Component c) {
        }
 
        @Override
        public Dimension preferredLayoutSize(Container c)
        {
            // Example: root pane 200x100, insets 5 on each side, and a north pane of 0x25 give 210
            // wide and 110+25=135 high.
            Insets i = frame.getInsets();
            Dimension result = new Dimension(frame.getRootPane().getPreferredSize());
            result.width += i.left + i.right;
            result.height += i.top + i.bottom;
            if (getNorthPane() != null) {
                Dimension d = getNorthPane().getPreferredSize();
                result.width = Math.max(d.width, result.width);
                result.height += d.height;
            }
            if (getSouthPane() != null) {
                Dimension d = getSouthPane().getPreferredSize();
                result.width = Math.max(d.width, result.width);
                result.height += d.height;
            }
            if (getEastPane() != null) {
                Dimension d = getEastPane().getPreferredSize();
                result.width += d.width;
                result.height = Math.max(d.height, result.height);
            }
            if (getWestPane() != null) {
                Dimension d = getWestPane().getPreferredSize();
                result.width += d.width;
                result.height = Math.max(d.height, result.height);
            }
            return result;
        }
 
        @Override
        public Dimension minimumLayoutSize(Container c)
        {
            // Only a north pane that extends BasicInternalFrameTitlePane adds to the minimum;
            // otherwise the minimum is just the frame insets.
            Dimension result = new Dimension();
            if (getNorthPane() != null
                    && getNorthPane() instanceof BasicInternalFrameTitlePane) {
                result = new Dimension(getNorthPane().getMinimumSize());
            }
            Insets i = frame.getInsets();
            result.width += i.left + i.right;
            result.height += i.top + i.bottom;
            return result;
        }
 
        @Override
        public void layoutContainer(Container c)
        {
            // Example: a 300x200 frame with insets of 5 starts with a 290x190 area; a 25-high
            // north pane moves cy to 30 and ch to 165, so the root pane gets (5,30,290,165).
            Insets i = frame.getInsets();
            int cx = i.left;
            int cy = i.top;
            int cw = frame.getWidth() - i.left - i.right;
            int ch = frame.getHeight() - i.top - i.bottom;
            if (getNorthPane() != null) {
                Dimension size = getNorthPane().getPreferredSize();
                getNorthPane().setBounds(cx, cy, cw, size.height);
                cy += size.height;
                ch -= size.height;
            }
            if (getSouthPane() != null) {
                Dimension size = getSouthPane().getPreferredSize();
                // Anchored to the frame's bottom edge rather than to cy, so its position doesn't
                // depend on the north pane.
                getSouthPane().setBounds(cx,
                        frame.getHeight() - i.bottom - size.height, cw, size.height);
                ch -= size.height;
            }
            if (getWestPane() != null) {
                Dimension size = getWestPane().getPreferredSize();
                getWestPane().setBounds(cx, cy, size.width, ch);
                cw -= size.width;
                cx += size.width;
            }
            if (getEastPane() != null) {
                Dimension size = getEastPane().getPreferredSize();
                // Right-aligned inside the width left after the west pane; cw shrinks so the root
                // pane ends at the east pane's left edge.
                getEastPane().setBounds(cx + cw - size.width, cy, size.width, ch);
                cw -= size.width;
            }
            if (frame.getRootPane() != null) {
                frame.getRootPane().setBounds(cx, cy, cw, ch);
            }
        }
 
    }
}
