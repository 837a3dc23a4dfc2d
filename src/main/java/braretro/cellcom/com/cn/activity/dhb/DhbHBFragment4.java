/*
 * Runs a shake-to-grab red-packet screen with an auto-advancing ad banner above it. Each time the
 * page becomes visible, setUserVisibleHint calls initView, then initListner, then getadv. initView
 * binds views and creates a fresh ShakeListener, initListner starts it, and getadv builds banner
 * pages from cached JSON and starts the timer. A shake plays an animation, a sound and a vibration
 * and pauses listening, and two seconds later getHttp asks the server for a result and shows a
 * toast or dialog. Listening is re-armed after each outcome unless a dialog button has set the
 * static shakeState to 2.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cellcom.com.cn.util.Des3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.main.WebViewActivity;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.util.BitMapUtil;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;
import braretro.cellcom.com.cn.widget.ShakeListener;
import braretro.cellcom.com.cn.widget.ShakeListener.OnShakeListener;
import braretro.cellcom.com.cn.widget.jazzyviewpager.JazzyViewPager;
import braretro.cellcom.com.cn.widget.jazzyviewpager.JazzyViewPager.TransitionEffect;
import braretro.cellcom.com.cn.widget.jazzyviewpager.MyJazzyPagerAdapter;

/**
 * @desc 都会宝红包主界面
 */
@SuppressLint("NewApi")
public class DhbHBFragment4 extends Fragment {

	private View view;
	/**
	 * Replaced on every visibility pass in initView, which stops the old one first so that only
	 * one listener reacts to shakes.
	 */
	ShakeListener mShakeListener;
	Vibrator mVibrator;
	private ImageView os_dhb_hb_yaoyiyao_img;
	FinalHttp mHttp;
	String ggid;
	Intent intent;
	private LinearLayout ll_loading;
	private ImageView imageView_loading;
	private AnimationDrawable animationDrawable;
	String readString;
	SharedPreferences spp;
	public ProgressDialog mDownLoad;
	// 广告轮播图class Handler
	private int currentItem = 0;
	String adlink;
	List<View> view_img;
	/**
	 * Bound to the looper of the thread that builds the fragment, so ViewpagerTask can post
	 * message 1 from its scheduler thread and the pager change runs here instead.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mJazzy.setCurrentItem(currentItem);
			}
		}
	};
	private List<View> dots;
	// 轮询
	private ScheduledExecutorService scheduledExecutor;
	JazzyViewPager mJazzy;
	FinalBitmap mBitmap;
	MediaPlayer player;
	/**
	 * Value 1 lets a cancelled dialog re-arm shaking, and the dialog buttons set it to 2 to stop
	 * that. Being static, it keeps its value across instances of this fragment within one process.
	 */
	static int shakeState = 1;
	AnimationDrawable mAnimationDrawable;
	String company;
	String robsum;
	int moneytype;
	/**
	 * Uses the HTTP and bitmap clients supplied by the caller instead of creating its own.
	 */
	public DhbHBFragment4(FinalHttp mHttp, FinalBitmap mBitmap) {
		this.mHttp = mHttp;
		this.mBitmap = mBitmap;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated once with no parent, so onCreateView can return the same cached view each time
		// and initView can look up its children.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.os_dhb_hb_fragment4, null);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The whole setup repeats on every visible pass: views are rebound, a new listener is
		// made, and the banner and its timer are rebuilt.
		if (isVisibleToUser) {
			initView();
			initListner();
			getadv();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 缓存的view需要从父容器移除，不然会报已有parent的错误。
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			// This clears every child of the old parent, not only this view, so that the cached
			// view can be attached again.
			p.removeAllViewsInLayout();
		}
		return view;
	}

	public void initView() {
		intent = getActivity().getIntent();
		mVibrator = (Vibrator) getActivity().getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Without this stop the previous listener would keep running, and one shake could then
		// start two requests.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		mShakeListener = new ShakeListener(getActivity());
		os_dhb_hb_yaoyiyao_img = (ImageView) view
				.findViewById(R.id.os_dhb_hb_yaoyiyao_img);
		ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		imageView_loading = (ImageView) view
				.findViewById(R.id.loadingImageView);
		animationDrawable = (AnimationDrawable) imageView_loading
				.getBackground();
		mJazzy = (JazzyViewPager) view
				.findViewById(R.id.iv_title_os_dhb_hb_fragment4);
		mJazzy.setTransitionEffect(TransitionEffect.Standard);
		// Reset on each pass so that getadv builds the banner pages anew instead of appending them
		// to the previous set.
		view_img = new ArrayList<View>();
	}

	public void initListner() {
		mShakeListener.start();
		mShakeListener.setOnShakeListener(new OnShakeListener() {

			public void onShake() {
				os_dhb_hb_yaoyiyao_img.setImageResource(R.anim.animation_list);
				mAnimationDrawable = (AnimationDrawable) os_dhb_hb_yaoyiyao_img
						.getDrawable();
				mAnimationDrawable.start();

				// Listening stops at once, so more shakes during the delay and the request cannot
				// start a second request. Every outcome path in getHttp later calls initListner to
				// start it again.
				mShakeListener.stop();
				startVibrato(R.raw.shake_sound_male);
				// The 2000 ms delay lets the shake animation and sound play before the request
				// starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getHttp();
					}
				}, 2000);
			}
		});
	}

	public void startMusic(int res) {

		// Overwrites player, so callers stop and release the previous player before calling this.
		player = MediaPlayer.create(getActivity(), res);
		player.setLooping(false);
		player.start();

	}

	public void startVibrato(int res) {

		player = MediaPlayer.create(getActivity(), res);
		player.setLooping(false);
		player.start();

		// Pattern runs off 500 ms, on 200 ms, off 500 ms, on 200 ms, and repeat index -1 plays it
		// only once.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shake listener and the banner timer so that neither keeps firing after the
		// fragment is gone.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
	}

	public void getHttp() {
		// ggid comes from the host activity's intent captured in initView, and uid from shared
		// preferences, defaulting to empty.
		ggid = intent.getStringExtra("ggid");
		readString = SharepreferenceUtil.readString(getActivity(),
				SharepreferenceUtil.fileName, "uid", "");
		String path = FlowConsts.DHB_HB_SF_QD_HB_PATH + "uid=" + readString
				+ "&ggid=" + ggid + "";
		mHttp.get(path, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					ll_loading.setVisibility(View.GONE);
					// The body is Des3-decoded before JSON parsing. A failure in decoding or
					// parsing, or a missing field read by getString below, jumps to the catch
					// block, which re-arms shaking.
					String decode = Des3.decode(t, "DES3_KEY_PLACEHOLDER");
					JSONObject obj = new JSONObject(decode);
					String returnCode = obj.getString("returnCode");
					JSONObject json_body = obj.getJSONObject("body");
					String state = json_body.getString("state");
					robsum = json_body.getString("robsum");
					company = json_body.getString("company");
					String message = json_body.getString("message");
					moneytype = Integer.parseInt(json_body
							.getString("moneytype"));
					// Only with returnCode 1 is state acted on: 1 shows a toast, but only when
					// message matches that exact text, 2 shows the no-prize dialog, and 3 shows
					// the prize dialog.
					if (Integer.parseInt(returnCode) == 1) {
						if (Integer.parseInt(state) == 1
								&& message.equals("很抱歉，您已抢过红包了!")) {
							Toast.makeText(getActivity(), "很抱歉，您已抢过红包了!",
									Toast.LENGTH_LONG).show();
						}
						if (Integer.parseInt(state) == 2) {
							final Dialog dialog = new Dialog(getActivity(),
									R.style.DhbHuojiangDialog);
							View v = LayoutInflater.from(getActivity())
									.inflate(
											R.layout.os_dhb_hb_fragment_weihuojiang_alertdialog,
											null);
							dialog.setContentView(v);
							dialog.show();
							//停止原来的音乐
							player.stop();
							player.release();
							startMusic(R.raw.weiqiangdao_yhb);
							
							// Cancelling by back press or by the button stops the dialog music and
							// the shake animation, and re-arms shaking only while shakeState is
							// still 1.
							dialog.setOnCancelListener(new OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									//停止对话框音乐
									player.stop();
									player.release();
									mAnimationDrawable.stop();
									if(shakeState==1){
										initListner();
									}
								}
							});
							
							Button os_dhb_yhb_weihuojiang_btn = (Button) v
									.findViewById(R.id.os_dhb_yhb_weihuojiang_btn);
							os_dhb_yhb_weihuojiang_btn
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.cancel();
											mAnimationDrawable.stop();
											// Setting shakeState to 2 blocks later re-arming. The
											// broadcast on DhbHBActivity.INTENT_FILETER_PATH
											// carries CurrentId 5 to whatever receiver is
											// registered for that action.
											shakeState = 2;
											Intent intent = new Intent();
											intent.setAction(DhbHBActivity.INTENT_FILETER_PATH);
											intent.putExtra("CurrentId", 5);
											getActivity().sendBroadcast(
													intent);
										}
									});

						}
						if (Integer.parseInt(state) == 3) {
							final Dialog dialog = new Dialog(getActivity(),
									R.style.DhbHuojiangDialog);
							View v = LayoutInflater.from(getActivity())
									.inflate(
											R.layout.os_dhb_hb_fragment_alertdialog,
											null);
							TextView os_dhb_hb_company = (TextView) v
									.findViewById(R.id.os_dhb_hb_company);
							// The company name from the response is shown with a fixed suffix
							// appended.
							os_dhb_hb_company.setText(company + "有限公司");

							TextView os_dhb_hb_hbsize = (TextView) v
									.findViewById(R.id.os_dhb_hb_hbsize);
							os_dhb_hb_hbsize.setText(robsum);

							TextView os_dhb_hb_moneytype = (TextView) v
									.findViewById(R.id.os_dhb_hb_moneytype);
							// moneytype 1为积分，2为话费，3为金币
							if (moneytype == 1) {
								os_dhb_hb_moneytype.setText("获得积分");
							}
							if (moneytype == 2) {
								os_dhb_hb_moneytype.setText("获得话费");
							}
							if (moneytype == 3) {
								os_dhb_hb_moneytype.setText("获得金币");
							}

							dialog.setContentView(v);
							dialog.show();
							// This cancel handler only stops the animation and re-arms while
							// shakeState is 1, and music is stopped in the button path below.
							dialog.setOnCancelListener(new OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									mAnimationDrawable.stop();
									if(shakeState==1){
										initListner();
									}
								}
							});
							player.stop();
							player.release();
							startMusic(R.raw.huanhuzhangshen_yhb);
							Button os_dhb_yhb_paihangb_btn = (Button) v
									.findViewById(R.id.os_dhb_yhb_paihangb_btn);
							os_dhb_yhb_paihangb_btn
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.cancel();
											mAnimationDrawable.stop();
											// Stops and releases the player only if it is still
											// playing.
											if(player.isPlaying()){
												player.stop();
												player.release();
											}
											shakeState = 2;
											Intent intent = new Intent();
											intent.setAction(DhbHBActivity.INTENT_FILETER_PATH);
											intent.putExtra("CurrentId", 5);
											getActivity().sendBroadcast(
													intent);
										}
									});
						}
					}
					// Re-arms for any returnCode other than 1, or for state 1. For example,
					// returnCode "0" re-arms here, while returnCode "1" with state "3" leaves
					// re-arming to the dialog's cancel handler.
					if (Integer.parseInt(returnCode) != 1 || Integer.parseInt(state) == 1) {
						mAnimationDrawable.stop();
						initListner();
					}
				} catch (Exception e) {
					// Any exception re-arms shaking, including a NumberFormatException from
					// parseInt.
					e.printStackTrace();
					mAnimationDrawable.stop();
					initListner();
				}

			}

			@Override
			public void onStart() {
				super.onStart();
				ll_loading.setVisibility(View.VISIBLE);
				if (animationDrawable != null) {
					animationDrawable.start();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				ll_loading.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
						.show();
				mAnimationDrawable.stop();
				initListner();
			}
		});
	}

	public void getadv() {
		// The "DhbHBData" preferences hold the banner JSON under "body", and only the first
		// element of that array is read.
		spp = getActivity().getSharedPreferences("DhbHBData",
				Context.MODE_PRIVATE);
		new ScreenAdaptive();
		dots = new ArrayList<View>();
		// The empty default makes the JSONArray constructor throw. The catch block swallows it, so
		// no pages are added.
		String string = spp.getString("body", "");
		try {
			JSONArray array1 = new JSONArray(string);
			JSONObject jsonObject = array1.getJSONObject(0);
			adlink = jsonObject.getString("adlink");

			// Each non-empty url1, url2 or url3 adds one page in that order. For example, if only
			// url1 and url3 are set, there are two pages, with url1 at index 0 and url3 at index
			// 1. Every page opens the same adlink.
			if (!"".equals(jsonObject.getString("url1"))) {
				ImageView i = new ImageView(getActivity());
				i.setScaleType(ScaleType.FIT_XY);
				mBitmap.display(i, jsonObject.getString("url1"));
				i.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startAdWeb();
					}
				});

				view_img.add(i);
				// dots holds the same ImageView objects as view_img, so the background changes in
				// onPageSelected are applied to these page images.
				dots.add(i);
			}

			if (!"".equals(jsonObject.getString("url2"))) {
				ImageView i = new ImageView(getActivity());
				i.setScaleType(ScaleType.FIT_XY);
				mBitmap.display(i, jsonObject.getString("url2"));
				i.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startAdWeb();
					}
				});
				view_img.add(i);
				dots.add(i);
			}

			if (!"".equals(jsonObject.getString("url3"))) {
				ImageView i = new ImageView(getActivity());
				i.setScaleType(ScaleType.FIT_XY);
				mBitmap.display(i, jsonObject.getString("url3"));
				i.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startAdWeb();
					}
				});
				view_img.add(i);
				dots.add(i);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is set only when at least one page exists.
		if (view_img.size() > 0) {
			// 创建适配器
			MyJazzyPagerAdapter mAdapter = new MyJazzyPagerAdapter(view_img,
					mJazzy);
			mJazzy.setAdapter(mAdapter);
			mJazzy.setCurrentItem(0);
		}
		mJazzy.setOnPageChangeListener(new MyJazzyViewPager());
		mJazzy.setPageMargin(30);
		// Shuts down the previous timer so that only one task advances the pager after repeated
		// visible passes.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor(); // 3秒后开始，每隔5秒切换一张图片
		// The first advance comes after 3 seconds and then one every 5 seconds, all on the
		// executor's thread.
		scheduledExecutor.scheduleAtFixedRate(new ViewpagerTask(), 3, 5,
				TimeUnit.SECONDS);
		BitMapUtil.getImgOpt(getActivity(), mBitmap, mJazzy,
				R.drawable.os_login_topicon);
	}

	private void startAdWeb() {
		// A null or empty adlink only shows a toast, and otherwise the link opens in
		// WebViewActivity under the "url" extra.
		if (TextUtils.isEmpty(adlink)) {
			Toast.makeText(getActivity(), "暂无更多信息！", Toast.LENGTH_LONG).show();
		} else {
			Intent intent_web = new Intent(getActivity(), WebViewActivity.class);
			intent_web.putExtra("url", adlink);
			startActivity(intent_web);
		}
	}

	// 广告轮播图Class ViewPager
	public class MyJazzyViewPager implements OnPageChangeListener {
		/**
		 * Remembers the last selected page so that its background can be reset when another page
		 * is selected.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Re-sets a click handler on the pager on each scroll callback so that it opens the ad
			// link.
			mJazzy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startAdWeb();
				}
			});
		}

		@Override
		public void onPageSelected(int position) {
			mJazzy.setCurrentItem(position);
			// Keeping currentItem in step here means the timer continues from a manually swiped
			// page.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.app_dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.app_dot_focused);
			oldPosition = position;
		}
	}

	// 定时切换JazzyViewPager图片Class
	class ViewpagerTask implements Runnable {
		@Override
		public void run() {
			synchronized (mJazzy) {
				// Wraps around with modulo. With 3 pages, index 2 becomes 0. The update runs on
				// the timer thread, and the message hands the page change to the handler.
				currentItem = (currentItem + 1) % view_img.size();
				Message me = new Message();
				me.what = 1;
				handler.sendMessage(me);
			}
		}
	}

}
