package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * This delegate is used to initialize and clean xfs resources<br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IAtmXfs extends IDelegate {

}
