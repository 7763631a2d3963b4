package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * comp screen delegate
 * <br>
 */
public interface ICompScreen extends IDelegate {
    /**
     * Matches DevTypeTag.COMP. A change here needs the same change there.
     */
    public static final String DEVICE_TYPE = "comp";

    /**
     * Same command name as IBarScreen.METHOD_SHOWINFO. Only the device type differs.
     */
    public static final String METHOD_SHOWINFO = "ShowInfo";

    public static final String DefaultMode = "";

    /**
     显示内容到屏上
     * @param line1
     * @param line2
     * @param timeout
     * @return
     * @throws Exception
     */
    public String showInfo( String line1, String line2, String timeout ) throws Exception;

    /**
     显示内容到屏上
     * @param line1
     * @param line2
     * @return
     * @throws Exception
     */
    public String showInfo( String line1, String line2 ) throws Exception;

}
