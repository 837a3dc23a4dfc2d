/*
 * Adds a Body holding uid and account to the common return code and message; LoginActivity stores
 * both after return code "1".
 */
package braretro.cellcom.com.cn.bean;

/**
 * The login reply; the other screens that read it use only the return code and message.
 */
public class LoginComm extends CommBase {

	private Body body;

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * Static, so Gson can create it without an outer LoginComm instance.
	 */
	public static class Body {
		private String uid;
		private String account;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}
	}
}
