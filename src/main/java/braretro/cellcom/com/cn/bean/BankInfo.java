/*
 * A plain holder for one bank's name and type, read and written only through its getters and
 * setters.
 */
package braretro.cellcom.com.cn.bean;

/**
 * A bank in the bank wheel: its display name and its card type.
 */
public class BankInfo {

	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
