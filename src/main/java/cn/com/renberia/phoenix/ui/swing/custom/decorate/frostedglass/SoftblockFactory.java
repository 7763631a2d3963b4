/*
 * Builds a frosted-glass desktop pane and internal frame UIs whose border overlays a glass frame
 * border on an image drop shadow. The sizes, colour and shadow image come from UIManager defaults.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import icons.ImagePathFinder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JDesktopPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.InternalFrameUI;

public class SoftblockFactory extends FrostedGlassDesktopFactory {

    protected Border createShadowBorder() {
        //获取阴影图片
        URL shadowImageURL = (URL) UIManager.get("shadowImage");
        // Without a "shadowImage" default, Shadow1.png is resolved relative to ImagePathFinder's
        // package.
        if (shadowImageURL == null) {
            shadowImageURL = ImagePathFinder.class.getResource("Shadow1.png");
        }
        return new FrameShadowBorder(shadowImageURL, new Insets(24, 24, 26, 26), new Insets(12, 12,
                16, 16));
    }

    protected Border createGlassBorder() {

        //从UIManager读取边框和阴影尺寸
        Insets glassInsets = null;
        int[] borderSize = (int[]) UIManager.getDefaults().get("borderSize");
        // "borderSize" is read as top, left, bottom, right and needs at least four entries;
        // without it the glass has no top edge and 5-pixel sides and bottom.
        if (borderSize == null) {
            glassInsets = new Insets(0, 5, 5, 5);
        } else {
            glassInsets = new Insets(borderSize[0], borderSize[1], borderSize[2], borderSize[3]);
        }

        //1.毛玻璃效果
        Color frostedGlassColor = (Color) UIManager.getDefaults().get("FrostedGlassColor");
        BufferedGraphicsEffect frostEffect = FrostEffect.createColored(frostedGlassColor);

        //获取圆角边界线
        Dimension[] cornerSizes = new Dimension[4];
        for (int i = 0; i < 4; i++) {
            cornerSizes[i] = new Dimension(8, 8);
        }

        //安装毛玻璃边框
        Border glassBorder = new FrostedGlassFrameBorder(glassInsets, frostEffect);

        // "shadowSize" has no fallback and must hold at least four ints; the empty border insets
        // the glass border by the shadow's width.
        int[] shadownSize = (int[]) UIManager.getDefaults().get("shadowSize");
        return new CompoundBorder(new EmptyBorder(shadownSize[0], shadownSize[1],
                shadownSize[2], shadownSize[3]), glassBorder);
    }

    @Override
    public JDesktopPane createDesktopPane() {
        return new FrostedGlassDesktopPane();
    }

    @Override
    public InternalFrameUI createInternalFrameUI() {
        // Each call builds new borders, so every internal frame UI gets its own instances.
        return new FrostedGlassFrameUI(new OverlayCompoundBorder(createGlassBorder(),
                createShadowBorder()));
    }
}
