/*
 * Collects a device's reply (return source, code, message, data blocks, responding IP and device
 * type) and ties it to a Trade. One Token is created per instance and passed to the trade's UI
 * context by lockTrade, unLockTrade and isTradeLocked, so lock, unlock and check all refer to the
 * same lock. The data list starts empty and only grows through addData.
 */
package cn.com.renberia.phoenix.device.operation;

import cn.com.renberia.phoenix.device.message.entity.Data;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.widget.Cover;

import java.util.ArrayList;
import java.util.List;

public class DeviceResponse {
	private String retSource;
	private String retCode;
	private String retMessage;
	private List<Data> datas = new ArrayList<Data>();
	private String respIp;
	private Trade trade;
	private Token token;
	private String deviceType;

	public DeviceResponse(Trade trade) {
		this.trade = trade;
		// Generated once here and never replaced, so every lock call on this object uses the same
		// token.
		token = Token.generate();
	}

	public String getIp() {
		return respIp;
	}

	public void setIp(String responseIp) {
		this.respIp = responseIp;
	}

	public Trade getTrade() {
		return trade;
	}

	public void setTrade(Trade trade) {
		this.trade = trade;
	}

	public String getRetSource() {
		return retSource;
	}

	public void setRetSource(String retSource) {
		this.retSource = retSource;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetMessage() {
		return retMessage;
	}

	public void setRetMessage(String retMessage) {
		this.retMessage = retMessage;
	}

	public void addData(Data data) {
		this.datas.add(data);
	}

	public List<Data> getDatas() {
		return datas;
	}

	/**
	 * Needs a non-null trade from the constructor or setTrade, otherwise NullPointerException; the
	 * cover is always the transparent one.
	 */
	public void lockTrade(boolean isBlocking) {
		this.trade.getUIContext().lock(trade, token, isBlocking, Cover.TRANSPARENCY_COVER);

	}

	public void unLockTrade() {
		this.trade.getUIContext().unlock(trade, token);
	}

	public boolean isTradeLocked() {
		return this.trade.getUIContext().checkLockState(trade, token);
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviseType) {
		this.deviceType = deviseType;
	}
}
