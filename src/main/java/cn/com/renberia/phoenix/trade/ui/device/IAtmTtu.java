package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 *  Text Terminal Unit delegate<br>
 *
 *  TextTerminalUnitTag:TTUKEYS,DISPLAY<br>
 *
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IAtmTtu extends IDelegate {

}
