/*
 * Stand-in for the terminal product's FollowAction (cn.com.renberia.yuvt, not to be had here):
 * what a terminal does after a key trigger has sent its command.
 */
package cn.com.renberia.yuvt;

public enum FollowAction {
	/** the key is sent too */
	Nothing,
	/** the key is swallowed */
	Eat,
	/** typing is locked until the receipt text arrives */
	LockDevice,
	/** typing is locked until the receipt text arrives */
	LockKeyboard
}
