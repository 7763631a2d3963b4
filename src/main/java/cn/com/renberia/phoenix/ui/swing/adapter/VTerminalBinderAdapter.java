/*
 * Embeds a named virtual terminal from the VTManager registry in a PheVTContainer and drives it
 * through binder commands and attributes. The container's Swing name is the key that links it to
 * its terminal: BIND and the name attribute set it, and every later command, plus the connected
 * attribute, looks the terminal up by that name. Commands on an unnamed container or an
 * unregistered name go to the control adapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheVTContainer;
import cn.com.renberia.phoenix.ui.widget.VTerminal;
import cn.com.renberia.yuvt.FollowAction;
import cn.com.renberia.yuvt.ITerminal;
import cn.com.renberia.yuvt.VTManager;
import cn.com.renberia.yuvt.net.NetArgs;

import java.awt.Container;

import javax.swing.JPanel;

public class VTerminalBinderAdapter extends ControlBinderAdapter {

	public VTerminalBinderAdapter() {
		super();
	}

	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {

		// 创建操作...
		PheVTContainer vtContainer = new PheVTContainer();
		vtContainer.setFocusTraversalKeysEnabled(true);

		//注册事件
		Container parent = (Container)context.getNativeObject(container);
		this.bindContainer(parent, vtContainer);
		this.bindMControl(vtContainer, mControl);
		return vtContainer;
	}

	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context)
	{
		Object swingObject = context.getNativeObject(mControl);
		if (swingObject == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		PheVTContainer control = (PheVTContainer)swingObject;
		// BIND only takes effect when the name is registered: it names the container, binds the
		// terminal and makes it the manager's current terminal and root, returning true; an
		// unknown name returns false and changes nothing.
		if (command.equals(PHE.ACTIONS.BIND)) { // 绑定终端

			String name = (String)args[0];

			ITerminal terminal = VTManager.getInstance().getVT(name);
			if (terminal != null) {

				control.setName(name);
				control.bindVT(terminal);

				VTManager vtManager = VTManager.getInstance();
				vtManager.setCurrentVTName(name);
				vtManager.setCurrentVTRoot(control);
				return true;
			}

			return false;

		} else {

			String name = control.getName();

			// Without a name from BIND or the name attribute there is no terminal to route to, so
			// the command goes to the control adapter.
			if (name == null) {
				return super.command(mControl, command, args, context);
			}

			// 超级终端
			ITerminal terminal = VTManager.getInstance().getVT(name);
			if (terminal != null) {
				// The terminal is bound to this container again before every command.
				control.bindVT(terminal);
			}

			ITerminal terminal1 = VTManager.getInstance().getVT(name);
			if (terminal1 == null) {
				return super.command(mControl, command, args, context);
			}
			if (command.equals("focus")) {
				terminal1.setFocus();

			} else if (command.equals(PHE.ACTIONS.CONNECT)) { // 连接

				// With exactly four arguments (host, port as a decimal string, user name,
				// password) new TELNET connection settings are stored first; otherwise the
				// connection uses whatever settings the terminal already holds. A non-numeric port
				// string makes parseInt throw before anything is set.
				if (args.length == 4) {

					String host = (String)args[0];
					int port = Integer.parseInt((String)args[1]);
					String prol = "TELNET";
					String userName = (String)args[2];
					String password = (String)args[3];

					NetArgs netArgs = new NetArgs();
					netArgs.setRemoteIP(host);
					netArgs.setPort(port);
					netArgs.setProl(prol);
					netArgs.setUserName(userName);
					netArgs.setPassword(password);
					terminal1.setNetArgs(netArgs);
				}

				terminal1.asyncConnect();
			} else if (command.equals(PHE.ACTIONS.CLOSE)) { // 断开连接

				terminal1.interruptConnect();

			} else if (command.equals(PHE.ACTIONS.ADD_TRIGGER)) { // 添加触发器

				byte[] key = (byte[])args[0];
				byte[] val = (byte[])args[1];

				VTerminal.FollowAction followAction = (VTerminal.FollowAction)args[2];
				String receipt = (String)args[3];
				// Maps the widget enum onto the terminal library's enum of the same names; any
				// other value, including null, becomes Nothing.
				FollowAction vtFollowAction = FollowAction.Nothing;
				if (followAction == VTerminal.FollowAction.Eat) {
					vtFollowAction = FollowAction.Eat;
				} else if (followAction == VTerminal.FollowAction.LockDevice) {
					vtFollowAction = FollowAction.LockDevice;
				} else if (followAction == VTerminal.FollowAction.LockKeyboard){
					vtFollowAction = FollowAction.LockKeyboard;
				}

				terminal1.addTrigger(key, val, vtFollowAction, receipt);

			} else if (command.equals(PHE.ACTIONS.COPY)) { // 复制
				terminal1.copy();
			} else if (command.equals(PHE.ACTIONS.PASTE)) { // 粘贴
				terminal1.paste();

			} else if (command.equals(PHE.ACTIONS.GET_SCREEN_CONTENT)) { // 获取屏幕内容

				return terminal1.getScreenContent();
			} else {
				return super.command(mControl, command, args, context);
			}
		}
		// Handled commands without a result return null.
		return null;
	}

	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		Container control = (Container)instance;
		ITerminal terminal = VTManager.getInstance().getVT(control.getName());
		if ("connected".equals(attrKey)) {
			// Reports false when no terminal is registered under the container's name.
			return terminal != null && terminal.isConnected();
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}

	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		Container control = (Container)instance;
		if ("name".equals(attrKey)) {// 虚拟终端的名称

			// Any earlier canvas is removed so the container ends up holding only the new
			// terminal's canvas as its child.
			control.removeAll();

			String vtName = (String)attrValue;
			ITerminal terminal = VTManager.getInstance().getVT(vtName);

			control.setName(vtName);

			JPanel panel = (JPanel)terminal.getCanvas();
			panel.setFocusTraversalKeysEnabled(true);
			control.add(panel);

		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}
}
