package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * Motorized Card Reader delegate<br>
 *<br>
 * MotCardReaderTag:MOVE<br>
 *<br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IAtmMoto extends IDelegate {

}
