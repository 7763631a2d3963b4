package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * win printer delege<br>
 */
public interface IWinPrinter extends IDelegate, ILoopDevCmd {
    public static final String UTF8 = "utf-8";

    /** constant for device type*/
    public static final String DEVICE_TYPE = "winprt";

    /**
     * Capitalised command names. Per print's comment, GetPrinterList gives the printer names that
     * print accepts.
     */
    public static final String Method_PrinterList = "GetPrinterList";

    public static final String Method_Print = "Print";

    /**
     * 打印
     * @param data print body
     * @param settings WinPrinterSetting.getSettings(), printerName from GetPrinterList.
     * null use default<br>
     * @return
     * @throws Exception
     */
	public String print(String data,String settings) throws Exception;
    
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public String[] getPrinterList() throws Exception;
}
