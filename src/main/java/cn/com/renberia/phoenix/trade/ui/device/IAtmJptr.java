package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * JPTrinter delegate<br>
 *<br>
 * JPTrinterTag:PRINT<br>
 *<br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IAtmJptr extends IDelegate {

}
