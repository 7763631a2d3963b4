package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * PASSBOOK PRINTER delegate<br>
 *
 * PASSBOOKPRETag:PASSBOOK<br>
 *
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IAtmPsbkPtr extends IDelegate {

}
