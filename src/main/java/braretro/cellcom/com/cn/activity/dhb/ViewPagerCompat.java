/*
 * A ViewPager that adds nothing; its (Context, AttributeSet) constructor lets layouts inflate it
 * by class name.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerCompat extends ViewPager {

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
