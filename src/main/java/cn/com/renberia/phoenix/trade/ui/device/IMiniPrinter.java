package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * mini printer delegate<br>
 * Delegate and template can't be the same in bundle.<br>
 */
public interface IMiniPrinter extends IDelegate {

	/**
	 * 打印图像.<br>
	 */
	public static final String METHOD_PRINTIMAGE = "PrintImage"; 
	
	/**
	 * 打印字符串.<br>
	 */
	public static final String METHOD_PRINTSTR = "PrintStr"; 
	
	/**
	 * 打印图像.<br>
	 */
	public static final String METHOD_PRINTIMAGEDATA = "PrintImageData"; 
	
	/**
	 * mini printer设备类型.<br>
	 */
	public static final String DEVICE_TYPE = "miniprt";
	
    /**
     * 打印图像<br>
     * @param request<br>
     * typeTag[String] 1打印类型Tag,模板定义{PRT:new1,old0} <br>
     * length[Int] 2宏图大小，即一张小票的总长度。<br>
     * width[Int] 3 宏图大小，即一张小票的总宽度<br>
     * alignment[Int] 4 圆形印章的对齐方式,模板定义{alignLeft:0,alignRight:1,alignCenter:2} <br>
     * align_x[Int] 5 圆形印章在小票上的开始横坐标，并不懂 <br>
     * align_y[Int] 6 圆形印章在小票上的开始纵坐标<br>
     * optionalAdd[String] boolean
     * optionalUsed[String] int
     * photoName[String] base64 encoded String 印花图片数据，已经被base64 encoded <br>
     
     * @return
     * @throws Exception
     */
	 public String PrintImage(String request) throws Exception ;
	
	/**
     * 打印图像.<br>
     * @param request<br>
     * typeTag[String] 1打印类型Tag,模板定义{PRT:new1,old0} <br>
     * length[Int] 2宏图大小，即一张小票的总长度。<br>
     * width[Int] 3 宏图大小，即一张小票的总宽度<br>
     * alignment[Int] 4 圆形印章的对齐方式,模板定义{alignLeft:0,alignRight:1,alignCenter:2} <br>
     * align_x[Int] 5 圆形印章在小票上的开始横坐标，并不懂 <br>
     * align_y[Int] 6 圆形印章在小票上的开始纵坐标<br>
     * optionalAdd[String] boolean
     * optionalUsed[String] int
     * photoContext[String] base64 encoded String 印花图片数据，已经被base64 encoded 
     * @return
     * @throws Exception
     */
	 public String PrintImageData(String request) throws Exception ;
	
	/**
	 * 打印字符串.<br>
	  定义不同的模板来支持控制是否打印右中 右较特殊不支持
     * <br>
     * return value: 0/1/2 : paper status<br>
     * @param request<br>
     * 1.打印内容，行以回车换行符分隔<br>
     * 2.字体。通过指定该字段为不同的值选择使用不同大小、格式等字体打印<br>
     * 3.指定居中对齐还是左对齐，即该行文字以页面的中间为起始位置打印还是页面的左边起始位置打印<br>
	 PRINTINFO2对齐方向 0左 1中
	PRINTINFO3字体 0 大字体 1 小字体
	PRINTINFO4打印方向 0正向 1反向
	PRINTINFO5结束方式 0不切半切 1切
	 * @return
	 * @throws Exception
	 */
	public String PrintStr(String request) throws Exception ;
}
