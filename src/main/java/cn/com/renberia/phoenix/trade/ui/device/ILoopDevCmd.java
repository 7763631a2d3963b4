package cn.com.renberia.phoenix.trade.ui.device;

/**
 * 能够循环调用设备的接口<br>
 *
 */
public interface ILoopDevCmd {

	/**在现在设备统一传入参数是字符数组的情况下，可以设置固定的命令参数
	 * double set with new params ；，　循环任务都是按照设置的命令参数请求的
	 * @param cmdParams
	 * @throws Exception
	 */
	public void resetDevCmdParams(String[] cmdParams) throws Exception ;
	/**
	 * @param devTag
	 * @param cmdParams
	 * @param afterAct
	 * @throws Exception
	 */
	public void loopStart(String devTag, String[] cmdParams, IAfterCmdAction afterAct) throws Exception ;
	
	/**
	 * 结束循环
	 */
	public void loopStop();
	
}
