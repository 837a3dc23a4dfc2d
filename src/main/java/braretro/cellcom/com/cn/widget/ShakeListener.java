/*
 * A caller creates it with a context, sets an OnShakeListener, calls start() to register for
 * accelerometer readings, and calls stop() to unregister. Each reading is compared with the
 * previous one kept in last. The first reading after start(), or after a shake, only becomes the
 * new baseline.
 */
package braretro.cellcom.com.cn.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from start() to stop() and calls OnShakeListener.onShake() when
 * the acceleration changes between two readings by more than a threshold (the phone is shaken).
 */
public class ShakeListener implements SensorEventListener {

	/** The change of acceleration (m/s²) between two readings that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 15f;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * The previous reading's x, y and z; null means the next reading is only stored, not compared.
	 */
	private float[] last;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		last = null;
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer nothing registers, and no shake is ever reported.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		if (last != null) {
			float dx = values[0] - last[0];
			float dy = values[1] - last[1];
			float dz = values[2] - last[2];
			// This is the distance between the two acceleration vectors: (0, 0, 9.8) followed by
			// (12, 0, -1) gives √(144 + 116.64) ≈ 16.1, above 15, so it counts as a shake. With no
			// listener set, a large change just becomes the new baseline.
			if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD && onShakeListener != null) {
				// The shaking reading is not kept, so the next reading starts a fresh baseline,
				// and the same movement cannot fire again against an old reading.
				last = null;
				onShakeListener.onShake();
				return;
			}
		}
		last = new float[] { values[0], values[1], values[2] };
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
