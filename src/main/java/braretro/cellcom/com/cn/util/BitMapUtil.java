/*
 * Resizes a view to the full screen width while keeping a drawable's proportions; the width comes
 * from ContextUtil.getWidth.
 */
package braretro.cellcom.com.cn.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import net.tsz.afinal.FinalBitmap;

public class BitMapUtil {

	/** Sizes the view to the screen's width and the height that the drawable's aspect ratio gives. */
	public static void getImgOpt(Context context, FinalBitmap finalBitmap, View view, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int width = ContextUtil.getWidth(context);
		// The view must already have layout params, for example from being inflated; they are
		// changed and then set back.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		// Multiplying before dividing keeps integer precision: a 1080-pixel screen and a 640×320
		// drawable give 1080 × 320 / 640 = 540.
		params.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		view.setLayoutParams(params);
	}
}
