package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * Template can't be used as delegate<br>
 *
 *
 */
public interface IPrinter extends IDelegate {
	/**
	 * Matches DevTypeTag.PRT. open and close declare no checked exception, while Print and the
	 * formatting calls do. Double and triple size each have a set and an unset call. reset is
	 * described as init and clear, and resetRowSpacing as a return to the normal setting.
	 */
	public static final String DEVICE_TYPE = "prt";
    /**
     * 方法描述：打开通道(方法名和root根目录名一致)<br>
     * @return
     */
    public String open();

    /**
     * 方法描述：关闭通道(方法名和root根目录名一致)<br>
     * @return
     */
    public String close();

    /**
     * 打印发送的字串<br>
     * @param str 打印内容,可调用该接口时调用
     * @return
     * @throws Exception 
     */
    public String Print( String str ) throws Exception;

    /**
     * 方法描述：走纸<br>
     * @throws Exception
     */
    public void eject() throws Exception;

    /**
     * 方法描述：初始化,设置标准行距<br>
     * @throws Exception
     */
    public void init() throws Exception;

    /**
     * 方法描述：换行<br>
     * @throws Exception
     */
    public void nextLine() throws Exception;
    
    /**
     * init and clear
     * @throws Exception
     */
    
    public void reset() throws Exception;
    
    /**
     * reset to normal leave
     * @throws Exception
     */
    
    public void resetRowSpacing() throws Exception;
    
    /**
     * column spacing<br>
     * @param m
     * @throws Exception
     */
    public void setColSpacing(int m) throws Exception;
    
    /**
     * dbl height of the string
     * @throws Exception
     */
    public void setDoubleHeight() throws Exception;
    
    /**
     * dbl wight of the string
     * @throws Exception
     */
    public void setDoubleWidth() throws Exception;
    
    /**
     * m :Byte type 1 <br>
     * M :Byte type 2 <br>
     * C 1-12 int <br>
     * R 12 * X mm <br>
     * X means how many lines<br>
     * @param m
     * @param str
     * @throws Exception
     */
    public void setHorizontalLocation(int m,String str) throws Exception;
    
    /**
     * Nl*Nh dot left angel
     * @param i
     * @throws Exception
     */
    public void setLeftMargin(int i) throws Exception;
    
    /**
     * n*1/120's length<br>
     * n 0-255<br>
     * @param n
     * @throws Exception
     */
    public void setRowSpacing_120(int n) throws Exception;
    
    /**
     * down nL*256 ROW absolute location
     * @param i
     * @throws Exception
     */
    public void setTop(int i) throws Exception;
    
    /**
     * triple height 
     * @throws Exception
     */
    public void setTripleHeight() throws Exception;
    
    /**
     * triple width
     * @throws Exception
     */
    public void setTripleWidth() throws Exception;
    
    /**
     * off dbl height 
     * @throws Exception
     */
    public void unsetDoubleHeight() throws Exception;
    
    /**
     * off dbl width
     * @throws Exception
     */
    public void unsetDoubleWidth() throws Exception;
    
    /**
     * Compression and triple size are switched by set and unset pairs. Pair each set with its
     * unset, or call reset.
     */
    public void setHorizontalCompress() throws Exception;

    public void unsetHorizontalCompress() throws Exception;
       
    public void unsetTripleHeight() throws Exception;
    
    public void unsetTripleWidth() throws Exception;
    
}
