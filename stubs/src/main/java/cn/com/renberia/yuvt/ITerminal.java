/*
 * Stand-in for the terminal product's terminal interface (cn.com.renberia.yuvt, not to be had
 * here); SocketTerminal implements it.
 */
package cn.com.renberia.yuvt;

import cn.com.renberia.yuvt.net.NetArgs;

public interface ITerminal {

	/** the JPanel showing the screen; it implements IDisplay */
	Object getCanvas();

	void setFocus();

	boolean isFocused();

	void setNetArgs(NetArgs netArgs);

	void asyncConnect();

	void interruptConnect();

	boolean isConnected();

	/** typing key sends command; followAction says what then; receipt unlocks a locked keyboard */
	void addTrigger(byte[] key, byte[] command, FollowAction followAction, String receipt);

	void copy();

	void paste();

	String getScreenContent();
}
