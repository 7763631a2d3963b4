/*
 * Repeats one device command on a background thread until it is stopped or a call fails, passing
 * each good response to the task's after-action. loopStart starts the thread only for a task
 * flagged as looping, and stopLoop sets the shared volatile flag that run checks before each call.
 */
package cn.com.renberia.phoenix.device;

import cn.com.renberia.phoenix.device.operation.DevCmdTask;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoopDevCmd implements Runnable{
	private static Logger logger = LoggerFactory.getLogger(LoopDevCmd.class);
	private DevCmdTask loopDevTask = null;
	/**
	 * It starts as true, so run exits at once unless loopStart cleared it first; volatile makes a
	 * stopLoop call from another thread visible.
	 */
	private volatile boolean stop = true;
	private Thread cmdThread;

	public LoopDevCmd(DevCmdTask devTask){
		loopDevTask = devTask;
	}
	public void loopStart() throws Exception{
		if(loopDevTask.getLoop()){
			this.stop = false;
			cmdThread = new Thread(this);
			cmdThread.start();
			logger.info("外设命令循环线程开启------>"+System.currentTimeMillis());
		}
	}
	
	public void run() {
		DeviceResponse dResponse;
		while (!stop) {
			DevCmdTask devTask = loopDevTask;
			dResponse = null;
			try {
				dResponse = DevCmdQueueManager.getInstance().callDevice(devTask);
				// A null response or return code "91" ends the loop; an exception also ends it,
				// through the catch below.
				if(dResponse != null && !dResponse.getRetCode().equals("91")){
					if (devTask != null && devTask.getAfterAction() != null)
						devTask.getAfterAction().action(devTask.getSimpleResponse());
				}else{
					this.stop = true;
					logger.info("访问失败中断");
					break;
				}
			} catch (Exception e) {
				logger.error("循环外设调用命令出现异常",e);
				this.stop = true;
				break;
			}
			
		}
		
	}
	
	/**
	 * This does not interrupt the thread, so a callDevice already in progress finishes before the
	 * loop sees the flag.
	 */
	public void stopLoop(){
		this.stop=true;
	}

}
