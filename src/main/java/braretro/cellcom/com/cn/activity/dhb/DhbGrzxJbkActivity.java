/*
 * The account menu screen shows the stored account and sends each of its six entries to a screen
 * through one click handler. onCreate builds the frame and then opens LoginActivity on top when no
 * uid is stored. This screen stays underneath, and onResume rereads the account each time the
 * screen comes back to the front, so the label shows what a login has just stored.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;
import braretro.cellcom.com.cn.activity.welcome.LoginActivity;
import braretro.cellcom.com.cn.util.CommonUtils;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;

/**
 * 金币卡, the app's menu and start: the signed-in account and the entries to the app's screens.
 * With no stored uid it opens the login screen first.
 */
public class DhbGrzxJbkActivity extends ActivityFrame implements View.OnClickListener {

	private TextView accounttv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody2();
		HideupdateSet();
		AppendMainBody(R.layout.os_dhb_grzx_jbk_activity);
		isShowSlidingMenu(false);
		SetTopBarTitle(getResources().getString(R.string.os_dhb_grzx_jbk));
		accounttv = (TextView) findViewById(R.id.accounttv);
		// All six entries share this activity as listener; onClick tells them apart by view id.
		int[] entries = { R.id.yhbtv, R.id.txtv, R.id.yhktv, R.id.szzfmmtv, R.id.xgzfmmtv, R.id.sjyhtv };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		// An empty uid and a missing one both read as "" here, so either sends the user to log in.
		if (SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "uid", "").equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		accounttv.setText("账号：" + SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "account", ""));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		if (id == R.id.yhbtv) {
			intent = new Intent(this, DhbSyzxYQActivity.class);
		} else if (id == R.id.txtv) {
			intent = new Intent(this, DhbGrzxTxActivity.class);
		} else if (id == R.id.yhktv) {
			// The marker is set before the target screen starts, so code that reads
			// getCurrentChildMenuActivity sees which entry opened it; both pay-password entries
			// set "zfmm".
			CommonUtils.setCurrentChildMenuActivity("yhk");
			intent = new Intent(this, DhbGrzxTxSelectBankCardActivity.class).putExtra("tag", "grzl");
		} else if (id == R.id.szzfmmtv) {
			CommonUtils.setCurrentChildMenuActivity("zfmm");
			intent = new Intent(this, DhbGrzxTxSetPayPwdActivity.class);
		} else if (id == R.id.xgzfmmtv) {
			CommonUtils.setCurrentChildMenuActivity("zfmm");
			intent = new Intent(this, DhbGrzxTxModifyPayPwdActivity.class);
		} else {
			// Any other id lands here, in practice sjyhtv, so a new entry needs its own branch
			// above this else.
			intent = new Intent(this, DhbGrzxSjyhActivity.class);
		}
		startActivity(intent);
	}
}
