/*
 * Creates and closes a popup tip tied to a source control. The private constructor packs every
 * display setting, in a fixed order, into one argument array that goes to the Control constructor
 * with the source. Because of that, the static openToolTipPane factories are how callers obtain
 * one, and the short factory fills in a fixed font and colours. Closing is sent as a CLOSE command
 * through the UIContext.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;

public class ToolTipPane extends Control {

    public enum PopupOrientation {
        LeftTop, LeftBottom, RightTop, RightBottom
    };

    private ToolTipPane(Control source, String[] tips, Font font, Color fontColor,
                       Color[]fillColors, Color borderColor, PopupOrientation popupOrientation,
                       int startX, int startY, int offsetX, int offsetY, 
                       int width, int height, long displayTime, boolean isClosable) {
        // The array order is tips, font, fontColor, fillColors, borderColor, popupOrientation,
        // startX, startY, offsetX, offsetY, width, height, displayTime, isClosable; the int, long
        // and boolean settings are autoboxed into it.
        super(source, new Object[]{
                tips, font, fontColor, fillColors, borderColor, popupOrientation, 
                startX, startY, offsetX, offsetY, width, height, displayTime, isClosable
        });
    }

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.TOOL_TIP_PANE;
    }

    public void close() {
        UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.CLOSE, null);
    }

    public static ToolTipPane openToolTipPane(Control source, String[] tips, Font font, Color fontColor, 
                                             Color[] fillColors, Color borderColor, PopupOrientation popupOrientation,
                                             int startX, int startY, int offsetX, int offsetY, 
                                             int width, int height, long displayTime, boolean isClosable) {
        return new ToolTipPane(source, tips, font, fontColor, fillColors, borderColor,
                popupOrientation, startX, startY, offsetX, offsetY, width, height, displayTime, isClosable);
    }
    
    public static ToolTipPane openToolTipPane(Control source, String text, PopupOrientation popupOrientation,
                                              int startX, int startY, int offsetX, int offsetY, 
                                              int width, int height, long displayTime, boolean isClosable) {
        // Wraps the single text as a one-element tips array and supplies a fixed font, font
        // colour, two fill colours and a border colour, leaving position, size, display time and
        // closability to the caller.
        String[] tips = {text};
        Font font = new Font("宋体", 14, false, false);
        Color fontColor = new Color(0, 0, 0);
        Color[] fillColors = { new Color(248, 234, 90), new Color(250, 241, 150) };
        Color borderColor = new Color(253, 205, 113);
        return ToolTipPane.openToolTipPane(source, tips, font, fontColor, fillColors, borderColor, 
                                                      popupOrientation, startX, startY, offsetX, offsetY, 
                                                      width, height, displayTime, isClosable);
    }

    public static void closeToolTipPane(ToolTipPane toolTipPane) {
        // Delegates to close, so both calls have the same effect.
        toolTipPane.close();
    }

}
