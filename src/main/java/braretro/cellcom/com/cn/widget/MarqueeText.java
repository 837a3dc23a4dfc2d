/*
 * Makes the text scroll as a marquee from construction, with no layout attributes needed.
 */
package braretro.cellcom.com.cn.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line TextView whose text scrolls sideways when it is longer than the view. */
public class MarqueeText extends TextView {

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the scroll forever.
		setMarqueeRepeatLimit(-1);
	}

	/** A marquee only runs on a focused view: this one scrolls without taking the focus. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
