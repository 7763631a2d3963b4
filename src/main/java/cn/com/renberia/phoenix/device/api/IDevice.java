/*
 * Declares the one hook through which a device receives the current trade.
 */
package cn.com.renberia.phoenix.device.api;

import cn.com.renberia.phoenix.trade.ui.Trade;

public interface IDevice {
    void setTrade(Trade trade);
}
