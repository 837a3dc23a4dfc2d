/*
 * Holds a whole fault report: the document-structure version, a report type, a language and a list
 * of FaultSysBean groups. It is Parcelable: versionCode, type and language are written first as
 * strings, then the group list. The Parcel constructor reads them back in the same order and
 * rebuilds each group with FaultSysBean.CREATOR.
 */
package com.renvenix.golo.inspection.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.FaultListBeanCreator;

public class FaultListBean implements Parcelable {

	/**
	 * CURR_VERSION is a compile-time constant, so it is already set here even though it is
	 * declared further down.
	 */
	public String versionCode = CURR_VERSION;
	/**
	 * Compared against the three constants below, for example EXAMINATION is "1".
	 */
	public String type = "";
	//车系
	public List fault_sys_list = new ArrayList();
	public String language = "";
	
	//本地诊断 
	public static final String LOCAL_DIAGNOSE = "2";
	//体检
	public static final String EXAMINATION = "1";
	//清除码
	public static final String CLEAN_FAULT = "3";
	//文档结构的版本号 
	public static final String CURR_VERSION = "1";
	

	/**
	 * The given list is stored by reference, not copied.
	 */
	public FaultListBean(String versioncode, String type, String language,
			List faultSysList) {
		super();
		this.versionCode = versioncode;
		this.type = type;
		this.language = language;
		this.fault_sys_list = faultSysList;
	}


	/**
	 * The field initializer has already made fault_sys_list an empty ArrayList, so readTypedList
	 * has a list to fill.
	 */
	public FaultListBean(Parcel in){
		versionCode = in.readString();
		type = in.readString();
		language = in.readString();
		in.readTypedList(fault_sys_list, FaultSysBean.CREATOR);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(versionCode);
		dest.writeString(type);
		dest.writeString(language);
		// writeTypedList needs every element to be Parcelable, but the raw List does not enforce
		// that.
		dest.writeTypedList(fault_sys_list);
	}
	
	public static final Parcelable.Creator CREATOR = new FaultListBeanCreator();

	
	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List getFault_sys_list() {
		return fault_sys_list;
	}

	public void setFault_sys_list(List fault_sys_list) {
		this.fault_sys_list = fault_sys_list;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	
}
