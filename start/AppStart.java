import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;
import braretro.cellcom.com.cn.activity.dhb.DhbGrzxJbkActivity;

/**
 * The app's start: the server stand-in on 127.0.0.1, the setting yyw.server pointed at it, and
 * the launcher (金币卡 page) in Robolectric. Prints the texts of each screen that opens and
 * writes target/start-<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Since port 0 leaves the choice to the server, the base URL is read back from it rather
		// than built from yyw.port.
		AppServer server = AppServer.start(Integer.getInteger("yyw.port", 0));
		System.setProperty("yyw.server", server.baseUrl());
		System.out.println("app server stand-in at " + server.baseUrl());
		Activity screen = Robolectric.buildActivity(DhbGrzxJbkActivity.class).setup().get();
		while (screen != null) {
			show(screen);
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The started intent itself is passed to the new activity, so the next screen gets the
			// extras the previous one put in.
			screen = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		server.stop();
	}

	private static void show(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView().getRootView();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(root);
		// The bitmap takes the decor view's laid-out size, which setup() provides by taking the
		// activity through resume and making it visible. NATIVE graphics mode makes the drawing
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getPath());
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with all its children, so hidden parts of
		// a screen print nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
