package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * 满意度评价 delegate
 * <br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface ISatisfaction extends IDelegate {

	/**
	 * Matches DevTypeTag.EVAL. cancelEval takes a parameter named nouse. open and close are
	 * deprecated but must still be implemented.
	 */
	public static final String DEVICE_TYPE = "eval";

	
	/**
	 * 打开满意度评价设备<br>
	 * @return
	 * <root>OPENSATISFACTION</root>
	 */
	@Deprecated
	public String open();
	

	/**
	 * 展示评价界面：展示5个满意度评价按钮图片及一个取消评价按钮-服务与标识设备要求保持按钮位置一致<br>
	 * @return
	 * <root>SHOWEVALUATION</root>
	 * @throws Exception 
	 */
	public String showSatisfaction() throws Exception;
	
	/**
	 * 取消评价：非法卡、卡长时间未拿走时点击取消评价按钮<br>
	 * @return
	 * <root>CANCELEVAL</root>
	 * @throws Exception 
	 */
	public String cancelEval(String nouse) throws Exception;
	
	
	/**
	 * 关闭该设备
	 * @return
	 * @Deprecated
	 * <root>CLOSESATISFACTION</root>
	 */
	@Deprecated
	public String close();
	
	
	
}
