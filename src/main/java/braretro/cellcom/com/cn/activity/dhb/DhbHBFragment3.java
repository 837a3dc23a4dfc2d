/*
 * Builds a countdown page from data cached in the "DhbHBData" preferences: the start time, a
 * participant count, and a JSON "body" array whose first entry gives an ad link and up to three
 * image URLs. The non-empty images become pages of a JazzyViewPager. A scheduled executor advances
 * these pages every 5 seconds, and a Timer ticks every second to show the time left until
 * begintime. Both background sources post to one main-thread handler: what 1 updates the countdown
 * and any other value moves the pager to currentItem. When begintime passes, the handler
 * broadcasts CurrentId 3 and stops the timer. Tapping an image opens adlink in WebViewActivity.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.main.WebViewActivity;
import braretro.cellcom.com.cn.util.BitMapUtil;
import braretro.cellcom.com.cn.widget.jazzyviewpager.JazzyViewPager;
import braretro.cellcom.com.cn.widget.jazzyviewpager.MyJazzyPagerAdapter;

public class DhbHBFragment3 extends Fragment {
	private FinalBitmap mBitmap;
	private FinalHttp mHttp;
	JazzyViewPager mJazzy;
	TextView tvTimes;
	TextView tvNumberPeople;
	SharedPreferences spp;
	View inflate;
	List<View> view_img;
	  private List<View> dots;
	  /**
	   * Written by ViewpagerTask on the executor thread and by onPageSelected, and read by the
	   * handler when it moves the pager.
	   */
	  private int currentItem  = 0; // 当前图片的索引号
	  String adlink;
	  private ScheduledExecutorService scheduledExecutor;
	  TextView tvDefaultTimes;
	  String begintime;
	public DhbHBFragment3(FinalHttp mHttp2, FinalBitmap mBitmap2) {
		mHttp=mHttp2;
		mBitmap=mBitmap2;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating in onCreate makes the view available to setUserVisibleHint before onCreateView
		// runs; onCreateView then returns the same instance.
		inflate = LayoutInflater.from(getActivity()).inflate(R.layout.os_dhb_hb_fragment3, null);
	}
	
	   public static String TIME_STATE="braretro.cellcom.com.cn.activity.dhb.DhbHBFragment3";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate;
	}
	
	  @Override
      public void setUserVisibleHint(boolean isVisibleToUser){
          super.setUserVisibleHint(isVisibleToUser);
          if (isVisibleToUser) {
        	  mInitView(inflate);
          	  // Mode 0 is Context.MODE_PRIVATE.
          	  spp = getActivity().getSharedPreferences("DhbHBData", 0);
          	  new ScreenAdaptive();
          	  // dots receives the same ImageViews as view_img, so the page-change listener
          	  // restyles the page images themselves.
          	  dots = new ArrayList<View>();
          	 
          	  mInitData();
        	  // With the "" default, the JSONArray constructor throws; the exception is caught
        	  // below and no pages are added.
        	  String data = spp.getString("body", "");

          	  try {
          		  JSONArray jsonArray = new JSONArray(data);
          		JSONObject jsonObject = jsonArray.getJSONObject(0);
          		adlink = jsonObject.getString("adlink");
  				// An empty URL skips only that image, while a missing key throws and skips the
  				// rest. For example, url1 "" with url2 and url3 set gives two pages at indices 0
  				// and 1.
  				if(!"".equals(jsonObject.getString("url1"))){
  				  ImageView iv_02 = new ImageView(getActivity());
  				  iv_02.setScaleType(ImageView.ScaleType.FIT_XY);
  				  mBitmap.display(iv_02, jsonObject.getString("url1"));
  				  iv_02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startAdWeb();
					}


				});
  				  view_img.add(iv_02);
  				  dots.add(iv_02);
  				}
  				if(!"".equals(jsonObject.getString("url2"))){
  					  ImageView iv_03 = new ImageView(getActivity());
        			  iv_03.setScaleType(ImageView.ScaleType.FIT_XY);
    				  mBitmap.display(iv_03, jsonObject.getString("url2"));
    				  iv_03.setOnClickListener(new View.OnClickListener() {
  					@Override
  					public void onClick(View arg0) {
  						startAdWeb();
  					}
  				});
    				  view_img.add(iv_03);
    				  dots.add(iv_03);
    				}
    				if(!"".equals(jsonObject.getString("url3"))){
    					ImageView iv_04 = new ImageView(getActivity());
  					  	iv_04.setScaleType(ImageView.ScaleType.FIT_XY);
    				  mBitmap.display(iv_04, jsonObject.getString("url3"));
    				  iv_04.setOnClickListener(new View.OnClickListener() {
  					@Override
  					public void onClick(View arg0) {
  						startAdWeb();
  					}
  				}); 
    				  view_img.add(iv_04);
    				  dots.add(iv_04);
    				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
  			if(view_img.size()>0){
  				mJazzy.setAdapter(new MyJazzyPagerAdapter(view_img, mJazzy));
  				mJazzy.setCurrentItem(0);
  			}
  			mJazzy.setOnPageChangeListener(new MyJazzyViewPager());
  			
  			mJazzy.setPageMargin(30);
  			
  			 // 3秒后开始，每5秒切换一次图片显示
  			if (scheduledExecutor != null) {
  				scheduledExecutor.shutdown();
  			}
  	       scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
  			// The first advance comes after 3 s and then every 5 s; with 3 images the index runs
  			// 0, 1, 2, 0.
  			scheduledExecutor.scheduleAtFixedRate(new ViewpagerTask(), 3, 5, TimeUnit.SECONDS);
  		
  			BitMapUtil.getImgOpt(getActivity(), mBitmap, mJazzy, R.drawable.os_login_topicon);
 			if (timer != null) {
 				timer.cancel();
 			}
 	     // A daemon Timer thread; the first tick comes after 10 ms and then one every 1000 ms.
 	     timer = new Timer(true);
 	    // 每秒刷新一次剩余时间
 		timer.schedule(new TimerTask() {
 			@Override
 			public void run() {
 				Message me = new Message();
 				me.what = 1;
 				handler.sendMessage(me);
 			}
 		}, 10, 1000);		
		}
	}
 
	  private void mInitData() {
		 // The handler parses begintime with the pattern "yyyy年MM月dd日 HH:mm:ss", so any other
		 // format throws on every tick and is only logged.
		 begintime = spp.getString("begintime", "");
		 String bcount = spp.getString("bcount", "");
		 tvNumberPeople.setText(bcount+"人与你");
		 tvTimes.setText(begintime);
	}
	  Timer timer;
	  /**
	   * Created without a Looper argument, so it runs on the thread that builds the fragment; both
	   * background sources route their UI changes through it.
	   */
	  Handler handler = new Handler() {
		  public void handleMessage(Message msg) {
			  if(msg.what==1){
				  SimpleDateFormat sd = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
				  Date ddd = new Date();
					String working = sd.format(ddd);
					String start = begintime;
					// A tick whose formatted current time equals begintime exactly is skipped;
					// otherwise l is the start time minus now, in milliseconds.
					if (!begintime.equals(working)) {
						try {
							Date date = sd.parse(start);
							long l = date.getTime() - ddd.getTime();
							if(l>0){
								String result = Djs.getDifference(l);
								// The code expects the text from Djs.getDifference to hold "天",
								// with a day count before it. A count of "0" shows only the
								// remainder; otherwise only the days are shown.
								String[] split = result.split("天");
								String day = split[0];
								String time = split[1];
								if("0".equals(day)){
									tvDefaultTimes.setText(time);
								}else{
									tvDefaultTimes.setText(day+"天");
								}
							}else{
								// Once the start time is reached or passed, CurrentId 3 is
								// broadcast and the timer is cancelled, so the broadcast goes out
								// at most once per timer.
								Intent goclose = new Intent(DhbHBActivity.INTENT_FILETER_PATH);
								goclose.putExtra("CurrentId",3);
								getActivity().sendBroadcast(goclose);
								if(timer!=null){
									timer.cancel();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			  }else{
				  // ViewpagerTask sends what 0, so any message other than 1 applies the index the
				  // task just computed.
				  mJazzy.setCurrentItem(currentItem);
			  }
		  }
		};
	@Override
	public void onDestroy() {
		// Both background sources are stopped here so that neither keeps posting to the handler
		// after the fragment is destroyed.
		if(timer!=null){
			timer.cancel();
		}
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
		super.onDestroy();
	}
	private void mInitView(View inflate) {
		tvDefaultTimes = (TextView) inflate.findViewById(R.id.tv_default_time_os_dhb_hb_fragment3);
		tvTimes = (TextView) inflate.findViewById(R.id.tv_time_os_dhb_hb_fragment3);
		tvNumberPeople = (TextView) inflate.findViewById(R.id.tv_number_people_os_dhb_hb_fragment3);
		mJazzy = (JazzyViewPager) inflate.findViewById(R.id.iv_title_os_dhb_hb_fragment3);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		// view_img is recreated on each lookup, so the pages are rebuilt from scratch on every
		// visit.
		view_img = new ArrayList<View>();
	}
	  private void startAdWeb() {
			// A null or empty adlink shows a toast instead of opening the web view.
			if (TextUtils.isEmpty(adlink)) {
				Toast.makeText(getActivity(), "暂无更多信息！", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", adlink);
			startActivity(intent);
		}
	  /**
	     * 当ViewPager中页面的状态发生改变时调用
	     *
	     */
	    public class MyJazzyViewPager implements ViewPager.OnPageChangeListener {
	        /**
	         * oldPosition starts at 0 and keeps the previously selected page so its dot background
	         * can be reset.
	         */
	        private int oldPosition = 0;
	        public void onPageSelected(int position) {
	        	mJazzy.setCurrentItem(position);
	            currentItem = position;
	            dots.get(oldPosition).setBackgroundResource(R.drawable.app_dot_normal);
	            dots.get(position).setBackgroundResource(R.drawable.app_dot_focused);
	            oldPosition = position;
	        }
	        public void onPageScrollStateChanged(int arg0) {
	        }
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				 // The pager's click listener is set again on every scroll callback, each time to
				 // the same action.
				 mJazzy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							startAdWeb();
						}
					});
			}
	    }
	    /**
	     * 执行轮播图切换任务
	     *
	     */
	    class ViewpagerTask implements Runnable {
	        public void run() {
	            synchronized (mJazzy) {
	                // The modulo wraps the index, for example 2 with 3 images becomes 0, and it
	                // needs view_img to hold at least one image.
	                currentItem  = (currentItem+1)%view_img.size();
	                handler.sendEmptyMessage(0);// 通过Handler切换图片
	            }
	        }
	    }
}
