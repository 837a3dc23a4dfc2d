/*
 * Turns vertical drags at the list's ends into pulls. The header container's layout height is the
 * header pull, and the footer content's bottom margin is the footer pull; both are read and
 * written through the private helpers and never go below zero. onTouchEvent grows or shrinks a
 * pull as the finger moves and sets the hint by comparing the pull with the threshold. On release
 * it either starts a refresh or load and calls the listener, or lets the pull collapse. A refresh
 * holds the header open until stopRefresh.
 */
package braretro.cellcom.com.cn.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import braretro.cellcom.com.cn.R;

/**
 * A ListView with a pull-to-refresh header (row 0) and a load-more footer (the last row). Pulling
 * the header down past its height and letting go calls onRefresh; pulling the footer up past its
 * height and letting go calls onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The header and footer move by the finger's way divided by this. */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * Last finger Y, or -1 while no gesture is being followed.
	 */
	private float mLastY = -1;

	private final View mHeaderContainer;
	private final View mHeaderContent;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final View mHeaderProgress;
	/**
	 * Pulling the header past this height arms a refresh, and the header rests at this height
	 * while refreshing.
	 */
	private final int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private final View mFooterContent;
	private final TextView mFooterHint;
	private final View mFooterProgress;
	/**
	 * The footer pull needed to arm loading, taken from the header content height.
	 */
	private final int mFooterPull;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = header.findViewById(R.id.xlistview_header);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterPull = mHeaderHeight;
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/** The header's "last refreshed" text. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(getResources().getString(R.string.xlistview_header_last_time, time));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// the list took the touch over from a row, which saw the down
			mLastY = ev.getY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement since the previous event, positive downwards; mLastY moves on every event,
			// so pulls follow the finger step by step.
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				// Finger travel is divided by 1.8 and truncated, so a 90 px move grows the header
				// by 50 px.
				setHeaderHeight(headerHeight() + (int) (deltaY / PULL_RATIO));
				if (!mPullRefreshing) {
					// During a refresh the hint is left alone so the loading text stays.
					mHeaderHint.setText(headerHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull() > 0 || deltaY < 0)) {
				// Upward moves give a negative deltaY, so subtracting it grows the margin: a 90 px
				// upward move adds 50.
				setFooterPull(footerPull() - (int) (deltaY / PULL_RATIO));
				mFooterHint.setText(footerPull() > mFooterPull ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Every other masked action releases the pulls and ends tracking: up, cancel, and also a
		// second finger going down or up.
		default:
			mLastY = -1;
			if (headerHeight() > 0) {
				// A refresh starts only once: pulling again while refreshing keeps the running
				// refresh.
				if (mEnablePullRefresh && !mPullRefreshing && headerHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// A running refresh holds the header at its content height so the progress shows;
				// otherwise the header closes.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			if (footerPull() > 0) {
				if (footerPull() > mFooterPull) {
					mPullLoading = true;
					mFooterProgress.setVisibility(View.VISIBLE);
					mFooterHint.setText(R.string.xlistview_header_hint_loading);
					if (mListener != null) {
						mListener.onLoadMore();
					}
				}
				// The footer always snaps back; only its progress and hint show the load.
				setFooterPull(0);
			}
			break;
		}
		// Always passed on, so the list still scrolls and taps rows alongside the pulls.
		return super.onTouchEvent(ev);
	}

	private int headerHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private int footerPull() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, pull);
		mFooterContent.setLayoutParams(lp);
	}
}
