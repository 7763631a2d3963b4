package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * Scanner delegate<br>
 *
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IScn extends IDelegate
{
}
