/*
 * Drives the coin screens under Robolectric as a user and the system would. startAs builds the
 * signed-in start page. open and tapOpen build the screen an activity just started and pause the
 * activity beneath it. back finishes a child, hands its result to the parent and resumes the
 * parent. The two maps, keyed by activity instance, tie each built screen to its controller and
 * its request code, so only screens built here can be passed to open or back. settle, toast and
 * submit wait for the progress dialog to close before reading toasts; type, drag and sms forge
 * key, touch and SMS input.
 */
package braretro.cellcom.com.cn.activity.dhb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import braretro.cellcom.com.cn.AppTestSupport;

/** The coin screens' tests: screens opened the way the program opens them, and user input. */
abstract class TxTestSupport extends AppTestSupport {

	private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();
	/** Each open screen's request code (-1: started without asking for a result). */
	private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();

	/** The start page of a signed-in user. */
	DhbGrzxJbkActivity startAs(String uid, String account) {
		// Sign-in must come first: setup() runs create, start and resume in one call, so anything
		// the page reads in those steps has to exist before the build.
		signIn(uid, account);
		ActivityController<DhbGrzxJbkActivity> c = Robolectric.buildActivity(DhbGrzxJbkActivity.class).setup();
		controllers.put(c.get(), c);
		return c.get();
	}

	/** The screen that the activity started (the activity pauses under it); its requests done. */
	<T extends Activity> T open(Activity from, Class<T> type) throws Exception {
		// getNextStartedActivity consumes the intent, so each started screen can be opened once;
		// null means nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		int request = shadowOf(from).getNextStartedActivityForResult().requestCode;
		// Pausing the caller before building the child follows the system order, where the old
		// screen pauses before the new one resumes.
		controllers.get(from).pause();
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.put(c.get(), c);
		requests.put(c.get(), request);
		settle();
		return c.get();
	}

	/** The user taps a view that opens a screen. */
	<T extends Activity> T tapOpen(Activity from, int id, Class<T> type) throws Exception {
		from.findViewById(id).performClick();
		return open(from, type);
	}

	/** The child screen closes: the parent resumes, with the result when it asked for one. */
	void back(Activity child, Activity parent) throws Exception {
		if (!child.isFinishing()) {
			child.finish();
		}
		// Only screens built by open have a request code, so the start page from startAs cannot be
		// the child here.
		int request = requests.get(child);
		if (request >= 0) {
			// The result is delivered before the parent resumes, as the system delivers
			// onActivityResult before onResume.
			shadowOf(parent).callOnActivityResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		controllers.get(parent).resume();
		settle();
	}

	/** Waits until no request is running (its progress dialog is gone). */
	static void settle() throws Exception {
		waitFor(() -> {
			// A dismissed dialog stays in ShadowDialog's list, so isShowing is checked rather than
			// whether the list is empty.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** The next toast (requests done), cleared for the one after. */
	static String toast() throws Exception {
		settle();
		String text = waitForToast();
		// Cleared so the next call waits for a new toast instead of returning this one again.
		ShadowToast.reset();
		return text;
	}

	/** Fills the fields (ids and texts in pairs) and taps the button; returns the toast. */
	static String submit(Activity a, int button, Object... fields) throws Exception {
		// Pairs: submit(a, b, R.id.x, "1", R.id.y, "2") sets x to "1" and y to "2"; fields not
		// listed keep the text from earlier submits.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		ShadowToast.reset();
		a.findViewById(button).performClick();
		return toast();
	}

	/** Taps the view and types the digits on the keyboard. */
	static void type(View v, String digits) {
		v.performClick();
		for (char c : digits.toCharArray()) {
			// The key code is KEYCODE_0 plus the digit, so '7' gives KEYCODE_7; only the
			// characters 0 to 9 map to digit keys.
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
		}
	}

	/** A finger drags the view from one height to another. */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves, 10 ms apart: a drag from 100 to 300 moves through 120, 140,
			// … 300.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** An incoming SMS as the phone network delivers it: a GSM SMS-DELIVER PDU in UCS-2. */
	static Intent sms(String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0, 0x04, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0 });
		byte[] ud = text.getBytes("UTF-16BE");
		// For UCS-2 the length counts bytes, so "验证码1234" (7 characters) writes 14.
		pdu.write(ud.length);
		pdu.write(ud);
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() })
				.putExtra("format", "3gpp");
	}
}
