/*
 * A ViewPager that also holds a TransitionEffect, which starts as Standard, the enum's only value;
 * setTransitionEffect only stores it, and paging is ViewPager's own.
 */
package braretro.cellcom.com.cn.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ad pager: a ViewPager whose transition effect is chosen with setTransitionEffect; the
 * Standard effect is plain paging.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard
	}

	private TransitionEffect effect = TransitionEffect.Standard;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}
}
