/*
 * Follows the start page's 摇红包 entry to the event list and into DhbHBActivity, a ViewPager of
 * welcome (0), ads (1), countdown (2), shake (3) and ranking (4) pages. phone fakes the media
 * player and adds an accelerometer, so the shake page can listen and shake can feed it readings.
 * Events open either from a list tap or from an intent with explicit extras. Both routes go
 * through show, which keeps the controller in shown, so back can first tear down the previous
 * event, as going back would. The tests cover the opening page for each order type, state and
 * ifwin, the grab answers, the countdown and the ranking.
 */
package braretro.cellcom.com.cn.activity.dhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import braretro.cellcom.com.cn.AppTestSupport;
import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.main.WebViewActivity;
import braretro.cellcom.com.cn.bean.RedPacket;

/** The red-packet list and an event's pages, from the 金币卡 page's 摇红包 entry. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends AppTestSupport {

	/**
	 * Added to the system sensor manager before each test; shake sends its events through this
	 * sensor.
	 */
	private Sensor accelerometer;
	/**
	 * Controller of the event screen opened last, kept so back can tear it down and the last test
	 * can recreate it.
	 */
	private ActivityController<DhbHBActivity> shown;

	@Before
	public void phone() {
		// The shadow player needs media info for every data source it is given; here each source
		// reports a 200 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private static DhbSyzxYQActivity list() throws Exception {
		signIn("1001", "13800138000");
		DhbGrzxJbkActivity start = Robolectric.buildActivity(DhbGrzxJbkActivity.class).setup().get();
		start.findViewById(R.id.yhbtv).performClick();
		DhbSyzxYQActivity list = next(start, DhbSyzxYQActivity.class);
		ListView events = list.findViewById(R.id.lv_os_dhb_syzx_yq);
		waitFor(() -> events.getAdapter() != null);
		return list;
	}

	/** Taps the event in the list (after going back from the event shown before, as a user does). */
	private DhbHBActivity open(DhbSyzxYQActivity list, String title) throws Exception {
		// Ends the previous event first, so its sensor listener and page threads stop; the grab
		// test relies on only one listener being registered.
		back();
		ListView events = list.findViewById(R.id.lv_os_dhb_syzx_yq);
		// Every row with a matching title is clicked; the seeded titles are distinct, so exactly
		// one intent starts.
		for (int i = 0; i < events.getCount(); i++) {
			if (title.equals(((RedPacket) events.getItemAtPosition(i)).getmTitle())) {
				events.performItemClick(null, i, i);
			}
		}
		// Peeking waits for the intent without consuming it, so getNextStartedActivity can still
		// take it below.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return show(shadowOf(list).getNextStartedActivity());
	}

	private DhbHBActivity open(String ggid, String ordertype, String state, String ifwin) {
		back();
		// Skips the list: the four extras alone choose the page the event opens on.
		return show(new Intent(RuntimeEnvironment.getApplication(), DhbHBActivity.class).putExtra("ggid", ggid)
				.putExtra("ordertype", ordertype).putExtra("state", state).putExtra("ifwin", ifwin));
	}

	private DhbHBActivity show(Intent intent) {
		assertEquals(DhbHBActivity.class.getName(), intent.getComponent().getClassName());
		shown = Robolectric.buildActivity(DhbHBActivity.class, intent).setup();
		return shown.get();
	}

	private void back() {
		if (shown != null) {
			// pause, stop and destroy run in the order a finishing screen goes through, which
			// releases the sensor and the page threads.
			shown.pause().stop().destroy();
		}
	}

	private static ViewPager pages(DhbHBActivity event) {
		return event.findViewById(R.id.vpc_os_dhb_hb);
	}

	private static int page(DhbHBActivity event) {
		return pages(event).getCurrentItem();
	}

	/** Welcome, ads and 参与, then the countdown, which turns at once for an event already started. */
	private static void toShakePage(DhbHBActivity event) throws Exception {
		// The start button leads to the ads page, whose button leads to the countdown; an event
		// already started moves on to page 3 at once.
		event.findViewById(R.id.btn_os_dhb_hb_fragment1).performClick();
		waitFor(() -> page(event) == 1);
		event.findViewById(R.id.btn_v_os_dhb_hb_fragment2).performClick();
		waitFor(() -> page(event) == 3);
	}

	/** Shakes the phone; the answer's dialog, or null when a toast answered. */
	private Dialog shake() throws Exception {
		// Both shadows are reset first, so any dialog or toast found below belongs to this shake.
		ShadowDialog.reset();
		ShadowToast.reset();
		// A resting reading, then a sharp jolt: the large change between the two is what the
		// screen's listener takes as a shake.
		for (float[] values : new float[][] { { 0, 0, 9.8f }, { 18, 12, -9.8f } }) {
			shadowOf(sensors()).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
		}
		// Two seconds of looper time let the screen's delayed work after a shake run, so the grab
		// request is made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A dialog carries a win or not-won answer; an already-grabbed answer is a toast only, and
		// then null is returned.
		waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
		return ShadowDialog.getLatestDialog();
	}

	private static String row(ListView list, int position) {
		return screenText(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void listShowsTheEventsNewestFirstAndATapOpensTheEvent() throws Exception {
		DhbSyzxYQActivity list = list();
		ListView events = list.findViewById(R.id.lv_os_dhb_syzx_yq);
		List<String> titles = new ArrayList<String>();
		List<String> ifwin = new ArrayList<String>();
		for (int i = 0; i < events.getCount(); i++) {
			titles.add(((RedPacket) events.getItemAtPosition(i)).getmTitle());
			ifwin.add(((RedPacket) events.getItemAtPosition(i)).getmIfwin());
		}
		assertEquals(Arrays.asList("新春金币红包", "周末限时红包", "开业大吉红包", "积分红包", "话费红包", "国庆红包"), titles);
		// not grabbed: empty while packets remain (the event opens on its first page), N when none are left
		assertEquals(Arrays.asList("", "", "", "Y", "N", "Y"), ifwin);
		// Each row shows the title, then a date-time followed by 红包准时抢.
		assertTrue(row(events, 5).matches("国庆红包\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d红包准时抢\n"));
		DhbHBActivity event = open(list, "国庆红包");
		assertEquals("hb06", event.getIntent().getStringExtra("ggid"));
		// 国庆红包 has ifwin Y, so it opens straight on the ranking page.
		assertEquals(4, page(event));

		// a list request that fails hides the loading view and says so
		ListView ranking = event.findViewById(R.id.os_dhb_syzx_yhb_list);
		waitFor(() -> ranking.getAdapter() != null);
		ShadowToast.reset();
		// Same port kept for the restart in finally; the request made while the server is down
		// must fail, so the toast and the hidden loading view can be checked.
		int port = new URL(server.baseUrl()).getPort();
		server.stop();
		try {
			DhbSyzxYQActivity failed = Robolectric.buildActivity(DhbSyzxYQActivity.class).setup().get();
			assertEquals("网络请求失败...", waitForToast());
			assertEquals(View.GONE, failed.findViewById(R.id.ll_loading).getVisibility());
		} finally {
			server = AppServer.start(port);
		}
	}

	@Test
	public void eventGoesFromWelcomeThroughAdsAndCountdownToAWinTheRankingAndAnAd() throws Exception {
		DhbHBActivity event = open(list(), "开业大吉红包");
		assertEquals(0, page(event));
		waitFor(() -> text(event, R.id.tv_times_os_dhb_hv_fragmnt1).matches("\\d{4}年\\d\\d月\\d\\d日 [\\d:]{8} 准时抢"));
		event.findViewById(R.id.btn_os_dhb_hb_fragment1).performClick();
		waitFor(() -> page(event) == 1);
		ListView ads = event.findViewById(R.id.lv_os_dhb_hb_fragment2);
		waitFor(() -> ads.getAdapter() != null && ads.getCount() == 2);
		// back to the welcome and again to the ads: fetched again, each picture still shown once
		Object adsBefore = ads.getAdapter();
		pages(event).setCurrentItem(0);
		pages(event).setCurrentItem(1);
		waitFor(() -> ads.getAdapter() != adsBefore);
		assertEquals(2, ads.getCount());
		event.findViewById(R.id.btn_v_os_dhb_hb_fragment2).performClick();
		waitFor(() -> page(event) == 3);

		// This event still has packets, so the shake wins, and the dialog names the company and
		// the coins.
		Dialog won = shake();
		String answer = screenText(won.getWindow().getDecorView());
		assertTrue(answer, answer.contains("晨光商贸有限公司\n获得金币\n20.00\n"));
		won.findViewById(R.id.os_dhb_yhb_paihangb_btn).performClick();
		waitFor(() -> page(event) == 4);
		ListView ranking = event.findViewById(R.id.os_dhb_syzx_yhb_list);
		waitFor(() -> ranking.getAdapter() != null);
		// The own rank and amount sit above the list; the ranking holds 3 rows, with phone numbers
		// masked in the middle.
		assertEquals("2", text(event, R.id.os_dhb_syzx_yhb_zj_paiming_text));
		assertEquals("20金币", text(event, R.id.os_dhb_syzx_yhb_zj_hbsize_text));
		assertEquals(3, ranking.getCount());
		assertEquals("1\n137****2222\n30金币\n", row(ranking, 0));
		assertEquals("2\n138****8000\n20金币\n", row(ranking, 1));

		ViewPager ad = event.findViewById(R.id.iv_title_os_dhb_hb_fragment6);
		// A tap on the first ad picture starts WebViewActivity with a url on the test server.
		ad.getChildAt(0).performClick();
		Intent web = shadowOf(event).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith(server.baseUrl()));
	}

	@Test
	public void pageFollowsTheOrderTypeThenTheStateAndIfwin() {
		signIn("1001", "13800138000");
		// Columns: order type, state, ifwin, expected page. For example, order type 1 with state 1
		// opens the countdown (2); state 2 opens the ranking for U but the welcome for an empty
		// ifwin; order type 2 opens the welcome.
		String[][] cases = { { "1", "1", "N", "2" }, { "2", "3", "Y", "0" }, { "1", "2", "U", "4" }, { "1", "2", "", "0" },
				{ "1", "3", "N", "4" } };
		for (String[] c : cases) {
			assertEquals(Arrays.toString(c), Integer.parseInt(c[3]), page(open("hb01", c[0], c[1], c[2])));
		}
	}

	@Test
	public void grabAnswersNotWonWhenNoPacketsRemainAndAlreadyGrabbedAfterAGrab() throws Exception {
		DhbSyzxYQActivity list = list();
		DhbHBActivity event = open(list, "话费红包");
		// 话费红包 has ifwin N, no packets left: the dialog offers only the not-won button, which
		// leads to the ranking.
		toShakePage(event);
		Dialog notWon = shake();
		assertNotNull(notWon.findViewById(R.id.os_dhb_yhb_weihuojiang_btn));
		assertNull(notWon.findViewById(R.id.os_dhb_yhb_paihangb_btn));
		notWon.findViewById(R.id.os_dhb_yhb_weihuojiang_btn).performClick();
		waitFor(() -> page(event) == 4);

		DhbHBActivity grabbed = open(list, "积分红包");
		toShakePage(grabbed);
		// Leaving the shake page and showing it again must re-register without stacking, so
		// exactly one listener remains.
		pages(grabbed).setCurrentItem(4);
		pages(grabbed).setCurrentItem(3); // the shake page shown again listens once
		assertEquals(1, shadowOf(sensors()).getListeners().size());
		assertNull(shake());
		assertEquals("很抱歉，您已抢过红包了!", ShadowToast.getTextOfLatestToast());
		assertNull(shake()); // an answer without a dialog lets the phone be shaken again
		assertEquals("很抱歉，您已抢过红包了!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void countdownShowsTheTimeLeftAndTurnsToTheShakePageAtTheStart() throws Exception {
		list(); // once before, so that the screens open quickly below
		server.reset(); // the seeded times count from now again
		DhbHBActivity event = open(list(), "周末限时红包");
		// Just after the reset the seeded start is still ahead, so the event opens on the
		// countdown.
		assertEquals(2, page(event));
		pages(event).setCurrentItem(1);
		pages(event).setCurrentItem(2); // away to the ads and back
		// Waits for the last ten seconds of the countdown, while the page stays 2 until the start
		// is reached.
		waitFor(() -> text(event, R.id.tv_default_time_os_dhb_hb_fragment3).matches("00:00:0\\d"));
		assertEquals(2, page(event));
		waitFor(() -> page(event) == 3);
		pages(event).setCurrentItem(4); // no countdown left running turns it back to the shake page
		// Real time passes and the looper is drained; the page staying at 4 shows that no
		// countdown remains scheduled.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, page(event));

		// opened again from the list once started, it begins on its first page and a shake wins
		DhbHBActivity started = open(list(), "周末限时红包");
		assertEquals(0, page(started));
		toShakePage(started);
		String answer = screenText(shake().getWindow().getDecorView());
		assertTrue(answer, answer.contains("10.00"));
	}

	@Test
	public void rankingShowsTheOwnRankOrWhyThereIsNone() throws Exception {
		// Executor threads left by other screens are counted first, so the end check compares
		// against this number, not zero.
		long threadsBefore = adRotations();
		// Each user's expected text under the own-rank line: a rank and coins for a winner,
		// otherwise a sentence saying why there is none.
		String[][] users = { { "1001", "13800138000", "2\n20金币\n" }, { "2002", "13722223333", "很遗憾，您没有抢到红包...\n" },
				{ "2004", "13744445555", "很遗憾，您没有去抢红包...\n" }, { "1002", "13900139000", "很遗憾，您没有参与本次活动...\n" } };
		for (String[] user : users) {
			signIn(user[0], user[1]);
			DhbHBActivity event = open("hb06", "1", "3", "");
			ListView ranking = event.findViewById(R.id.os_dhb_syzx_yhb_list);
			waitFor(() -> ranking.getAdapter() != null);
			assertEquals(user[2], screenText((View) event.findViewById(R.id.os_dhb_syzx_yhb_zj_paiming_text).getParent()));
			assertEquals(5, ranking.getCount());
			// The fifth row is a participant who got 0 coins, shown for every user.
			assertEquals("5\n137****5555\n0金币\n", row(ranking, 4));
			// away to the page before and back: fetched again, each row still shown once
			Object shownBefore = ranking.getAdapter();
			ViewPager pages = event.findViewById(R.id.vpc_os_dhb_hb);
			pages.setCurrentItem(3);
			pages.setCurrentItem(4);
			waitFor(() -> ranking.getAdapter() != shownBefore);
			assertEquals(5, ranking.getCount());
		}
		// recreated (a rotation): the pages are made again and the ranking is shown
		shown.recreate();
		ListView ranking = shown.get().findViewById(R.id.os_dhb_syzx_yhb_list);
		waitFor(() -> ranking.getAdapter() != null && ranking.getCount() == 5);
		// the pages' ad rotations, one a page however often it was shown, end with the screen
		back();
		// Threads end after the screen is destroyed, not at once, so the count is awaited rather
		// than asserted.
		waitFor(() -> adRotations() <= threadsBefore);
	}

	/** The live threads of executors (the ad rotations are the screens' only ones). */
	private static long adRotations() {
		// Executors' default thread factory names its threads pool-N-thread-M, so this prefix
		// picks out executor threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
	}
}
