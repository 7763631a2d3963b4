package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * PINPad delegate<br>
 *
 * PINPadTag:PIN,ENTER_PIN<br>
 *
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IAtmPin extends IDelegate {

}
