package braretro.cellcom.com.cn.widget;

import android.content.Context;

public class ShakeListener {

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void setOnShakeListener(OnShakeListener listener) {
	}
}
