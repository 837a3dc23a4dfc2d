/*
 * Stand-in for afinal's FinalHttp (the afinal library is not served by any registry here):
 * a real HTTP GET on a background thread; onStart, then onSuccess(body) or
 * onFailure(t, code, message), are posted to the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void get(final String url, final AjaxCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + code);
					}
					final String body = new String(conn.getInputStream().readAllBytes(), "UTF-8");
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					final int errorNo = code;
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}

}
