/*
 * Base for the reply beans. Screens read a reply as a subclass with Gson and compare
 * getReturnCode() with "1" for success, showing getReturnMessage() otherwise.
 */
package braretro.cellcom.com.cn.bean;

/**
 * The return code and message that every reply of the app's server carries.
 */
public class CommBase {

	private String returnCode;
	private String returnMessage;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}
}
