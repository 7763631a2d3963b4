package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * bar screen delegate
 * <br>
 */
public interface IBarScreen extends IDelegate {
    /**
     * Matches DevTypeTag.BAR. Keep the two in step.
     */
    public static final String DEVICE_TYPE = "bar";

    /**
     * The command name starts with a capital, unlike the Java method showInfo.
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
