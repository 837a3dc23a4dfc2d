/*
 * Stand-in for afinal's FinalBitmap (the afinal library is not served by any registry here):
 * downloads a picture on a background thread and sets it on the ImageView on the main thread,
 * scaled to the given size when one is given.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;

public class FinalBitmap {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private FinalBitmap() {
	}

	/**
	 * The context is ignored here and no memory or disk cache is kept, so every display call
	 * fetches the picture again; afinal's FinalBitmap caches fetched pictures.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(ImageView imageView, String uri) {
		display(imageView, uri, 0, 0, false);
	}

	public void display(final ImageView imageView, final String uri, final int width, final int height, boolean unused) {
		if (uri == null || uri.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
					conn.setConnectTimeout(10000);
					byte[] data = conn.getInputStream().readAllBytes();
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null && width > 0 && height > 0) {
						bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					}
					final Bitmap shown = bitmap;
					if (shown != null) {
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(shown);
							}
						});
					}
				} catch (Exception e) {
					// A picture that cannot be fetched leaves the view as it is.
				}
			}
		}).start();
	}
}
