/*
 * Device type tags, where each constant carries the lowercase string that getValue returns; for
 * example, IC gives "ic".
 */
package cn.com.renberia.phoenix.trade.ui.device;

public enum DevTypeTag {
	 MSF("msf"), PIN("pin"), PRT("prt"), FP("fp") , IC("ic"),IDR("idr"),EVAL("eval"),BAR("bar"),COMP("comp") ;
	    private String value ;

	    private DevTypeTag(String value) {
	        this.value = value;
	    }

	    public String getValue() {
	        return value;
	    }

}
