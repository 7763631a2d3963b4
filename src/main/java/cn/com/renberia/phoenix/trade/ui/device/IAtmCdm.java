package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * CashDispenser delegate<br>
 *<br>
 * CashDispenserTag:DISPENSE
 *<br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IAtmCdm extends IDelegate {

}
