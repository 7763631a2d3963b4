/*
 * Describes one command to send to a device: device type, command name, parameter strings, the
 * target server's IP and port, whether to lock the trade and whether to loop, plus the
 * DeviceResponse that will hold the reply. The long constructor chains to the short one and then
 * overrides the address and flags. An optional after-send action is attached separately.
 */
package cn.com.renberia.phoenix.device.operation;

import cn.com.renberia.phoenix.trade.ui.device.IAfterCmdAction;
import cn.com.renberia.phoenix.trade.ui.device.SimpleDeviceResponse;

public class DevCmdTask {
	private String type; // 设备类型
    private String command; //命令	
	private String[] commandParams; //命令参数
	private String ip; // 设备服务器IP
	private int port; // 设备服务器端口
	private boolean lockTrade = true; // 是否锁定交易
	private boolean loop = false; // 是否循环发送
	private DeviceResponse response; // 设备返回信息
	private IAfterCmdAction afterAction; //交易 发送后 执行动作

	/**
	 * Leaves ip null, port 0, lockTrade true and loop false; afterAction stays null until
	 * setAfterAction is called.
	 */
	public DevCmdTask(String type, String command, String[] commandParams,
			DeviceResponse response) {
		super();
		this.type = type;
		this.command = command;
		this.commandParams = commandParams;
		this.response = response;
	}
	
	public DevCmdTask(String type, String command, String[] commandParams,
			DeviceResponse response, String ip, int port, 
			boolean lockTrade, boolean loop) {
		this(type, command, commandParams, response);
		this.ip = ip;
		this.port = port;
		this.lockTrade = lockTrade;
		this.loop = loop;
	}


	public String[] getCommandParams() {
		return commandParams;
	}

	public String getType() {
		return type;
	}


	public String getCommand() {
		return command;
	}


	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public boolean getLock() {
		return lockTrade;
	}

	public IAfterCmdAction getAfterAction() {
		return afterAction;
	}


	public boolean getLoop() {
		return loop;
	}

	public void setAfterAction(IAfterCmdAction afterAct) {
		this.afterAction = afterAct;
	}

	public DeviceResponse getDeviceResponse() {
		return response;
	}
	
	/**
	 * Builds a new object from the response's current code and message on each call, so later
	 * changes to the response are not reflected in it; a null response throws NullPointerException
	 * here.
	 */
	public SimpleDeviceResponse getSimpleResponse(){
		return new SimpleDeviceResponse(response.getRetCode(),response.getRetMessage());
	}
	
}
