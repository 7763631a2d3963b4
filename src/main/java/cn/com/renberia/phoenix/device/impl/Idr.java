/*
 * Drives an identity card reader through commands sent under the device name "idr", and keeps the
 * last card read in instance fields. readCard sends ReadCard, splits the pipe-separated reply into
 * thirteen fields and stores them still encoded. Each call to the getters decodes the Base64 text
 * fields (name, sex, nation, address, department, reserve, appAddress) and the photo data.
 * Birthday, id, the dates and the photo path are returned as received. loopStart runs ReadCard
 * repeatedly through one static loop manager shared by every instance, and loopStop halts it.
 */
package cn.com.renberia.phoenix.device.impl;

import cn.com.renberia.phoenix.device.AbstractDevice;
import cn.com.renberia.phoenix.device.LoopDevCmd;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.device.utils.DeviceXmlUtils;
import cn.com.renberia.phoenix.trade.ui.device.IAfterCmdAction;
import cn.com.renberia.phoenix.trade.ui.device.IIdr;
import org.apache.commons.codec.binary.Base64;

/**
 * 身份证阅读器实现类
 * 
 * 
 */
public class Idr extends AbstractDevice implements IIdr {

	private final String CLOSE = "Close";
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 民族
	 */
	private String nation;
	/**
	 * 出生日期
	 */
	private String birthday;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 证件号码
	 */
	private String id;
	/**
	 * 领证机关
	 */
	private String department;
	/**
	 * 起始日期
	 */
	private String startDate;
	/**
	 * 终止日期
	 */
	private String endDate;
	/**
	 * 保留字段
	 */
	private String reserve;
	private String appAddress;
	private String photoPath;
	/**
	 * 彩色照片数据流
	 */
	private String photoData;
	
	/**
	 * 身份证正面扫描照片数据
	 */
	private String frontphotoData;
	
	/**
	 * 身份证背面扫描照片数据
	 */
	private String backphotoData;
	
	/**
	 * A regex character class matching a literal pipe, since a bare "|" passed to split would be
	 * read as an alternation of empty patterns.
	 */
	private static final String SEPARATOR = "[|]";
	private static final String PHOTO_DATA_SEPRATOR = ";;";
	/**
	 * Static, so all Idr instances share it; loopStart replaces it and loopStop halts whichever
	 * loop is current.
	 */
	private static LoopDevCmd loopManager;

	public String open() {
		return null;
	}

	public String close() throws Exception {
		DeviceResponse resp = addDevCmdTask("idr", CLOSE, null);
		String info = DeviceXmlUtils.parseResponse(resp);
		// A null parse result becomes an empty string, so close never returns null.
		if( info != null ){
			return info;
		} 
		return "";
		
	}

	public void readCard() throws Exception {
		DeviceResponse resp = addDevCmdTask("idr", "ReadCard",
				new String[] { "" });

		String info = DeviceXmlUtils.parseResponse(resp);
		// With no reply, the values from an earlier read stay in the fields.
		if( info == null ){
			return ;
		} 
		// The -1 limit keeps trailing empty fields, so "a|b|" splits to ["a","b",""] and each
		// field stays at its fixed index.
		String[] idrInfo = info.split(SEPARATOR, -1);

		this.name = idrInfo[0];
		this.sex = idrInfo[1];
		this.nation = idrInfo[2];
		this.birthday = idrInfo[3];
		this.address = idrInfo[4];
		this.id = idrInfo[5];
		this.department = idrInfo[6];
		this.startDate = idrInfo[7];
		this.endDate = idrInfo[8];
		this.reserve = idrInfo[9];
		this.appAddress = idrInfo[10];
		this.photoPath = idrInfo[11];
		
		
		// Field 12 holds either one photo string or three joined by ";;" as portrait, front scan
		// and back scan. For example, "P;;F;;B" gives photoData "P", frontphotoData "F" and
		// backphotoData "B".
		if(idrInfo[12].contains(PHOTO_DATA_SEPRATOR)) {
			String[] tmpData = idrInfo[12].split(PHOTO_DATA_SEPRATOR);
			this.photoData = tmpData[0];
			this.frontphotoData = tmpData[1];
			this.backphotoData = tmpData[2];
		} else {
			// Front and back fields are not touched here, so they keep what an earlier read
			// stored.
			this.photoData = idrInfo[12];
		}

	}

	public String waitReadCard() {

		return null;
	}

	public String exportPhoto(String photoPath) {

		return null;
	}

	public String getName() {
		if( name != null  && !"".equals(name) ){
			// Decodes on every call and builds the text with the platform default charset; null
			// and empty values are returned unchanged.
			return new String(Base64.decodeBase64(name.getBytes()));
		}
		return name;
	}

	public String getSex() {
		if( sex != null && !"".equals(sex) ){
			return new String(Base64.decodeBase64(sex.getBytes()));
		}
		return sex;
	}

	public String getNation() {
		if( nation != null && !"".equals(nation)){
			return new String(Base64.decodeBase64(nation.getBytes()));
		}
		return nation;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		if( address != null && !"".equals(address) ){
			return new String(Base64.decodeBase64(address.getBytes()));
		}
		return address;
	}

	public String getID() {
		return id;
	}

	public String getDepartment() {
		if( department != null && !"".equals(department)  ){
			return new String(Base64.decodeBase64(department.getBytes()));
		}
		return department;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getReserve() {
		if( reserve != null && !"".equals(reserve) ){
			return new String(Base64.decodeBase64(reserve.getBytes()));
		}
		return reserve;
	}

	public String getAppAddress() {
		if( appAddress != null && !"".equals(appAddress)  ){
			return new String(Base64.decodeBase64(appAddress.getBytes()));
		}
		return appAddress;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public byte[] getPhotoData() {
		if( photoData != null  && !"".equals(photoData) ){
			return Base64.decodeBase64(photoData.getBytes());
		}
		// An empty stored string yields an empty byte array, while null stays null.
		return photoData == null ? null : photoData.getBytes() ;
	}

	public String getPhotoDataStr() {
		// Returns the stored text still Base64-encoded.
		return photoData;
	}

	public void loopStop() {
		if (loopManager != null) {
			loopManager.stopLoop();
		}
	}

	public void loopStart(String methodName, String[] params,
			IAfterCmdAction action) throws Exception {
		// The caller's method name and parameters are replaced, so the loop always runs ReadCard
		// with one empty parameter.
		methodName = "ReadCard";
		params = new String[] { "" };
		// Stops the loop already held in the static field before the new one is stored there.
		this.loopStop();
		loopManager = startLoopDevCmdTask("idr", methodName, params,
				null, 0, action);
	}

	@Override
	public void resetDevCmdParams(String[] params) {
		
	}

	@Override
	public byte[] getFrontPhotoData() {
		// Unlike getPhotoData, an empty value gives null here rather than an empty array.
		if(frontphotoData != null && !"".equals(frontphotoData)) {
			return Base64.decodeBase64(frontphotoData.getBytes());
		}
		return null;
	}

	@Override
	public byte[] getBackPhotoData() {
		if(backphotoData != null && !"".equals(backphotoData)) {
			return Base64.decodeBase64(backphotoData.getBytes());
		}
		
		return null;
	}

}
