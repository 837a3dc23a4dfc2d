/*
 * Holds a default address choice: a province code and text and a garden code and text, mapped from
 * XML elements by Simple Framework.
 */
package braretro.cellcom.com.cn.bean;

import org.simpleframework.xml.Element;

public class AddrDefaultInfo {
	
	/**
	 * With required = false, parsing still succeeds when an element is absent, and the field stays
	 * null.
	 */
	@Element(required = false)
	private String provCode;
	
	@Element(required = false)
	private String gardenCode;
	
	@Element(required = false)
	private String gardenText;
	
	@Element(required = false)
	private String provText;

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public String getGardenCode() {
		return gardenCode;
	}

	public void setGardenCode(String gardenCode) {
		this.gardenCode = gardenCode;
	}

	public String getGardenText() {
		return gardenText;
	}

	public void setGardenText(String gardenText) {
		this.gardenText = gardenText;
	}

	public String getProvText() {
		return provText;
	}

	public void setProvText(String provText) {
		this.provText = provText;
	}

	
	
	
	
}
