package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * RECEIPT PRINTER delegate<br>
 *<br>
 * RECEIPTPRETag:RECEIPT<br>
 *<br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IAtmRptr extends IDelegate {

}
