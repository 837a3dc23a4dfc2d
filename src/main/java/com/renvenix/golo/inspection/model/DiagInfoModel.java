/*
 * Holds the raw byte values reported for one diagnosed system: its identifier, type, state and
 * fault count, plus five lists with one entry per fault. Nothing is parsed or checked; each value
 * is stored as given. The add methods append to the lists one entry at a time, and nothing here
 * keeps the lists the same length. The getters return the live lists, so a caller's changes show
 * up in this object.
 */
package com.renvenix.golo.inspection.model;

import java.util.ArrayList;

public class DiagInfoModel {
	
	private byte [] sysID;
	private byte sysType;
	private byte [] faultNumber;
	private byte sysState;
	
	/**
	 * The lists start empty, so their getters return null only after a setter has been given null.
	 */
	private ArrayList<byte[]> faultIDs = new ArrayList<byte[]>();
	private ArrayList<byte[]> faultStates =new ArrayList<byte[]>();
	private ArrayList<byte[]> faultLengths = new ArrayList<byte[]>();
	private ArrayList<byte[]> faultStrs = new ArrayList<byte[]>();
	/**
	 * Holds boxed Byte values; addFaultCurrentState autoboxes each byte it is given.
	 */
	private ArrayList<Byte> faultCurrentState = new ArrayList<Byte>();

	public byte[] getSysID() {
		return sysID;
	}
	public void setSysID(byte[] sysID) {
		this.sysID = sysID;
	}
	public byte getSysType() {
		return sysType;
	}
	public void setSysType(byte sysType) {
		this.sysType = sysType;
	}
	public byte[] getFaultNumber() {
		return faultNumber;
	}
	public void setFaultNumber(byte[] faultNumber) {
		this.faultNumber = faultNumber;
	}
	public ArrayList<byte[]> getFaultIDs() {
		return faultIDs;
	}
	public void addFaultID(byte[] faultIDs) {
		this.faultIDs.add(faultIDs);
	}
	/**
	 * Takes a raw ArrayList, so element types are not checked here; the list is kept by reference,
	 * not copied. The other raw-list setters below work the same way.
	 */
	public void setFaultIDs(ArrayList faultIDs) {
		this.faultIDs = faultIDs;
	}
	public ArrayList<byte[]> getFaultStates() {
		return faultStates;
	}
	public void addfaultState(byte[] faultStates) {
		this.faultStates.add(faultStates);
	}
	public void setFaultStates(ArrayList faultStates) {
		this.faultStates = faultStates;
	}
	public ArrayList<byte[]> getFaultLengths() {
		return faultLengths;
	}
	public void addFaultLength(byte[] faultLengths) {
		this.faultLengths.add(faultLengths);
	}
	public void setFaultLengths(ArrayList faultLengths) {
		this.faultLengths = faultLengths;
	}
	public ArrayList<byte[]> getFaultStrs() {
		return faultStrs;
	}
	public void addFaultStr(byte[] faultStrs) {
		this.faultStrs.add(faultStrs);
	}
	public void setFaultStrs(ArrayList faultStrs) {
		this.faultStrs = faultStrs;
	}

	/**
	 * @return the sysState
	 */
	public byte getSysState() {
		return sysState;
	}
	/**
	 * @param sysState the sysState to set
	 */
	public void setSysState(byte sysState) {
		this.sysState = sysState;
	}
	public void addFaultCurrentState(byte faultCurrentState) {
		this.faultCurrentState.add(faultCurrentState);
	}
	public void setFaultCurrentState(ArrayList faultCurrentState) {
		this.faultCurrentState = faultCurrentState;
	}
	public ArrayList<Byte> getFaultCurrentState() {
		return faultCurrentState;
	}
	

}
