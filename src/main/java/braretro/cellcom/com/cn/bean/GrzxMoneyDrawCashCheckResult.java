/*
 * Result of a withdrawal check read from XML: registration and card-binding values, ID details,
 * two money amounts as strings, and a list of GrzxCashList options. Every element is optional, so
 * any value missing from the XML stays null.
 */
package braretro.cellcom.com.cn.bean;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class GrzxMoneyDrawCashCheckResult {

	
	@Element(required = false)
	private String ifreg;
	@Element(required = false)
	private String bindcard;
	@Element(required = false)
	private String idcard;
	@Element(required = false)
	private String idname;
	@Element(required = false)
	private String havemoney;
	@Element(required = false)
	private String dcmoney;
	/**
	 * Starts as an empty list, so a new instance returns a non-null, empty list until parsing or
	 * setCashlist fills it. Each parsed option has isOk false, because that flag is not mapped.
	 */
	@ElementList(required = false, type = GrzxCashList.class)
	private List<GrzxCashList> cashlist = new ArrayList<GrzxCashList>();
	
	
	
	
	public String getHavemoney() {
		return havemoney;
	}
	public void setHavemoney(String havemoney) {
		this.havemoney = havemoney;
	}
	public String getDcmoney() {
		return dcmoney;
	}
	public void setDcmoney(String dcmoney) {
		this.dcmoney = dcmoney;
	}
	public String getBindcard() {
		return bindcard;
	}
	public void setBindcard(String bindcard) {
		this.bindcard = bindcard;
	}
	public String getIfreg() {
		return ifreg;
	}
	public void setIfreg(String ifreg) {
		this.ifreg = ifreg;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getIdname() {
		return idname;
	}
	public void setIdname(String idname) {
		this.idname = idname;
	}
	public List<GrzxCashList> getCashlist() {
		return cashlist;
	}
	/**
	 * Stores the given list itself, which may be null.
	 */
	public void setCashlist(List<GrzxCashList> cashlist) {
		this.cashlist = cashlist;
	}



}
