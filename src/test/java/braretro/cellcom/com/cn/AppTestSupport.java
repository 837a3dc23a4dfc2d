/*
 * Base class for Robolectric app tests. Before each test the shared AppServer is started on first
 * use, its base URL is published as the yyw.server system property, and its state is reset. The
 * helpers store a signed-in user in shared preferences and pump the main looper until asynchronous
 * replies arrive. They also check which activity a screen started and bring it up, and collect the
 * visible texts for assertions.
 */
package braretro.cellcom.com.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import appserver.AppServer;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;

/**
 * The app's tests run against the server stand-in on 127.0.0.1, which the setting yyw.server
 * points FlowConsts at before any screen loads it; its state is seeded anew for every test.
 */
public abstract class AppTestSupport {

	protected static AppServer server;

	@Before
	public void startServer() throws Exception {
		// The server is static, so every subclass in the same JVM shares one server and the
		// property is set only once; reset still clears its state for each test.
		if (server == null) {
			server = AppServer.start(0);
			System.setProperty("yyw.server", server.baseUrl());
		}
		server.reset();
	}

	/** Stores a signed-in user as the login screen does. */
	protected static void signIn(String uid, String account) {
		SharepreferenceUtil.write(RuntimeEnvironment.getApplication(), SharepreferenceUtil.fileName, "uid", uid);
		SharepreferenceUtil.write(RuntimeEnvironment.getApplication(), SharepreferenceUtil.fileName, "account", account);
	}

	/** Runs the main looper until the condition holds (the HTTP replies come from other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline. Each poll runs pending main-looper work so callbacks posted from
		// the HTTP threads get delivered, then sleeps 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs whatever was posted along with the reply that made the condition
		// true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next toast and returns its text. */
	protected static String waitForToast() throws Exception {
		// Any toast counts, so a toast shown earlier in the same test returns at once.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next screen that the activity started, created and resumed. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		// setup() takes the new activity through create, start and resume with the started intent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Every text on the screen, in layout order, for assertions on what the user sees. */
	protected static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		// A view that isn't VISIBLE hides its whole subtree; children are visited depth-first in
		// child order.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				sb.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					sb.append(screenText(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}
}
