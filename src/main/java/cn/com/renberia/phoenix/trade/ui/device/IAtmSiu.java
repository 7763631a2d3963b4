package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * SAFE DOOR SIU ports delegate<br>
 *<br>
 * SAFEDOORSIUTag:SAFEDOOR<br>
 *<br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IAtmSiu extends IDelegate {

}
