package cn.com.renberia.phoenix.trade.ui.delegate;

import cn.com.renberia.phoenix.trade.IDelegate;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.widget.Cover;

/**
 * The synchronous requestService overloads return a value of responseType and may throw. The Trade
 * and Cover variants take extra context for the same call.
 */
public interface IRequestDelegate extends IDelegate {

    /**
     * @param serviceId
     * @param request
     * @param responseType
     * @param <T>
     * @return
     * @throws Exception
     */
    <T> T requestService( String serviceId, Object request, Class<T> responseType ) throws Exception;

    /**
     * @param t
     * @param serviceId
     * @param request
     * @param responseType
     * @param <T>
     * @return
     * @throws Exception
     */
    <T> T requestService( Trade t, String serviceId, Object request, Class<T> responseType ) throws Exception;

    /**
     * @param t
     * @param serviceId
     * @param request
     * @param responseType
     * @param cover
     * @param <T>
     * @return
     * @throws Exception
     */
    <T> T requestService( Trade t, String serviceId, Object request, Class<T> responseType, Cover cover ) throws Exception;

    /**
     * Returns nothing and declares no exception. The outcome is routed to receiver through the
     * methods named by successMethod and failMethod, which are passed as strings.
     */
    void asynRequestService( Object receiver, String serviceId, Object request, Class<?> responseType, String successMethod, String failMethod );

    String getLocalAddress();

    String getRemoteAddress();

    String getRemoteMacAddress();

    String getRemoteIP();

    String getRemotePort();

    String getResourceServerAddress();

}
