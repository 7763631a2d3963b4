/*
 * Maps each device interface to an implementation class and acts as an Eclipse adapter factory for
 * a Trade. getAdapterList advertises the interfaces, and getAdapter finds the requested one and
 * returns a new instance of its paired class, bound to the Trade being adapted.
 */
package cn.com.renberia.phoenix.device;

import cn.com.renberia.phoenix.device.api.IDevice;
import cn.com.renberia.phoenix.device.impl.BarScreen;
import cn.com.renberia.phoenix.device.impl.CompScreen;
import cn.com.renberia.phoenix.device.impl.DeviceServiceCmd;
import cn.com.renberia.phoenix.device.impl.FingerPrint;
import cn.com.renberia.phoenix.device.impl.ICCard;
import cn.com.renberia.phoenix.device.impl.Idr;
import cn.com.renberia.phoenix.device.impl.MiniPrinter;
import cn.com.renberia.phoenix.device.impl.Msf;
import cn.com.renberia.phoenix.device.impl.PinPad;
import cn.com.renberia.phoenix.device.impl.Printer;
import cn.com.renberia.phoenix.device.impl.Satisfaction;
import cn.com.renberia.phoenix.device.impl.Voice;
import cn.com.renberia.phoenix.device.impl.WinPrinter;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.delegate.IDeviceManager;
import cn.com.renberia.phoenix.trade.ui.device.IBarScreen;
import cn.com.renberia.phoenix.trade.ui.device.ICompScreen;
import cn.com.renberia.phoenix.trade.ui.device.IDeviceService;
import cn.com.renberia.phoenix.trade.ui.device.IFp;
import cn.com.renberia.phoenix.trade.ui.device.IIcCard;
import cn.com.renberia.phoenix.trade.ui.device.IIdr;
import cn.com.renberia.phoenix.trade.ui.device.IMiniPrinter;
import cn.com.renberia.phoenix.trade.ui.device.IMsf;
import cn.com.renberia.phoenix.trade.ui.device.IPin;
import cn.com.renberia.phoenix.trade.ui.device.IPrinter;
import cn.com.renberia.phoenix.trade.ui.device.ISatisfaction;
import cn.com.renberia.phoenix.trade.ui.device.IVoice;
import cn.com.renberia.phoenix.trade.ui.device.IWinPrinter;

import org.eclipse.core.runtime.IAdapterFactory;

public class DeviceManager implements IDeviceManager, IAdapterFactory {

	/**
	 * The two arrays are parallel: entry i of types is served by entry i of implementTypes (for
	 * example, IPin at index 2 pairs with PinPad), so both must keep the same length and order.
	 */
	private Class<?>[] types={IPrinter.class,IMsf.class,IPin.class,
			IIdr.class,ISatisfaction.class,IFp.class,IBarScreen.class,
			ICompScreen.class,IVoice.class,IWinPrinter.class,IDeviceService.class,IIcCard.class,IMiniPrinter.class};
	private Class<?>[] implementTypes={Printer.class,Msf.class,PinPad.class,
			Idr.class,Satisfaction.class,FingerPrint.class,BarScreen.class,
			CompScreen.class,Voice.class,WinPrinter.class,DeviceServiceCmd.class,ICCard.class,MiniPrinter.class};
	
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// The match uses identity (==) on Class objects, so only the exact listed interface
		// matches, never a subtype or supertype.
		for(int i=0;i<types.length;i++){
			if(adapterType==types[i]){
				try {
					// This needs a public no-argument constructor, and every request builds a new
					// device object; nothing is cached.
					IDevice idevice=(IDevice)implementTypes[i].newInstance();
					// The cast throws ClassCastException if the adapted object is not a Trade.
					idevice.setTrade((Trade) adaptableObject);
					return idevice;
				} catch (InstantiationException e) {
					throw new RuntimeException("create object error");
				} catch (IllegalAccessException e) {
					throw new RuntimeException("cast error");
				}
			}
		}
		// A type that is not in the list gives null, which the adapter contract reads as "cannot
		// adapt".
		return null;
	}
	@Override
	public Class[] getAdapterList() {
		// This returns the field's own array, so a caller that changes it also changes what
		// getAdapter matches.
		return types;
	}

}
