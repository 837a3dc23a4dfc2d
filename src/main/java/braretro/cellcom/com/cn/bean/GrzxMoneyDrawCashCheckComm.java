/*
 * Adds the check's body to the common return code and message; body stays null when the reply has
 * none.
 */
package braretro.cellcom.com.cn.bean;

/**
 * The withdrawal check's reply.
 */
public class GrzxMoneyDrawCashCheckComm extends CommBase {

	private GrzxMoneyDrawCashCheckResult body;

	public GrzxMoneyDrawCashCheckResult getBody() {
		return body;
	}

	public void setBody(GrzxMoneyDrawCashCheckResult body) {
		this.body = body;
	}
}
