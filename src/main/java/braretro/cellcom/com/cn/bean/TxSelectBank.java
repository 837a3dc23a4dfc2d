/*
 * One bank account read from XML, with an id, an account number, bank info, a type and a memo,
 * plus a selection flag set only in code.
 */
package braretro.cellcom.com.cn.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class TxSelectBank {


	@Element(required = false)
	private String id;
	/**
	 * Stored in full; GrzxTxSelectBankAdapter shows only its last four characters.
	 */
	@Element(required = false)
	private String account;
	@Element(required = false)
	private String accinfo;
	@Element(required = false)
	private String acctype;
	@Element(required = false)
	private String accmemo;
	/**
	 * Not mapped from XML, so it starts false until setCheck is called. The adapter draws a check
	 * mark from it unless its tag is "grzl".
	 */
	private boolean isCheck;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAccinfo() {
		return accinfo;
	}
	public void setAccinfo(String accinfo) {
		this.accinfo = accinfo;
	}
	public String getAcctype() {
		return acctype;
	}
	public void setAcctype(String acctype) {
		this.acctype = acctype;
	}
	public String getAccmemo() {
		return accmemo;
	}
	public void setAccmemo(String accmemo) {
		this.accmemo = accmemo;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
