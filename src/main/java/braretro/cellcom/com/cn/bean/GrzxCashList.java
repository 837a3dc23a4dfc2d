/*
 * One withdrawal option read from XML, with the allowed amount and the required cost as strings.
 */
package braretro.cellcom.com.cn.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GrzxCashList implements Serializable {

	@Element(required = false)
	private String allownum;
	@Element(required = false)
	private String neednum;
	
	private boolean isOk;

	public String getAllownum() {
		return allownum;
	}

	public void setAllownum(String allownum) {
		this.allownum = allownum;
	}

	public String getNeednum() {
		return neednum;
	}

	public void setNeednum(String neednum) {
		this.neednum = neednum;
	}

	public boolean isOk() {
		return isOk;
	}

	public void setOk(boolean isOk) {
		this.isOk = isOk;
	}
	
	

}
