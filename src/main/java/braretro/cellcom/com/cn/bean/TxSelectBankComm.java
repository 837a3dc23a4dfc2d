/*
 * Carries the bound cards as a list body, next to the common return code and message.
 */
package braretro.cellcom.com.cn.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The bank-card list's reply.
 */
public class TxSelectBankComm extends CommBase {

	/**
	 * Starts empty, so a reply without a body reads as no cards rather than as null.
	 */
	private List<TxSelectBank> body = new ArrayList<TxSelectBank>();

	public List<TxSelectBank> getBody() {
		return body;
	}

	public void setBody(List<TxSelectBank> body) {
		this.body = body;
	}
}
