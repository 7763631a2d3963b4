/*
 * Abstract base for device-command callbacks: subclasses must supply action, which gets the
 * SimpleDeviceResponse and may throw.
 */
package cn.com.renberia.phoenix.trade.ui.device;

public abstract class DevCmdListener implements IAfterCmdAction {

    /**
     * 下发动作之后的动一定要实现。 所有监听任务的创建都是无参情况下，只在设计类构造时创建参数类型的无参实例。所以如果因为nbi的原因造成参数问题，直接抛Exception
     *
     * @param response
     * @throws Exception
     */
    @Override
    public abstract void action( SimpleDeviceResponse response ) throws Exception;

}
