/*
 * Opens the merchant-offer list from a signed-in start page and pages it by dragging its XListView
 * header. It also opens single offers to check their fields and pictures. openList waits for the
 * first page of five rows, and pull sends one synthetic drag, then advances the main looper past
 * the screen's delay. tap clicks a row and waits until the detail screen has a title. The last
 * test shows the empty text twice: for a user with no offers, and for a failed request while the
 * server is stopped. The server is then restarted on the same port for later tests.
 */
package braretro.cellcom.com.cn.activity.dhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import braretro.cellcom.com.cn.AppTestSupport;
import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.widget.xlistview.XListView;

/** The merchant offers (商家优惠), a list paged by pulling its header, and one offer. */
@RunWith(RobolectricTestRunner.class)
public class DhbGrzxSjyhTest extends AppTestSupport {

	/** The seed holds 12 offers, 5 on a page. */
	private static DhbGrzxSjyhActivity openList() throws Exception {
		signIn("1001", "13800138000");
		DhbGrzxJbkActivity start = Robolectric.buildActivity(DhbGrzxJbkActivity.class).setup().get();
		start.findViewById(R.id.sjyhtv).performClick();
		DhbGrzxSjyhActivity list = next(start, DhbGrzxSjyhActivity.class);
		waitFor(() -> rows(list) == 5);
		return list;
	}

	private static XListView listView(DhbGrzxSjyhActivity list) {
		return list.findViewById(R.id.listview);
	}

	/** The offers in the list, without the header and footer rows. */
	private static int rows(DhbGrzxSjyhActivity list) {
		// The adapter also counts the header and footer rows, so 2 is subtracted; once the first
		// page has loaded this gives 5.
		return listView(list).getAdapter().getCount() - 2;
	}

	/** Drags the list down by the given pixels from its top, lets go and waits out the screen's delay. */
	private static void pull(DhbGrzxSjyhActivity list, int pixels) {
		XListView view = listView(list);
		// All events share the down time t. Moves go every 10 pixels from y 20 up to 10 + pixels:
		// pull(list, 300) sends 30 moves ending at y 310, and the up event lands there too.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 10 + pixels; y += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 + pixels, MotionEvent.ACTION_UP, 100, 10 + pixels, 0));
		// Two seconds of looper time run whatever the screen posts after release, so callers only
		// wait for the rows the request adds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static DhbGrzxSjyhxqActivity tap(DhbGrzxSjyhActivity list, int row) throws Exception {
		// Position 0 is the header row, so row 1 is the first offer.
		listView(list).performItemClick(null, row, row);
		DhbGrzxSjyhxqActivity offer = next(list, DhbGrzxSjyhxqActivity.class);
		waitFor(() -> text(offer, R.id.tv_title).length() > 0);
		return offer;
	}

	@Test
	public void offersFromTheStartPageByPullingAndOpenWithTheirPictures() throws Exception {
		DhbGrzxSjyhActivity list = openList();
		assertTrue(screenText(listView(list)).contains("春季保养套餐八折\n城东汽车服务中心\n保养\n3月8日\n"));
		pull(list, 300);
		// A pull past the header loads the second page: 5 rows become 10.
		waitFor(() -> rows(list) == 10);

		DhbGrzxSjyhxqActivity offer = tap(list, 1);
		assertEquals("春季保养套餐八折", text(offer, R.id.tv_title));
		assertEquals("城东汽车服务中心", text(offer, R.id.tv_company));
		assertEquals("2014年3月8日", text(offer, R.id.tv_time));
		assertEquals("期限：2014年4月8日前", text(offer, R.id.tv_time2));
		assertEquals("电话：020-00001001", text(offer, R.id.tv_phone));
		assertEquals("地址：广州市天河区中山大道西88号", text(offer, R.id.tv_addr));
		ListView pictures = offer.findViewById(R.id.iv_ad);
		assertEquals(3, pictures.getAdapter().getCount());
		waitFor(() -> pictures.getChildCount() > 0 && ((ImageView) pictures.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void datesShowWithoutLeadingZerosInTheListAndTheOffer() throws Exception {
		DhbGrzxSjyhActivity list = openList();
		ListView view = listView(list);
		List<String> times = new ArrayList<String>();
		for (int i = 1; i <= 5; i++) {
			// Rows are made straight from the adapter because only laid-out rows are children;
			// positions 1 to 5 skip the header at 0.
			View row = view.getAdapter().getView(i, null, view); // as the list makes its rows
			times.add(((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		}
		// 2014-03-08, 2014-10-20, 2014-12-05, 2014-01-10, 2014-11-30
		assertEquals("[3月8日, 10月20日, 12月5日, 1月10日, 11月30日]", times.toString());
		// 2014-12-05 and 2015-01-10
		DhbGrzxSjyhxqActivity offer = tap(list, 3);
		assertEquals("2014年12月5日", text(offer, R.id.tv_time));
		assertEquals("期限：2015年1月10日前", text(offer, R.id.tv_time2));
	}

	@Test
	public void onlyAPullPastTheHeaderLoadsTheNextPageUntilTheLastPage() throws Exception {
		DhbGrzxSjyhActivity list = openList();
		// 60 pixels of drag move the header about 33, which is under its height, so no refresh
		// starts and no update time is set.
		pull(list, 60); // the header follows at 1/1.8 of the way: not past its 60dp height
		assertFalse(screenText(listView(list)).contains("刚刚")); // the time that a refresh sets
		pull(list, 300);
		assertTrue(screenText(listView(list)).contains("上次更新时间：刚刚"));
		waitFor(() -> rows(list) == 10);
		pull(list, 300);
		// The third page holds only the last 2 of 12 offers, and no toast yet; only the pull after
		// it says 数据已加载完 and leaves the count at 12.
		waitFor(() -> rows(list) == 12);
		assertNull(ShadowToast.getTextOfLatestToast());
		pull(list, 300);
		assertEquals("数据已加载完", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(list));
	}

	private static void assertEmptyTextShown() throws Exception {
		DhbGrzxSjyhActivity list = Robolectric.buildActivity(DhbGrzxSjyhActivity.class).setup().get();
		waitFor(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, listView(list).getVisibility());
		assertEquals("暂无商家优惠", text(list, R.id.tv_empty));
	}

	@Test
	public void aReplyWithoutOffersOrAFailedRequestShowsTheEmptyText() throws Exception {
		signIn("9999", "13700137000"); // a user the server does not know gets no offers
		assertEmptyTextShown();
		signIn("1001", "13800138000");
		// The port is kept so that the finally block restarts the server where the app still
		// points, whether or not the assertion passes.
		int port = new URL(server.baseUrl()).getPort();
		server.stop();
		try {
			assertEmptyTextShown();
		} finally {
			server = AppServer.start(port);
		}
	}
}
