/*
 * Moves a message through a list of IMessageDispatchFilter objects using a mutable index cursor.
 * messageReceived moves toward the end of the list and finally dispatches IN; messageSent moves
 * toward zero and finally dispatches OUT. Each filter calls back into this chain, so one instance
 * is used up by a single pass, and clone gives a fresh cursor at the same position.
 */
package cn.com.renberia.phoenix.communication;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息分发过滤器链
 */
public class MessageDispatchFilterChain {

    private static Logger logger =
                    LoggerFactory.getLogger(MessageDispatchFilterChain.class);
    private int index = 0;
    private List<IMessageDispatchFilter> filterList;
    private MessageDispatcher dispatcher;

    public MessageDispatchFilterChain(int index, List<IMessageDispatchFilter> filterList,
                    MessageDispatcher dispatcher) {
        this.index = index;
        this.filterList = filterList;
        this.dispatcher = dispatcher;
    }

    public void messageReceived(Session session, Object message) {
        // The filter at the starting index is never called here. With three filters and index 0,
        // it calls filters 1 and 2 and then dispatches; an empty list dispatches at once. Dispatch
        // errors on this path are logged, not thrown.
        if (index < filterList.size() - 1) {
            IMessageDispatchFilter filter = filterList.get(++index);
            filter.messageReceived(this, session, message);
        } else {
            try {
                dispatcher.dispatch(session.getSource(), null, message, MessageDispatcher.IN);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    public void messageSent(Session session, Object message) throws Exception {
        // Mirrors receiving: from index 2 it calls filters 1 and 0, then dispatches to the session
        // destination. Exceptions on this path propagate to the caller.
        if (index > 0) {
            IMessageDispatchFilter filter = filterList.get(--index);
            filter.messageSent(this, session, message);
        } else {
            dispatcher.dispatch(null, session.getDestination(), message, MessageDispatcher.OUT);
        }
    }

    @Override
    public MessageDispatchFilterChain clone() throws CloneNotSupportedException {
        // The copy shares filterList and dispatcher; only the cursor is independent.
        return new MessageDispatchFilterChain(index, filterList, dispatcher);
    }

}
