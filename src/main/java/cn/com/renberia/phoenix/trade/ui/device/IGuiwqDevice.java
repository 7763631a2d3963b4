package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * <br>
 * 贵安移动设备接口，此接口的实现要保证操作的等待与唤醒，最好是java的线程实现。 Delegate and template can't be the same in bundle.<br>
 *
 */
public interface IGuiwqDevice extends IDelegate {

	/**
	 * None of these methods declare throws Exception, unlike most device delegates. Failures
	 * therefore come back in the returned String or as an unchecked exception.
	 */
	public String setBpPort(int port,int baud,int pin_hz) ;

	public String readPin(int device_type,int gmt,int display,int yctype,int bmp_x,int bmp_y,int timeout) ;

	public String readPin(int gmt,int display ) ;
	
	public String displayAndConfirm(String disp) ;

   /**
    * 密码输入[带图片提示,主要用于部分定制机器]
    * @param timeout
    * @param disp
    * @param yctype
    * @param bmp
    * @param bmp_x
    * @param bmp_y
    * @return
    */
    public String displayAndConfirm(int timeout,String disp,int yctype,int bmp,int bmp_x,int bmp_y) ;
}
