package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * maganetic secte field delegate<br>
 *<br>
 * magneticCardReaderTag:MSF_TK_23,MSF-TK_2,MSF_TK_3<br>
 *<br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IMsf extends IDelegate, ILoopDevCmd {
	
    /**
     * Command names are capitalised strings kept apart from the Java method names. This is also an
     * ILoopDevCmd, so reads can be looped.
     */
    public static final String METHOD_READCARD = "ReadCard";

    public static final String METHOD_WRITECARD = "WriteCard";

    public static final String METHOD_CLOSE = "Close";

    public static final String DEVICE_TYPE = "msf";

    /**
     * The mode values are 2, 3 and 23, not a dense range from zero. Do not index arrays by them.
     */
    public static final int MODE_TRACK2 = 2;

    public static final int MODE_TRACK3 = 3;

    public static final int MODE_TRACK23 = 23;	
    
	/**
	 * 读取磁条卡信息
	 * 
	 * @param mode
	 *            0－读取1轨 ；1 -- 读取2轨；2 -- 读取3轨；3 -- 读取1轨2轨；4-读取2轨3轨；5 --
	 *            读取1轨2轨3轨
	 *            <p>
	 *            参数必须小于等于3
	 *            </p>
	 * @return
	 * @throws Exception
	 */
	public String readCard(int mode) throws Exception;
	
	   /**
     * 方法描述：写磁条卡 <br>
     * @return
     * @throws Exception
     */
    public String writeCard( int mode, String phyCardInfo ) throws Exception;

	/**
	 * 方法描述：中断指定设备.
	 */
	@Deprecated
	 public void interrupt() throws Exception;

	 /**
	 * 方法描述：关闭ＭＳＦ设备. 
	 * @throws Exception 
	 */
	@Deprecated
	 public String close()throws Exception;

}
