/*
 * Holds one fault code entry as five strings. It is Parcelable: writeToParcel writes the five
 * strings in a fixed order and the Parcel constructor reads them back in that same order.
 * FaultSysBean uses CREATOR to rebuild lists of these entries.
 */
package com.renvenix.golo.inspection.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.FaultBeanCreator;

public class FaultBean implements Parcelable {
	//故障代码编号
	public String id = "";
	//故障码
	public String code = "";
	//故障描述
	public String fault_description = "";
	//故障状态: 1为偶发码; 0为历史码; 2为当前码
	public String status = "";
	//故障码状态： 0为无法清除; 1为可以清除
	public String clean_status = "";
	
	/**
	 * Stores the arguments as given, so passing null replaces the empty-string defaults.
	 */
	public FaultBean(String id, String code, String fault_description,
			String status, String clean_status) {
		super();
		this.id = id;
		this.code = code;
		this.fault_description = fault_description;
		this.status = status;
		this.clean_status = clean_status;
	}
	
	
	/**
	 * The read order must match writeToParcel exactly. If one is reordered or gets a field the
	 * other lacks, every later value is read into the wrong field.
	 */
	public FaultBean(Parcel in){
		id = in.readString();
		code = in.readString();
		fault_description = in.readString();
		status = in.readString();
		clean_status = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(code);
		dest.writeString(fault_description);
		dest.writeString(status);
		dest.writeString(clean_status);
	}
	
	/**
	 * FaultSysBean passes this creator to readTypedList to rebuild its fault list.
	 */
	public static final Parcelable.Creator CREATOR = new FaultBeanCreator();
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getFault_description() {
		return fault_description;
	}
	public void setFault_description(String fault_description) {
		this.fault_description = fault_description;
	}
	/**
	 * This accessor pair and the clean-status pair below use names that differ from their fields.
	 */
	public String getFault_status() {
		return status;
	}
	public void setFault_status(String status) {
		this.status = status;
	}
	public String getClean_fault_status() {
		return clean_status;
	}
	public void setClean_fault_status(String clean_status) {
		this.clean_status = clean_status;
	}
	
	
}
