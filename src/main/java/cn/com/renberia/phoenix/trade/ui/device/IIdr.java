package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * 身份证阅读器 delegate<br>
 *<br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IIdr extends IDelegate, ILoopDevCmd {

	/**
	 * Matches DevTypeTag.IDR. This is also an ILoopDevCmd, so reads can be repeated with loopStart
	 * and ended with loopStop. readCard returns nothing, and the getters below take no arguments.
	 * The deprecated open, close, waitReadCard, exportPhoto and interrupt are still abstract, so
	 * every implementation must provide them.
	 */
	public static final String DEVICE_TYPE = "idr";
	/**
	 * 阻塞模式，同步任务下发，只能开另外的线程来中断掉
	 */
	public static final String METHOD_READCARD = "ReadCard"; 
	
	/**
	 * Two semicolons, unlike the tag-style separators on IFp and IIcCard.
	 */
	public static final String SEPARATOR_PHOTO = ";;";

    /**
     * 开驱动<br>
     * @return
     */
    @Deprecated
    public String open();

    /**
     * 读卡器设备关闭
     * @return
     * @throws Exception
     */
    @Deprecated
    public String close() throws Exception;

    /**
     * 读卡信息
     * @throws Exception
     */
    public void readCard() throws Exception;

    /**
     * 读卡信息，一定时间内循环读取用户插卡。
     * @return
     */
    @Deprecated
    public String waitReadCard();

    /**
     * 导出照片，结果返回路径及校验码.
     * @param filepath 本地文件路径.
     * @return
     */
    @Deprecated
    public String exportPhoto(String filepath);

    
    /**
     * get user's name<br>
     * @return
     */
    public String getName();

    /**
     * get user's sex.<br>
     * @return
     */
    public String getSex();

    /**
     * get user's national<br>
     * @return
     */
    public String getNation();

    /**
     * get user's birthday<br>
     * @return
     */
    public String getBirthday();

    /**
     * get user's address<br>
     *should be declared in the template why get null from the device response.<br>
     * @return
     */
    public String getAddress();

    /**
     * get user's id number<br>
     * @return
     */
    public String getID();

    /**
     * get user's signing department<br>
     * @return
     */
    public String getDepartment();

    /**
     * get user's ID card  start valid date<br>
     *shoule be like this 20100109
     *yyyyMMdd<br>
     * @return
     */
    public String getStartDate();

    /**
     * get user's ID card end valid date <br>
     *shoule be like this 20100109
     *yyyyMMdd<br>
     *<br>
     * @return
     */
    public String getEndDate();

    /**
     * get user's reserve <br>
     * @return
     */
    public String getReserve();
    /**
     * get user's register address from ID card<br>
     * @return
     */
    public String getAppAddress();
    /**
     * get photo path <br>
     * old idr and sdk<br>
     * @return
     */
    public String getPhotoPath();
    /**
     * get photo data<br>
     * new idr<br>
     * @return
     */
    public byte[] getPhotoData();
    /**
     * get front photo data<br>
     * old idr and sdk<br>
     * new one open in the future<br>
     * @return
     */
    public byte[] getFrontPhotoData();
    
    /**
     * get back photo data<br>
     * old idr and sdk<br>
     * new one open in the future<br>
     * @return
     */
    public byte[] getBackPhotoData();
    /**
     * get photo context <br>
     * base64Encoded data, default gbk<br>
     * @return
     */
    public String getPhotoDataStr();
    
	/**
	 *
	 * 中断指定设备.
	 */
	@Deprecated
	public void interrupt();

}
