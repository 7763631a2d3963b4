/*
 * Holds one device call: a type, a command, ordered parameter and data lists, and the
 * DeviceResponse to fill from the reply. Entries added later go after those passed to the
 * constructor, and list order is the order createMessage writes the elements.
 */
package cn.com.renberia.phoenix.device.operation;

import cn.com.renberia.phoenix.device.message.entity.Data;
import cn.com.renberia.phoenix.device.message.entity.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A device request carrying named parameters and data blocks; DeviceXmlUtils.createMessage turns
 * it into XML.
 */
public class DeviceRequest {
	private DeviceResponse deviceResponse;
	private String deviceType;
	private String command;
	private List<Parameter> params = new ArrayList<Parameter>();
	private List<Data> datas = new ArrayList<Data>();

	public DeviceRequest(String deviceType, String command, Parameter[] params,
			Data[] datas, DeviceResponse deviceResponse) {
		this.deviceType = deviceType;
		this.command = command;
		// These lists are copies of the caller's arrays. A null array throws
		// NullPointerException.
		this.params = new ArrayList<Parameter>(Arrays.asList(params));
		this.datas = new ArrayList<Data>(Arrays.asList(datas));
		this.deviceResponse = deviceResponse;
	}

	public DeviceResponse getDeviceResponse() {
		return deviceResponse;
	}

	public void setDeviceResponse(DeviceResponse deviceResponse) {
		this.deviceResponse = deviceResponse;
	}

	/**
	 * Returns deviceType, which createMessage writes as the DeviceType element.
	 */
	public String getType() {
		return deviceType;
	}

	public void setType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void addParameter(Parameter paramter) {
		this.params.add(paramter);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this request.
	 */
	public List<Parameter> getParams() {
		return params;
	}

	public void addData(Data data) {
		this.datas.add(data);
	}

	/**
	 * Also the live list; Data blocks are written in this order.
	 */
	public List<Data> getDatas() {
		return datas;
	}

}
