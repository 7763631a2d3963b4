/*
 * Filter hooks run by MessageDispatchFilterChain; each call receives the chain and must call it to
 * pass the message on. Only messageSent may throw checked exceptions.
 */
package cn.com.renberia.phoenix.communication;

public interface IMessageDispatchFilter {

    /**
     * 初始化
     */
    public void init(MessageDispatcher dispatcher);

    public void destroy(MessageDispatcher dispatcher);

    public void messageReceived(MessageDispatchFilterChain nextFilter, Session session,
                    Object message);

    public void messageSent(MessageDispatchFilterChain nextFilter, Session session, Object message)
                    throws Exception;

}
