/*
 * Carries the inputs of one diagnosis request: the car record file path, a serial number, the
 * mode, the model version, a location and the user's id and token. It is a plain holder with no
 * checks; every field is set either through the eight-argument constructor or one setter at a
 * time.
 */
package com.renvenix.golo.inspection.model;

/**
 * 诊断字符串内容
 * 
 *
 */
public class DiagModel {
	/**
	 * car record file path
	 */
	private String filePath;
	/**
	 * onlyid
	 */
	private String serialNo;
	/**
	 * 1:快速诊断;2:全车诊断
	 */
	private int mode;
	
	/**
	 * 车型版本号
	 */
	private String version;
	
	/**
	 * Latitude and longitude are kept as strings and never checked as numbers.
	 */
	private String latitude;
	private String longitude;
	private String userId;
	private String token;
	
	
	

	/**
	 * Version comes fourth in the argument list but is assigned last; all eight fields are set
	 * either way.
	 */
	public DiagModel(String filePath, String serialNo, int mode, String version, String latitude,
			String longitude, String userId, String token) {
		super();
		this.filePath = filePath;
		this.serialNo = serialNo;
		this.mode = mode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.userId = userId;
		this.token = token;
		this.version = version;
	}
	
	/**
	 * Leaves every string null and mode 0, which is neither of the two documented modes 1 and 2.
	 */
	public DiagModel() {
		super();
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Includes all eight fields, the token among them.
	 */
	@Override
	public String toString() {
		return "DiagModel [filePath=" + filePath + ", serialNo=" + serialNo
				+ ", mode=" + mode + ", version=" + version + ", latitude="
				+ latitude + ", longitude=" + longitude + ", userId=" + userId
				+ ", token=" + token + "]";
	}


}
