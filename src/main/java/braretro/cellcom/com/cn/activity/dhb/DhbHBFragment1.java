/*
 * First red-envelope page. On view creation it asks the server for envelope info using the uid
 * from preferences and the ggid from the activity intent. It decodes the reply with Des3 and shows
 * the large picture and the start time. It also stores begintime, bcount and the body array in the
 * "DhbHBData" preferences. It plays a welcome sound and a background animation. Its button stops
 * the sound and broadcasts CurrentId 1 so the pager moves to the next page.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cellcom.com.cn.util.Des3;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;

public class DhbHBFragment1 extends Fragment {

	AnimationDrawable mAnimationDrawable;
	ImageView ivGolo;
	Button ivBtn;
	TextView tvTimes;
	MediaPlayer player;
	private FinalHttp  mHttp;
	private FinalBitmap mBitmap;
	SharedPreferences spp;
	/**
	 * Uses the FinalHttp and FinalBitmap instances shared by the hosting activity.
	 */
	public DhbHBFragment1(FinalHttp mHttp, FinalBitmap mBitmap) {
		this.mHttp =mHttp;
		this.mBitmap =mBitmap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// spp must be set before mInitData, because the request callback writes to it.
		spp =getActivity().getSharedPreferences("DhbHBData",Activity.MODE_PRIVATE);
		// This runs before mInitView assigns ivGolo and tvTimes. The asynchronous callback relies
		// on those fields being set by the time the response arrives.
		mInitData();
		new ScreenAdaptive();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.os_dhb_hb_fragment1, null);
		mInitView(view);
		mInitLitener();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The click handler may already have released the player and set it to null.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void startVibrato(int id) { // 处理声音
		player = MediaPlayer.create(getActivity(), id);
		player.setLooping(false);
		player.start(); // 开始播放
	}

	private void mInitData() {    
		String uid =SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "uid", "");
		Intent intent =getActivity().getIntent();
		String ggid =intent.getStringExtra("ggid");
		// The query is plain concatenation, for example uid "12" and ggid "5" give
		// "uid=12&ggid=5".
		mHttp.get(FlowConsts.DHB_HB_DEFALT_PATH + "uid=" + uid + "&ggid=" + ggid,new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				try {
					// The response body is Des3-encoded text and is decoded before JSON parsing.
					// Any decode or parse exception is caught below and only printed.
					String decryptStr = Des3.decode(t,"YOUR_DES3_KEY");
					JSONObject jsonObject = new JSONObject(decryptStr);
					String returnCode = jsonObject.getString("returnCode");
					// Only returnCode "1" updates the view and preferences; other codes are
					// dropped silently.
					if ("1".equals(returnCode)) {
						SharedPreferences.Editor edit =spp.edit();
						JSONObject body =jsonObject.getJSONArray("body").getJSONObject(0);
						String largepic =body.getString("largepic");
						mBitmap.display(ivGolo, largepic);
						String begintime =body.getString("begintime");
						edit.putString("begintime", begintime);
						String bcount =body.getString("bcount");
						edit.putString("bcount", bcount);
						edit.putString("body", jsonObject.getJSONArray("body").toString());
						SimpleDateFormat  sf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
						Date d;
						try {
						// On success, the display string and the stored begintime switch to the
						// year/month/day form. If parsing fails, the raw server value stays stored
						// and tvTimes is left unchanged.
						d= sf.parse(begintime);
						SimpleDateFormat  s2 = new SimpleDateFormat ("yyyy年MM月dd日 HH:mm:ss");
						String format =s2.format(d);
						tvTimes.setText(format+" 准时抢");
						edit.putString("begintime", format);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Still commits when date parsing failed, but not if a getString call
						// above threw.
						edit.commit();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("of", strMsg);
			}
		});
	}

	private void mInitLitener() {
		ivBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback is stopped and released before switching pages. The field is nulled so
				// onDestroy does not release it again.
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}
				Intent intent = new Intent();
				intent.setAction(DhbHBActivity.INTENT_FILETER_PATH);
				// Page 1 is DhbHBFragment2 in the activity's fragment list.
				intent.putExtra("CurrentId", 1);
				getActivity().sendBroadcast(intent);
			}
		});
	}

	private void mInitView(View view) {
		ivGolo = (ImageView) view.findViewById(R.id.iv_os_dhb_hb_fragment1);
		ivBtn = (Button) view.findViewById(R.id.btn_os_dhb_hb_fragment1);
		tvTimes = (TextView) view.findViewById(R.id.tv_times_os_dhb_hv_fragmnt1);
		LinearLayout ll_bg = (LinearLayout) view
				.findViewById(R.id.os_dhb_hb_bg_liner);
		// The animation list is set as the background, then read back as an AnimationDrawable to
		// start it.
		ll_bg.setBackgroundResource(R.anim.animation__bg_list);
		mAnimationDrawable = (AnimationDrawable) ll_bg.getBackground();
		mAnimationDrawable.start();
		// The welcome sound starts every time this view is built.
		startVibrato(R.raw.welcom_yhb);
	}
}
