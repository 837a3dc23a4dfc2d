/*
 * Reads the current display width in pixels, which changes when the screen rotates.
 */
package braretro.cellcom.com.cn.util;

import android.content.Context;

public class ContextUtil {

	/** The screen's width in pixels. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
