/*
 * Groups FaultBean entries under one system name. It is Parcelable: the name is written first and
 * then the typed fault list. The Parcel constructor reads them back in that order, rebuilding each
 * entry through FaultBean.CREATOR.
 */
package com.renvenix.golo.inspection.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.FaultSysBeanCreator;

public class FaultSysBean implements Parcelable {

	public String sys = "";
	public List<FaultBean> fault = new ArrayList<FaultBean>();
	
	
	public FaultSysBean(String sys, List fault) {
		super();
		this.sys = sys;
		this.fault = fault;
	}
	
	/**
	 * The field initializer has already created the empty list that readTypedList fills.
	 */
	public FaultSysBean(Parcel in){
		sys = in.readString();
		in.readTypedList(fault, FaultBean.CREATOR);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sys);
		dest.writeTypedList(fault);
	}
	
	public static final Parcelable.Creator CREATOR = new FaultSysBeanCreator();
	

	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<FaultBean> getFault_list() {
		return fault;
	}

	public void setFault_list(List fault) {
		this.fault = fault;
	}

	
}
