/*
 * Drives the login screen and the 金币卡 start page in Robolectric against the server that the
 * support class runs. The first three tests start signed out and reach LoginActivity from a
 * freshly built start page. They fill both fields through submit, then check what a login leaves
 * in the shared preferences, the toast and whether the screen finished. The last test stores a
 * sign-in first, so the start page opens no login screen and each entry starts its own screen.
 */
package braretro.cellcom.com.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import braretro.cellcom.com.cn.AppTestSupport;
import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.dhb.DhbGrzxJbkActivity;
import braretro.cellcom.com.cn.activity.dhb.DhbGrzxSjyhActivity;
import braretro.cellcom.com.cn.activity.dhb.DhbGrzxTxActivity;
import braretro.cellcom.com.cn.activity.dhb.DhbGrzxTxModifyPayPwdActivity;
import braretro.cellcom.com.cn.activity.dhb.DhbGrzxTxSelectBankCardActivity;
import braretro.cellcom.com.cn.activity.dhb.DhbGrzxTxSetPayPwdActivity;
import braretro.cellcom.com.cn.activity.dhb.DhbSyzxYQActivity;
import braretro.cellcom.com.cn.activity.welcome.LoginActivity;
import braretro.cellcom.com.cn.util.CommonUtils;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;

/** The start (金币卡 page) and login. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends AppTestSupport {

	/**
	 * Reads from the same preference file the app writes at login; the isEmpty checks rely on an
	 * unset key coming back as an empty string, since null would throw there.
	 */
	private static String stored(String key) {
		return SharepreferenceUtil.readString(RuntimeEnvironment.getApplication(), SharepreferenceUtil.fileName, key);
	}

	/**
	 * A signed-out start page built with setup launches the login screen, and next turns that
	 * started intent into the LoginActivity under test.
	 */
	private static LoginActivity loginFromStart() {
		DhbGrzxJbkActivity start = Robolectric.buildActivity(DhbGrzxJbkActivity.class).setup().get();
		return next(start, LoginActivity.class);
	}

	private static void submit(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.accountet)).setText(account);
		((EditText) login.findViewById(R.id.pwdet)).setText(password);
		login.findViewById(R.id.loginbtn).performClick();
	}

	@Test
	public void goodLoginFromTheStartStoresUidAndAccountAndReturns() throws Exception {
		LoginActivity login = loginFromStart();
		submit(login, "13800138000", "123456");
		// The reply arrives asynchronously, so the stored uid and account are read only once the
		// screen is finishing.
		waitFor(login::isFinishing);
		assertEquals("1001", stored("uid"));
		assertEquals("13800138000", stored("account"));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
		LoginActivity login = loginFromStart();
		submit(login, "13800138000", "000000");
		assertEquals("账号或密码错误", waitForToast());
		assertTrue(!login.isFinishing() && stored("uid").isEmpty());
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = loginFromStart();
		submit(login, "", "123456");
		// The account is checked before the password, each refused by a toast alone: no screen
		// starts and no uid is stored.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		submit(login, "13800138000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(stored("uid").isEmpty());
	}

	@Test
	public void signedInStartShowsTheAccountAndOpensEachEntry() {
		signIn("1001", "13800138000");
		DhbGrzxJbkActivity start = Robolectric.buildActivity(DhbGrzxJbkActivity.class).setup().get();
		assertNull(shadowOf(start).getNextStartedActivity());
		assertTrue(screenText(start.getWindow().getDecorView()).contains("账号：13800138000"));
		int[] entries = { R.id.yhbtv, R.id.txtv, R.id.yhktv, R.id.szzfmmtv, R.id.xgzfmmtv, R.id.sjyhtv };
		Class<?>[] screens = { DhbSyzxYQActivity.class, DhbGrzxTxActivity.class, DhbGrzxTxSelectBankCardActivity.class,
				DhbGrzxTxSetPayPwdActivity.class, DhbGrzxTxModifyPayPwdActivity.class, DhbGrzxSjyhActivity.class };
		// The two arrays are parallel: click i must start screens[i], and getNextStartedActivity
		// consumes each intent, so every check sees only its own click.
		for (int i = 0; i < entries.length; i++) {
			start.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		}
		// A second click on the bank card entry checks that it also passes tag grzl and records
		// yhk as the current child menu.
		start.findViewById(R.id.yhktv).performClick();
		assertEquals("grzl", shadowOf(start).getNextStartedActivity().getStringExtra("tag"));
		assertEquals("yhk", CommonUtils.getCurrentChildMenuActivity());
	}
}
