/*
 * Item count and item text by index, asked for on every draw.
 */
package braretro.cellcom.com.cn.widget.wheel;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItemText(int index);
}
