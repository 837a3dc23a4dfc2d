/*
 * Draws a vertical wheel of adapter texts and turns vertical touches into item changes. Drawing
 * reads currentItem and offset: each row sits one item height from the centre, shifted by offset.
 * Touch handling feeds pixel moves to drag, which passes currentItem on whenever offset reaches
 * half an item, and finishScrolling zeroes offset so the wheel rests on that item. startScrolling
 * and finishScrolling bracket every scroll for the listeners. normalize keeps indices in range,
 * wrapping when cyclic and clamping otherwise.
 */
package braretro.cellcom.com.cn.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the current item sits in the middle band, a drag scrolls the wheel and it
 * settles on the nearest item when let go, a tap on an item above or below scrolls to it. With
 * cyclic scrolling the last item is followed by the first. Scrolling listeners hear when scrolling
 * starts and finishes.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private boolean cyclic;
	private int currentItem;
	/** How far the wheel is dragged from the current item, in pixels (up is positive). */
	private float offset;
	private float lastY;
	private float downY;
	private boolean scrolling;
	private final int itemHeight;
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		bandPaint.setColor(Color.parseColor("#E3EEFB"));
	}

	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCurrentItem(int index) {
		// With no items normalize would take a modulo by zero in the cyclic case, so the call is
		// ignored and currentItem stays.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		currentItem = normalize(index);
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	private int normalize(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The double modulo wraps negatives: with 5 items, -1 gives ((-1 % 5) + 5) % 5 = 4,
			// and 7 gives 2.
			return ((index % count) + count) % count;
		}
		// Clamps instead: with 5 items, -1 gives 0 and 7 gives 4.
		return Math.max(0, Math.min(count - 1, index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, bandPaint);
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		// 5 / 2 + 1 = 3, so rows -3 to 3 are drawn, one beyond each visible edge, so rows slide in
		// while dragging.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (!cyclic && (index < 0 || index >= count)) {
				continue;
			}
			// With itemHeight 40 and offset 10, row 1 sits 30 px below the centre; a positive
			// offset moves every row up.
			float y = center + i * itemHeight - offset;
			boolean middle = Math.abs(y - center) < itemHeight / 2f;
			paint.setColor(middle ? Color.parseColor("#222222") : Color.parseColor("#9A9A9A"));
			paint.setFakeBoldText(middle);
			// Ascent is negative and descent positive, so subtracting half their sum puts the
			// text's vertical centre on y.
			canvas.drawText(adapter.getItemText(normalize(index)), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			// Keeps a parent scroller from taking the gesture over once it sees vertical movement.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
				// the wheel follows the finger from where it went down
				lastY = downY;
				startScrolling();
			}
			if (scrolling) {
				drag(lastY - event.getY());
			}
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (!scrolling) {
				// a tap: the tapped item scrolls to the middle
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				if (rows == 0) {
					return true;
				}
				startScrolling();
				drag(rows * itemHeight);
			}
			// drag has already moved currentItem whenever offset passed half an item, so zeroing
			// offset lands on the nearest item.
			finishScrolling();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				finishScrolling();
			}
			return true;
		default:
			return true;
		}
	}

	private void startScrolling() {
		scrolling = true;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	/** Moves the wheel by the given pixels, passing the current item on at each item's height. */
	private void drag(float pixels) {
		offset += pixels;
		int count = adapter.getItemsCount();
		// Each half item of travel passes currentItem on once and takes a whole item off offset:
		// offset 50 with itemHeight 40 becomes the next item with offset 10. Without cycling this
		// stops at the last item.
		while (offset >= itemHeight / 2f && (cyclic || currentItem < count - 1)) {
			currentItem = normalize(currentItem + 1);
			offset -= itemHeight;
		}
		while (offset <= -itemHeight / 2f && (cyclic || currentItem > 0)) {
			currentItem = normalize(currentItem - 1);
			offset += itemHeight;
		}
		// At a non-cyclic end the loops stop early, so the cap lets the wheel go at most half a
		// row past its first or last item.
		offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
		invalidate();
	}

	private void finishScrolling() {
		offset = 0;
		scrolling = false;
		invalidate();
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
