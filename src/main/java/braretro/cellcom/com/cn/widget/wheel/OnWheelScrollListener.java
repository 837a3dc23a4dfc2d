/*
 * WheelView calls these as a drag or tap scroll starts and ends.
 */
package braretro.cellcom.com.cn.widget.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
