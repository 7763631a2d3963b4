/*
 * Declares IC card operations as a delegate. Every method returns a String and may throw, and all
 * but ICGenF55 take a single request string.
 */
package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * Template can't be used as delegate<br>
 *
 *
 */
public interface IIcCard extends IDelegate {

    /**
     * Shared marker text, so callers and implementations use one exact spelling.
     */
    public static final String SEPARATOR = "<SEPERATOR>";

    /**
     * Same text as DevTypeTag.IC.getValue().
     */
    public static final String DEVICE_TYPE = "ic";

    public String ICPowerOn( String request ) throws Exception;

    public String ICPowerOff( String request ) throws Exception;

    public String ICAppSelect( String request ) throws Exception;

    public String ICReadInfo( String request ) throws Exception;

    public String ICReadLog( String request ) throws Exception;

    /**
     * Takes four separate fields instead of one request string.
     */
    public String ICGenF55( String creditType, String creditSubType, String ioFlag, String fee ) throws Exception;

    public String ICWriteScript( String request ) throws Exception;

    public String ICAppShow( String request ) throws Exception;

    public String GetDealMap( String request ) throws Exception;

    public String ICVerifyARPC( String request ) throws Exception;

}
