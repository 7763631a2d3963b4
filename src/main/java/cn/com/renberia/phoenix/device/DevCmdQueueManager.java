/*
 * Singleton that runs device commands one at a time: callers add DevCmdTask objects to a queue,
 * and one worker thread, started by the first add, takes them and runs callDevice. callDevice
 * resolves host, port and timeout from per-device-type preferences (a task's own ip and port take
 * priority), checks that the address is reachable, sends a length header plus a UTF-8 XML body,
 * and reads a length-prefixed reply decoded as GB18030 into the task's DeviceResponse. Failures
 * are stored on the response as ERROR_UNICODE with a message rather than thrown. After each task
 * the worker clears the busy flag and, for locking tasks, releases the caller's trade lock.
 */
package cn.com.renberia.phoenix.device;

import cn.com.renberia.phoenix.device.operation.DevCmdTask;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DataTransferUtil;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.dom4j.DocumentException;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DevCmdQueueManager implements Runnable{

	private static Logger logger = LoggerFactory.getLogger(DevCmdQueueManager.class);
	/**
	 * These defaults are replaced by the constructor from preferences and then serve as fallbacks
	 * for callDevice's per-type lookups; timeout is in seconds.
	 */
	private static int port = 7000;
	private static String host = "127.0.0.1";
	private static int timeout = 60 ;// 60 seconds
	public static final String ERROR_UNICODE = "91";
	/**
	 * Unbounded queue, so adding a task never blocks the caller.
	 */
	private static BlockingQueue<DevCmdTask> devCmdTast = new LinkedBlockingQueue<DevCmdTask>();
	private static DevCmdQueueManager devReqQueuemanager;
	/**
	 * True while a worker thread is running; run() sets it false on interruption or on any error,
	 * and the next addDevCmdTask then starts a new thread.
	 */
	private boolean switcher =false;

	/**
	 * Used by getInstance and setIsDeviceBusy; busyLock guards isDeviceBusy in addDevCmdTask and
	 * run, and switchLock guards starting and stopping the worker.
	 */
	private static ReentrantLock lock = new ReentrantLock();
	private static ReentrantLock busyLock = new ReentrantLock();
	private static ReentrantLock switchLock = new ReentrantLock();
	
	/**
	 * The last socket that callDevice created, kept so interrupt and interruptRun can close a call
	 * that is in progress.
	 */
	private Socket currentSocket;
	
	/**
	 * Volatile so that interruptRun sees the thread assigned in addDevCmdTask.
	 */
	private volatile Thread workerThread;
	
	private boolean isDeviceBusy = false;
	
	private DevCmdQueueManager(){
		host = Platform.getPreferencesService().getString("cn.com.renberia.phoenix.device", "deviceHost", "127.0.0.1", null);
		port = Platform.getPreferencesService().getInt("cn.com.renberia.phoenix.device", "devicePort", 7000,null);
		timeout = Platform.getPreferencesService().getInt("cn.com.renberia.phoenix.device", "deviceTimeout", timeout,null);
	}

	public static DevCmdQueueManager getInstance(){
		try {
			// Taking the lock around the null check ensures that concurrent first calls create
			// only one instance.
			lock.lock();
			if (devReqQueuemanager == null) {
				devReqQueuemanager = new DevCmdQueueManager();
			}
		} finally {
			lock.unlock();
		}
		return devReqQueuemanager;
	}

	public void addDevCmdTask(DevCmdTask devTask)throws Exception {
		try {
			switchLock.lock();
			// Starts a worker when none is running, including after an earlier worker stopped on
			// an error.
			if(!switcher){ //处于关闭状态时启动处理线程
			switcher=true;
			Thread cmdThread = new Thread(this);
			workerThread = cmdThread;
			logger.debug("外设线程开启[" + System.currentTimeMillis() + "]");
			cmdThread.start();
		}
		} finally {
			switchLock.unlock();
		}
		
		
		boolean isBusy = false;
		
		logger.debug("判断外设是否繁忙,繁忙状态:"+isBusy+",时间："+System.currentTimeMillis());
		// Marks the device busy and queues the task, then returns without waiting; the caller
		// waits on the response's trade lock.
		busyLock.lock();
		try {
				isDeviceBusy = true;
				devCmdTast.add(devTask);
				
				logger.debug("外设任务加入等待队列成功,时间："+System.currentTimeMillis());
		} finally {
			busyLock.unlock();
		}
		if(isBusy){
			logger.debug("外设正在使用,时间："+System.currentTimeMillis());
			throw new Exception("外设正在使用，请稍候重试。");
		}

	
	}
	
	
	@Override
	public void run(){
		while(switcher){ 
			DevCmdTask devTask = null;
			try {
				// Blocks until a task is queued; interruptRun's interrupt ends this wait with
				// InterruptedException.
				devTask = devCmdTast.take();
				callDevice(devTask);
			} catch (InterruptedException e) {
				switchLock.lock();
				try {
					switcher = false;
					break;
				} finally {
					switchLock.unlock();
				}
			} catch(Exception e) {
				logger.error("外设调用出错", e);
				if (devTask != null) {
					devTask.getDeviceResponse().setRetCode(ERROR_UNICODE);
					devTask.getDeviceResponse().setRetMessage("外设调用出错");
				}
				switchLock.lock();
				try {
					switcher = false;
					break;
				} finally {
					switchLock.unlock();
				}
			}finally {
				// Runs for every task that was taken, including the break paths above.
				if(devTask!=null){
					busyLock.lock();
					try {
						isDeviceBusy = false;
					} finally {
						busyLock.unlock();
					}
					
					if (devTask.getLock()) {
						logger.info("外设调用结束  正在解锁交易");
						// 调用方在任务入队后才加锁: 等加锁生效(至多1秒)再解锁, 免得解锁在前落空、交易一直锁着
						for (int i = 0; i < 100 && !devTask.getDeviceResponse().isTradeLocked(); i++) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								break;
							}
						}
						devTask.getDeviceResponse().unLockTrade();
					}
				}
			}
		}
	}
	
	
	public DeviceResponse callDevice(DevCmdTask devTask)throws Exception{
		
		DeviceResponse response = devTask.getDeviceResponse();
		// Keys are "deviceHost.", "devicePort." and "deviceTimeout." plus the device type; with
		// none set and the default timeout of 60, the call uses the global host and port and 60 *
		// 1000 = 60000 ms.
		String deviceType_host = Platform.getPreferencesService().getString("cn.com.renberia.phoenix.device", 
				"deviceHost." + response.getDeviceType(),
				host, null);
		int deviceType_port = Platform.getPreferencesService().getInt("cn.com.renberia.phoenix.device", 
				"devicePort." + response.getDeviceType(),
				port, null);
		int deviceTimeOut = Platform.getPreferencesService().getInt("cn.com.renberia.phoenix.device", 
				"deviceTimeout." + response.getDeviceType(),
				timeout, null) * 1000;
		
		if (devTask.getIp() != null && !devTask.getIp().isEmpty()) {
			deviceType_host = devTask.getIp();	// 如果devTask里有ip使用，优先
		}
		if (devTask.getPort() != 0) {
			deviceType_port = devTask.getPort();
		}
		response.setIp(deviceType_host);	// 保存ip地址，如果继续循环调，后面能用这个ip
		
		Socket clientSocket = new Socket();
		
		if (!clientSocket.isConnected()) {
			InetSocketAddress address = new InetSocketAddress(deviceType_host, deviceType_port);
			
			boolean isDeviceServerStart = false;
			// A separate probe socket connects with a 1500 ms limit and is closed at once; it only
			// checks that the service accepts connections before the real connect.
			Socket trySockey = new Socket();
			try {
				logger.info(String.format("尝试连接外设[%s:%s]开始时间------>%s", deviceType_host, deviceType_port, System.currentTimeMillis()));
				trySockey.connect(address, 1500);
				trySockey.setSoTimeout(1500);
				if(trySockey!=null){
					isDeviceServerStart = true;
				}
			} catch (IOException e) {
				logger.error(e +"外设服务没有开启", e);
				logger.info("尝试连接外设出错时间------>" + System.currentTimeMillis());
				response.setRetCode(ERROR_UNICODE);
				response.setRetMessage("连接外设服务失败，可能是外设服务没有开启");
			}finally{
				try {
					logger.info("尝试连接外设关闭时间------>" + System.currentTimeMillis());
					trySockey.close();;
				} catch (IOException e) {
				}
			}
			// When the probe fails, the error is already on the response and nothing is sent.
			if(!isDeviceServerStart){
				logger.error("外设无法访问,检查外设服务是否开启连接失败");
				response.setRetCode(ERROR_UNICODE);
				response.setRetMessage("外设无法访问,检查外设服务("+deviceType_host+")是否开启连接失败");
				return response;
			}
			try {			
				logger.info("连接外设时间------>" + System.currentTimeMillis());	
				
				// 保存当前socket，外设中断时用于关闭通道
				currentSocket = clientSocket;
				
				// The device timeout limits both the connect and each later read.
				clientSocket.connect(address, deviceTimeOut);
				clientSocket.setSoTimeout(deviceTimeOut);
			} catch (IOException e) {
				logger.error(e + "socket连接失败", e);
				logger.info("连接外设出错时间------>" + System.currentTimeMillis());	
				response.setRetCode(ERROR_UNICODE);
				response.setRetMessage("socket连接失败，可能是外设服务没有开启");
				try {
					clientSocket.close();
				} catch (IOException ce) {
				}
				return response;
			} 
		}
		
		// ------- compose request body
		byte[] reqBody = pack(devTask);
		int reqBodyLenth = reqBody.length;
		
		
		DataInputStream in = null ;
		DataOutputStream out = null ;
		byte[] rep;
		byte[] head;
		int repLength ;
		try{
			in = new DataInputStream(clientSocket.getInputStream());
			out = new DataOutputStream(clientSocket.getOutputStream());
			// write the length of transfer data
			byte[] sendbytes = DataTransferUtil.Int2BytesLH(reqBodyLenth);
			out.write(sendbytes, 0, sendbytes.length);
			// write the data(request body).
			out.write(reqBody, 0, reqBody.length);
			logger.info("发送的报文体长度为："+reqBody.length);
			
			// read the length of data to be recieved.
			head = new byte[4];
			// Reads exactly the header bytes; if the stream ends early, readFully throws
			// EOFException, which the IOException catch below records.
			in.readFully(head, 0, head.length);
			repLength = DataTransferUtil.Bytes2Int(DataTransferUtil.BytestoHL(head));
			logger.info("待接收到报文体的长度为："+repLength);
			
			// read the data
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int n = -1;
			byte[] bytes = new byte[1024];
			int s = 0;
			// Reads in 1024-byte chunks until the total reaches the announced length or the stream
			// ends; for a length of 2500, reads of 1024, 1024 and 452 stop at s = 2500.
			while ((n = in.read(bytes)) > -1) {
				bos.write(bytes, 0, n);
				s += n;
				if(s>=repLength){break;}
			}
			rep = bos.toByteArray();
			// A short reply is only logged and is still parsed.
			if (rep.length < repLength) {
				logger.error("接收报文长度不一至 [" + repLength + "] > [" + rep.length + "]");
			}

			//add io close
			logger.info("连接外设关闭时间------>" + System.currentTimeMillis());	
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			
			// -----------parse response data to response object
			logger.info("外设拆包开始------>" + System.currentTimeMillis());
			unPack(rep, response);
			
			// The raw reply is logged only when the return code is not "0".
			if(!"0".equals(response.getRetCode())){
				logger.info("接收的报文体：" + new String(rep,"GB18030"));
			}	
			
			logger.info("外设拆包结束------>" + System.currentTimeMillis());
		} catch(SocketTimeoutException  e){
			logger.error("外设服务通讯超时", e);
			response.setRetCode(ERROR_UNICODE);
			response.setRetMessage("接收外设服务返回通讯超时");
		}catch(UnknownHostException e){
			logger.error("外设通信的时候socket找不到对应主机", e);
			response.setRetCode(ERROR_UNICODE);
			response.setRetMessage("外设通信的时候socket找不到对应主机");
		}catch(IOException e){
			logger.error("外设socket通信的时候IO出错", e);
			response.setRetCode(ERROR_UNICODE);
			response.setRetMessage("外设socket通信的时候IO出错");
		}finally{
			try {
				// Closes the socket on every path once the connect has succeeded.
				clientSocket.close();
			} catch (IOException ce) {
			}
		}
		return response;

	}
	
	/**
	 * @param devTask
	 * @return
	 */
	public static byte[] pack(DevCmdTask devTask){
		
		// compose request xml
		String message = DeviceXmlUtils.createMessage(devTask);
		logger.info("发送到外设服务的报文:\n" + message);
		
		// Encoded as UTF-8, the encoding the request's XML declaration names.
		return message.getBytes(Charset.forName("UTF-8"));
	}
	
	/**
	 * Decodes the reply as GB18030 and fills the response from the XML; decode or parse errors are
	 * only logged, so the response keeps whatever fields were already set.
	 */
	public static void unPack(byte[] response, DeviceResponse deviceReponse){
		try {
			// 按GB18030解码报文
			String responseXML = new String(response, "GB18030");
			
			//logic inspect,convert to DeviceResponse
			DeviceXmlUtils.renderDeviceResponse(responseXML, deviceReponse);
			
		} catch (UnsupportedEncodingException e) {
			logger.error(e+"$$"+"将报文字节数组转化成GB18030格式字符串出错", e);
		} catch (DocumentException  e){
			logger.error(e+"$$"+"将报文xml格式的字符串转换成dom结构时出错", e);
		}
	}

	/**
	 * May return a socket from an earlier call that is already closed.
	 */
	public Socket getCurrentDeviceSocket() {
		return currentSocket;
	}
	
	/**
	 * AbstractDevice.interrupt calls this to clear the busy flag after it closes the socket.
	 */
	public void setIsDeviceBusy(boolean isBusy) {
		
		try {
			lock.lock();
			isDeviceBusy = isBusy;
		} finally {
			lock.unlock();
		}
		
	}
	
	/**
	 * Clears the run flag and interrupts the worker so that a blocked take() ends the loop;
	 * closing the socket breaks a read in progress so that the worker leaves callDevice.
	 */
	public void interruptRun() {
		switcher = false;
		Thread worker = workerThread;
		if (worker != null) {
			worker.interrupt();
		}
		if (currentSocket != null) {
			try {
				currentSocket.close();
			} catch (IOException e) {
			}
		}
	}
	
}
