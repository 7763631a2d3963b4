package cn.com.renberia.phoenix.trade.ui.device;

/**
 * Win printer setting<br>
 *
 */
public class WinPrinterSetting {
    public String paperSize = "A4";
    /**
     * A boxed Boolean. The %b in getSettings writes null as false.
     */
    public Boolean landScape = false;
    public String header = "";
    public String footer = "";
    public String printerName = "";
    /**
     * A short, so counts above 32767 do not fit.
     */
    public short copies = 1;
    public static final String SIGN = "<WINPRINTER>";
    public static final String SIGN_COMMA=";";
	public WinPrinterSetting() {

	}

    public String getSettings() {
        // each entry is SIGN + name + SIGN_COMMA + value; the trailing %1s appends SIGN once more
        return String.format(
                "%1$spaperSize%2$s%3$s%1$slandScape%2$s%4$b%1$sheader%2$s%5$s%1$sfooter%2$s%6$s%1$sprinterName%2$s%7$s%1$scopies%2$s%8$d%1s",
                SIGN, SIGN_COMMA, paperSize, landScape, header, footer, printerName, Short.valueOf(copies));
    }
}
