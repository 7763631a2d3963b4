package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * Template can't be used as delegate<br>
 * 印花机 delegate
 * <br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IFileDevice extends IDelegate {

}
