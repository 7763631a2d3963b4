/*
 * Base class for devices that send commands to an external device service through the shared
 * DevCmdQueueManager queue. addDevCmdTask wraps a command in a DevCmdTask that carries a
 * DeviceResponse built from the trade field, queues it, then holds the response's trade lock until
 * the queue worker releases it after the call. startLoopDevCmdTask hands a task with a callback to
 * LoopDevCmd and returns at once instead of waiting. SendMutltiIpCmd repeats the blocking call for
 * each address and joins the parsed replies with "##".
 */
package cn.com.renberia.phoenix.device;

import cn.com.renberia.phoenix.device.api.IDevice;
import cn.com.renberia.phoenix.device.operation.DevCmdTask;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.device.IAfterCmdAction;

import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDevice implements IDevice{

	private static Logger logger = LoggerFactory.getLogger(AbstractDevice.class);

	private final String ipSpilt = ",";	// 多个ip的分隔符
	private final String multiRespSpilt = "##"; // 多个ip返回的response的分隔符
	
	/**
	 * Passes a null ip and port 0, so callDevice uses the host and port from the preferences for
	 * this device type.
	 */
	protected DeviceResponse addDevCmdTask(String deviceType,
			String command, String[] params){
		
		return addDevCmdTask(deviceType, command, params, null, 0);
		
	}
	
	protected DeviceResponse addDevCmdTask(String deviceType,
			String command, String[] params, String ip, int port){
		logger.info("外设addDevCmdTask开始，" + "deviceType="
				+ deviceType + ", command=" + command);
		
		DeviceResponse response = new DeviceResponse(trade);
		try {
			response.setDeviceType(deviceType);

			DevCmdTask devTask = new DevCmdTask(deviceType, command, params,
					response, ip, port, true, false);

			DevCmdQueueManager.getInstance().addDevCmdTask(devTask);
			
			try {
				// The task is queued before the trade lock is taken, and run() waits for
				// isTradeLocked before it unlocks, so this order matches that wait; the finally
				// releases the lock if waiting ends with an exception.
				response.lockTrade(true);
			} finally {
				response.unLockTrade();
			}
			
			if (response == null) {
				return null;
			}
			return isValidResponse(response);
		} catch(Throwable e){
			logger.error("操作外设" + deviceType + "失败, 参数:"
					+ command, e);
		}
		
		return null;
		
	}

	/**
	 * 循环调外设服务
	 * 
	 * @param deviceType
	 * @param command
	 * @param params
	 * @param ip
	 * @param port
	 * @param callback
	 * @return
	 * @throws Exception
	 */
	protected LoopDevCmd startLoopDevCmdTask(String deviceType, String command, String[] params, 
			String ip, int port, IAfterCmdAction callback) throws Exception {
		
		DeviceResponse response = new DeviceResponse(trade);
		response.setDeviceType(deviceType);
		DevCmdTask devTask = new DevCmdTask(deviceType, command, params,
				response, ip, port, false, true);
		devTask.setAfterAction(callback); // 设置回调函数
		
		// The LoopDevCmd is returned so that the caller keeps hold of the running loop.
		LoopDevCmd loopDevCmd = new LoopDevCmd(devTask);
		loopDevCmd.loopStart();

		return loopDevCmd;
	}

	/**
	 * 向多个IP发送命令
	 * @param devType		设备类型
	 * @param command		指令
	 * @param params		参数
	 * @param ipGroup		ip地址信息如果为null，从preference取地址
	 * @param portGroup		port信息如果为null，从preference取地址
	 * @return
	 * @throws Exception
	 */
	protected String SendMutltiIpCmd(String devType, String command, 
			String[] params, String[] ipGroup, String[] portGroup) throws Exception {

		String result = "";

		if (ipGroup == null) {
			ipGroup = Platform.getPreferencesService()
					.getString("cn.com.renberia.phoenix.device",
							"deviceHost." + devType, "127.0.0.1", null)
					.split(ipSpilt);
		}
		if (portGroup == null) {
			portGroup = Platform.getPreferencesService()
					.getString("cn.com.renberia.phoenix.device",
							"devicePort." + devType, "7000", null)
					.split(ipSpilt);
		}
		
		for(int i=0; i<ipGroup.length; i++) {
			// A port entry that is not numeric throws NumberFormatException out of this method.
			int port = portGroup.length > i ? Integer.parseInt(portGroup[i].trim()) : 0;
			if (!"".equals(ipGroup[i].trim())) {
				DeviceResponse resp = this.addDevCmdTask(devType, command, params, ipGroup[i].trim(), port);
				result = result.concat( DeviceXmlUtils.parseResponse(resp) + multiRespSpilt);
			}
		}
		
		// Replies "A" and "B" give "A##B"; if no address is non-blank, the result is "".
		return result.isEmpty() ? result : result.substring(0, result.length() - multiRespSpilt.length());	// 去掉最后一个分隔符
	}
	
	@Override
	public void setTrade(Trade trade) {
		this.trade = trade;
	}
	
	/**
	 * Only logs the meaning of the return code and hands back the same response object in every
	 * case; a null or non-numeric code goes to the catch, which also returns it.
	 */
	protected DeviceResponse isValidResponse(DeviceResponse response) {
		try {
			int retCode = Integer.valueOf(response.getRetCode());
			
			switch(retCode) {
			case 0: 
				logger.info("外设服务返回成功"); 
				break;
			case 1: 
				logger.info("请求报文头长度错误");
				break;
			case 2: 
				logger.info("请求报文头包含的报文体长度过短"); 
				break;
			case 3: 
				logger.info("请求报文体长度有误"); 
				break;
			case 4: 
				logger.info("请求报文体XML解析有误"); 
				break;
			case 5: 
				logger.info("请求报文体不包含有效的DeviceId结点"); 
				break;
			case 6: 
				logger.info("DeviceId对应的逻辑外设不存在"); 
				break;
			case 7: 
				logger.info("外设插件返回的报文有错"); 
				break;
			case 8: 
				logger.info("网络错误"); 
				break;
			case 9: 
				logger.info("报文读取错误"); 
				break;
			case 30: 
				logger.info("报文处理未知错误"); 
				break;
			default:
				 break;
			}
			
			
		} catch (Exception  e) {
			return response;
		}  
		
		return response;
	}

	// 关闭当前外设socket并重置繁忙状态
	public void interrupt() {
		
		try {
			// The socket is the last one that callDevice stored; closing it makes a read blocked
			// in the worker thread fail, so the worker records an IO error on that response.
			if (DevCmdQueueManager.getInstance().getCurrentDeviceSocket() == null) {
				logger.warn("当前连接不存在");
				return;
			}
			DevCmdQueueManager.getInstance().getCurrentDeviceSocket().close();
			DevCmdQueueManager.getInstance().setIsDeviceBusy(false);
		} catch (IOException e) {
			logger.warn("当前连接不存在");
		} 
		
	}
	
	/**
	 * Set through setTrade and passed into every DeviceResponse that this class creates.
	 */
	Trade trade;
	
}
