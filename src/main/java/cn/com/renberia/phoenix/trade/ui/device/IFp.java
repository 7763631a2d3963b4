package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * 生物指纹仪 delegate
 * <br>
 * Delegate and template can't be the same in bundle.<br>
 *
 */
public interface IFp extends IDelegate {

	
	/**
	 * Matches DevTypeTag.FP.
	 */
	public static final String DEVICE_TYPE = "fp";
	
	/**
	 * A literal tag text. IIcCard.SEPARATOR is spelled differently, so the two separators are not
	 * interchangeable.
	 */
	public static final String SEPARATOR = "<SEPARATOR>";

    /**
     * Get fp template
     * @param prompt 提示语，参考这个命令的实现,传入的最后会成为提示语显示出来;
     * @return
     * @throws Exception
     */
    public String getTemplate( String prompt ) throws Exception;

    /**
     * Get fp feature
     * @param prompt 提示语，参考这个命令的实现,传入的最后会成为提示语显示出来;
     * @return
     * @throws Exception
     */
    public String getFeature( String... prompt ) throws Exception;

    /**
     * Get finger base info
     * @return
     * @throws Exception
     */
    @Deprecated
    public String getFingerInfo() throws Exception;

    /**
     * Get fingers whether can match
     * @param featuerTmp
     * @return
     * @throws Exception
     */
    public String isFingerMatch( String featuerTmp ) throws Exception;

}
