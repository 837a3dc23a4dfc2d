/*
 * Stand-in for afinal's AjaxCallBack (the afinal library is not served by any registry here):
 * the callback of FinalHttp; every method runs on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
