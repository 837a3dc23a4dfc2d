/*
 * Routes every request through one shared CellComAjaxHttp: screens call getInstances, then call
 * send with a flow address, parameters, method and callback.
 */
package braretro.cellcom.com.cn.net;

import android.content.Context;

import cellcom.com.cn.net.CellComAjaxHttp;
import cellcom.com.cn.net.CellComAjaxParams;
import cellcom.com.cn.net.CellComAjaxResult;
import cellcom.com.cn.net.base.CellComHttpInterface;

/**
 * Sends the screens' requests through the CellCom framework; the callback runs on the main thread.
 */
public class HttpHelper {

	private static HttpHelper instance;
	private final CellComAjaxHttp http = new CellComAjaxHttp();

	private HttpHelper() {
	}

	/**
	 * The context is not used. synchronized stops two first callers from creating two instances,
	 * and later calls return the same one.
	 */
	public static synchronized HttpHelper getInstances(Context context) {
		if (instance == null) {
			instance = new HttpHelper();
		}
		return instance;
	}

	public void send(String url, CellComAjaxParams params, CellComAjaxHttp.HttpWayMode mode,
			CellComHttpInterface.NetCallBack<CellComAjaxResult> callBack) {
		http.send(url, params, mode, callBack);
	}
}
