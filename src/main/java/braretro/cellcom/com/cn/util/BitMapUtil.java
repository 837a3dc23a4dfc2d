package braretro.cellcom.com.cn.util;

import android.content.Context;
import android.view.View;

import net.tsz.afinal.FinalBitmap;

public class BitMapUtil {

	public static void getImgOpt(Context context, FinalBitmap finalBitmap, View view, int resId) {
	}
}
