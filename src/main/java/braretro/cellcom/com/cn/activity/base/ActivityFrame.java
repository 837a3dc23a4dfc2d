/*
 * Builds the shared screen frame. onCreate sets the os_frame layout and wires the back button to
 * finish() and the menu button to DhbGrzxJbkActivity. Subclasses then call AppendTitleBody2 or
 * AppendTitleBody8_3 and AppendMainBody to fill the frame. Every other method here looks up views
 * in os_frame, so a subclass must call super.onCreate before any of them.
 */
package braretro.cellcom.com.cn.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.dhb.DhbGrzxJbkActivity;

/**
 * The screens' frame: a title bar with a back button, the title, the menu button (which opens the
 * app's menu, the 金币卡 page) and the update/settings button, above the screen's own layout.
 */
public class ActivityFrame extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.os_frame);
		findViewById(R.id.frame_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.frame_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new DhbGrzxJbkActivity on top of the stack; no intent flags
				// bring back an existing one.
				startActivity(new Intent(ActivityFrame.this, DhbGrzxJbkActivity.class));
			}
		});
	}

	/** Inflates the screen's layout under the title bar. */
	public void AppendMainBody(int layoutId) {
		// attachToRoot true adds the inflated views straight into frame_body, so the returned view
		// is not needed.
		getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.frame_body), true);
	}

	/** The title bar with the update/settings button. */
	public void AppendTitleBody2() {
		showTitleBar(R.color.frame_title_bg);
		findViewById(R.id.frame_set).setVisibility(View.VISIBLE);
	}

	/** The red-packet screens' title bar. */
	public void AppendTitleBody8_3() {
		showTitleBar(R.color.frame_title_bg_hb);
		// Same bar in the red-packet color; frame_set is hidden here, so no HideupdateSet call is
		// needed afterwards.
		findViewById(R.id.frame_set).setVisibility(View.GONE);
	}

	/**
	 * Shared by both title variants: it sets the bar's background color and makes the bar visible.
	 */
	private void showTitleBar(int colorId) {
		View bar = findViewById(R.id.frame_title_bar);
		bar.setBackgroundResource(colorId);
		bar.setVisibility(View.VISIBLE);
	}

	public void HideupdateSet() {
		findViewById(R.id.frame_set).setVisibility(View.GONE);
	}

	public void isShowSlidingMenu(boolean show) {
		findViewById(R.id.frame_menu).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void SetTopBarTitle(String title) {
		((TextView) findViewById(R.id.frame_title)).setText(title);
	}
}
