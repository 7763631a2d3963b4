/*
 * Empty interface; unlike the sibling delegates here, it does not extend IDelegate.
 */
package cn.com.renberia.phoenix.trade.ui.delegate;

public interface IDeviceManager {
}
