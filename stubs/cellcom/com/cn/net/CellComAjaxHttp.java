/*
 * Stand-in for the maker's cellcom.com.cn.net.CellComAjaxHttp (not served by any registry here):
 * a real form POST on a background thread; onStart runs before it, onSuccess(result) or
 * onFailure(t, message) afterwards, both on the main thread.
 */
package cellcom.com.cn.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cellcom.com.cn.net.base.CellComHttpInterface;

public class CellComAjaxHttp {

	public enum HttpWayMode {
		POST
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void send(final String url, final CellComAjaxParams params, HttpWayMode mode,
			final CellComHttpInterface.NetCallBack<CellComAjaxResult> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.toForm().getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					final CellComAjaxResult result = new CellComAjaxResult(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, "网络请求失败");
						}
					});
				}
			}
		}).start();
	}

}
