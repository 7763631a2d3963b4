/*
 * Carries the addressing of one message while it moves through a filter chain. It holds the chain,
 * the real source, a logical source and destination that filters may change through the setters,
 * and the local address. clone gives a new Session that shares the same chain, so a filter can
 * change a copy's addresses without touching the original.
 */
package cn.com.renberia.phoenix.communication;

/**
 * 消息在过滤器链中传递时的会话:真实来源、逻辑来源、目标及本地地址
 */
public class Session {

	private MessageDispatchFilterChain chain;

	/**
	 * Fixed at construction. MessageDispatcher passes the remote address for incoming messages and
	 * null for outgoing ones.
	 */
	private String realSource;

	private String source;

	private String destination;

	private String localAddress;

	public Session(MessageDispatchFilterChain chain, String realSource, String source,
			String destination, String localAddress) {
		this.chain = chain;
		this.realSource = realSource;
		this.source = source;
		this.destination = destination;
		this.localAddress = localAddress;
	}

	public String getRealSource() {
		return realSource;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getLocalAddress() {
		return localAddress;
	}

	@Override
	public Session clone() {
		return new Session(chain, realSource, source, destination, localAddress);
	}
}
