/*
 * Shows a red-envelope ranking list together with a banner of up to three ad images that turns on
 * its own. Each time the fragment becomes visible, setUserVisibleHint requests the ranking for the
 * stored uid and the intent's ggid, decodes the reply with Des3, and passes it to initData, which
 * fills list, the user's own header and the madapter list. The same call then runs initView and
 * getadv, which builds the banner from JSON cached in SharedPreferences. ViewpagerTask advances
 * currentItem in the background and posts to handler, which moves mJazzy, while MyJazzyViewPager
 * keeps currentItem in step with manual swipes.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import braretro.cellcom.com.cn.widget.jazzyviewpager.JazzyViewPager;
import braretro.cellcom.com.cn.widget.jazzyviewpager.MyJazzyPagerAdapter;

public class DhbHBFragment6 extends Fragment {
	private View view;

	private AnimationDrawable animationDrawable;
	private LinearLayout ll_loading;
	private ImageView imageView_loading;
	private List<View> dots;
	private ScheduledExecutorService scheduledExecutor;
	JazzyViewPager mJazzy;
	/**
	 * Index of the banner page to show. ViewpagerTask writes it on the executor thread,
	 * onPageSelected writes it after a swipe, and handler reads it.
	 */
	private int currentItem = 0;
	List<View> view_img;// 定义View列表
	String ggid;
	/**
	 * The logged-in uid from preferences, used both as the request parameter and to find the
	 * user's own row in the ranking.
	 */
	String readString;
	SharedPreferences spp;
	String adlink;
	ArrayList<userData> list = new ArrayList<userData>();

	TextView os_dhb_syzx_yhb_zj_paiming_text;
	TextView os_dhb_syzx_yhb_zj_hbsize_text;
	TextView os_dhb_syzx_yhb_weiqiangdao_text;
	String state;
	String zipaiming;
	String zijiHbsize;
	ProgressDialog downLoad;
	FinalHttp mHttp;
	FinalBitmap mBitmap;
	ListView os_dhb_syzx_yhb_list;
	Intent intent;
	
	/**
	 * The HTTP client and image loader are passed in rather than created here, so the fragment
	 * shares them with whoever constructs it.
	 */
	public DhbHBFragment6(FinalHttp mHttp,FinalBitmap mBitmap) {		
		this.mHttp=mHttp;
		this.mBitmap=mBitmap;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating once here without a parent means onCreateView, initView and initData all work
		// on this same view object for the fragment's whole life.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.os_dhb_hb_fragment6, null);
	}
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {		
		super.setUserVisibleHint(isVisibleToUser);
		// The request, view lookup and banner setup all repeat on every switch to this page, so
		// each visit reloads the ranking and restarts the banner timer.
		if (isVisibleToUser) {// 相应可绘制区域显示
			intent=getActivity().getIntent();
			ggid = intent.getStringExtra("ggid");
			readString = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "uid", "");
			// The parameters are appended directly after the path constant, so that constant has
			// to end where a query string can begin.
			StringBuilder Url = new StringBuilder(FlowConsts.DHB_HB_PHB_PATH).append("uid=").append(readString).append("&ggid=").append(ggid);
			mHttp.get(Url.toString(), new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					try {
						if(animationDrawable!=null){
							animationDrawable.stop();
						}
						ll_loading.setVisibility(View.GONE);
						// The reply is Des3 ciphertext, and only the decoded text is JSON for
						// initData. Any exception in decoding or display is printed, and the
						// screen keeps its previous content with the loading view hidden.
						String decode = Des3.decode(t, "DES3_KEY_PLACEHOLDER");						
						initData(decode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					super.onStart();
					ll_loading.setVisibility(View.VISIBLE);
					if(animationDrawable!=null){
						animationDrawable.start();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if(animationDrawable!=null){
						animationDrawable.stop();
					}
					ll_loading.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "网络请求失败...", Toast.LENGTH_SHORT).show();
				}

			});
			
			// initView resets view_img to an empty list, so it has to run before getadv adds this
			// visit's banner pages.
			initView();
			
			getadv();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		return view;
	}

	@Override
	public void onDestroy() {
		// Shutting the executor down stops ViewpagerTask, which would otherwise keep posting page
		// changes every five seconds.
		super.onDestroy();
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
	}


	/**
	 * 初始化控件
	 */
	public void initView() {
		os_dhb_syzx_yhb_list = (ListView) view.findViewById(R.id.os_dhb_syzx_yhb_list);
		ll_loading=(LinearLayout)view.findViewById(R.id.ll_loading);
		imageView_loading=(ImageView)view.findViewById(R.id.loadingImageView);
		// The loading image's background has to be an AnimationDrawable, or this cast fails.
		animationDrawable = (AnimationDrawable) imageView_loading.getBackground();
		mJazzy = (JazzyViewPager) view.findViewById(R.id.iv_title_os_dhb_hb_fragment6);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);// 设置翻页动画效果
		view_img = new ArrayList<View>();
	}

	
	public void initData(String decode){
		 try {
			 JSONObject obj = new JSONObject(decode);
				// 缺少 returnCode 时抛出异常
				obj.getString("returnCode");
				// body is read as text and parsed again as an array. Each element needs robsum,
				// id, account, uid and state, or a JSONException stops the loop at the first
				// element missing one.
				String json_body = obj.getString("body");
				   JSONArray array = new JSONArray(json_body);
				// Clearing first keeps repeated visits from appending a second copy of the
				// ranking.
				list.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					userData user = new userData();
					user.setHbsize(object.getString("robsum"));
					user.setPaiming(object.getString("id"));
					user.setUsernumber(object.getString("account"));
					user.setUid(object.getString("uid"));
					user.setState(object.getString("state"));
					
					list.add(user);
				}
				// The user's own row is the one whose uid equals the stored uid. If several match,
				// the last one sets the header; if none match, the header keeps what the layout
				// defines.
				for (int i = 0; i < list.size(); i++) {
					String uid = list.get(i).getUid();
					if (uid.equals(readString)) {
						zipaiming = list.get(i).getPaiming();
						zijiHbsize = list.get(i).getHbsize();
						String yuan="金币";
						 state = list.get(i).getState();
						if("Y".equals(state)){
							 //设置自己的排名
							String hbsize=zijiHbsize.split("\\.")[0]+yuan;
							os_dhb_syzx_yhb_zj_paiming_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_zj_paiming_text);
							os_dhb_syzx_yhb_zj_paiming_text.setText(zipaiming);
							//设置自己的红包
							os_dhb_syzx_yhb_zj_hbsize_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_zj_hbsize_text);
							os_dhb_syzx_yhb_zj_hbsize_text.setText(hbsize);
						}
						// U, N and W each hide the rank and amount and show one of three messages
						// in the same text view. Any other state leaves the header untouched.
						if("U".equals(state)){
							os_dhb_syzx_yhb_zj_paiming_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_zj_paiming_text);
							os_dhb_syzx_yhb_zj_paiming_text.setVisibility(View.GONE);
							os_dhb_syzx_yhb_zj_hbsize_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_zj_hbsize_text);
							os_dhb_syzx_yhb_zj_hbsize_text.setVisibility(View.GONE);
							os_dhb_syzx_yhb_weiqiangdao_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_weiqiangdao_text);
							os_dhb_syzx_yhb_weiqiangdao_text.setVisibility(View.VISIBLE);
							os_dhb_syzx_yhb_weiqiangdao_text.setText("很遗憾，您没有抢到红包...");
						}
						if("N".equals(state)){
							os_dhb_syzx_yhb_zj_paiming_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_zj_paiming_text);
							os_dhb_syzx_yhb_zj_paiming_text.setVisibility(View.GONE);
							os_dhb_syzx_yhb_zj_hbsize_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_zj_hbsize_text);
							os_dhb_syzx_yhb_zj_hbsize_text.setVisibility(View.GONE);
							os_dhb_syzx_yhb_weiqiangdao_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_weiqiangdao_text);
							os_dhb_syzx_yhb_weiqiangdao_text.setVisibility(View.VISIBLE);
							os_dhb_syzx_yhb_weiqiangdao_text.setText("很遗憾，您没有去抢红包...");
						}
						if("W".equals(state)){
							os_dhb_syzx_yhb_zj_paiming_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_zj_paiming_text);
							os_dhb_syzx_yhb_zj_paiming_text.setVisibility(View.GONE);
							os_dhb_syzx_yhb_zj_hbsize_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_zj_hbsize_text);
							os_dhb_syzx_yhb_zj_hbsize_text.setVisibility(View.GONE);
							os_dhb_syzx_yhb_weiqiangdao_text = (TextView) view.findViewById(R.id.os_dhb_syzx_yhb_weiqiangdao_text);
							os_dhb_syzx_yhb_weiqiangdao_text.setVisibility(View.VISIBLE);
							os_dhb_syzx_yhb_weiqiangdao_text.setText("很遗憾，您没有参与本次活动...");
						}
						
					}
					
				}
				// A new adapter is attached on each load, and it reads list directly rather than a
				// copy.
				madapter adapter = new madapter();
				os_dhb_syzx_yhb_list.setAdapter(adapter);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}


	
	public void getadv() {
		// The banner needs the "body" entry of the DhbHBData preferences to hold a JSON array
		// whose first object has adlink and url1 to url3. An empty or missing entry throws, which
		// leaves the banner without pages.
		spp = getActivity().getSharedPreferences("DhbHBData",getActivity().MODE_PRIVATE);
		new ScreenAdaptive();
		// 存放小圆点
		dots = new ArrayList<View>();
		String string = spp.getString("body", "");
		// 获取数据进行填充图片
		try {
			JSONArray array = new JSONArray(string);
			JSONObject jsonObject = array.getJSONObject(0);
			adlink=jsonObject.getString("adlink");
		    //图片一
			if (!"".equals(jsonObject.getString("url1"))) {
				ImageView img = new ImageView(getActivity());
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				mBitmap.display(img,jsonObject.getString("url1"));
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startAdWeb();
						
					}
				});
				view_img.add(img);
				// dots receives the same ImageViews as the pages, so onPageSelected changes the
				// background of the page images themselves.
				dots.add(img);
			}
			//图片2
			if (!"".equals(jsonObject.getString("url2"))) {
				ImageView img = new ImageView(getActivity());
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				mBitmap.display(img, jsonObject.getString("url2"));
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startAdWeb();
					}
				});
				view_img.add(img);
				dots.add(img);
			}
			//图片3
			if (!"".equals(jsonObject.getString("url3"))) {
				ImageView img = new ImageView(getActivity());
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				mBitmap.display(img,jsonObject.getString("url3"));
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startAdWeb();
					}
				});
				view_img.add(img);
				dots.add(img);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The pager adapter is set only when at least one image was built.
		if (view_img.size()>0) {
			mJazzy.setAdapter(new MyJazzyPagerAdapter(view_img,mJazzy));
			mJazzy.setCurrentItem(0);
		}

		// 监听滑动事件
		mJazzy.setOnPageChangeListener(new MyJazzyViewPager());
		mJazzy.setPageMargin(30);
		// 定时轮播图片，需定时执行的代码
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes 3 seconds after setup and then one every 5 seconds, at 3 s, 8 s,
		// 13 s and so on.
		scheduledExecutor.scheduleAtFixedRate(new ViewpagerTask(), 3, 5, TimeUnit.SECONDS);
		BitMapUtil.getImgOpt(getActivity(), mBitmap, mJazzy,
				R.drawable.os_login_topicon);
	}
	/**
	 * 启动活动详情
	 */
	private void startAdWeb() {
		// A null or empty adlink shows a toast instead of opening the web page.
		if(TextUtils.isEmpty(adlink)){
			Toast.makeText(getActivity(), "暂无更多信息！", Toast.LENGTH_LONG).show();
		}else{
		    Intent inten = new Intent(getActivity(), WebViewActivity.class);
		    inten.putExtra("url", adlink);
		    startActivity(inten);
		}
	}

	/**
	 * The handler belongs to the looper of the thread that constructs the fragment, so
	 * handleMessage changes mJazzy there rather than on the executor thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 此方法在ui线程运行
			super.handleMessage(msg);
			if (msg.what == 1) {
				mJazzy.setCurrentItem(currentItem);
			}

		};
	};

	/**
	 * ViewpagerTask
	 * 
	 * 切换当前显示的图片
	 * 
	 */
	class ViewpagerTask implements Runnable {
		@Override
		public void run() {
			synchronized (mJazzy) {
				// With three pages currentItem cycles 0, 1, 2, 0. The pager itself is not touched
				// here; only a what=1 message is sent.
				currentItem = (currentItem + 1) % view_img.size();
				Message me = new Message();
				me.what = 1;
				handler.sendMessage(me);
			}
		}
	}

	/**
	 * 页面切换监听
	 */
	public class MyJazzyViewPager implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match setCurrentItem(0) in getadv, so the first selection resets the
		 * first page's background.
		 */
		private int oldPosition = 0;
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			// A click listener is set on the pager again on every scroll callback, and it opens
			// the same adlink as the page images.
			mJazzy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startAdWeb();						
				}
			});
		}

		@Override
		public void onPageScrollStateChanged(int state) {		}

		@Override
		public void onPageSelected(int position) {
			mJazzy.setCurrentItem(position);
			// Copying the selected position into currentItem makes the timer go on from the page
			// the user chose. With three pages, a swipe to page 2 means the next tick moves to
			// page 0.
			currentItem = position;
			// 更换小圆点背景
			dots.get(oldPosition).setBackgroundResource(
					R.drawable.app_dot_normal);
			dots.get(position).setBackgroundResource(
					R.drawable.app_dot_focused);
			// 更新旧值
			oldPosition = position;

		}
	}

	
	
	
	class madapter extends BaseAdapter {
		
	
		@Override
		public int getCount() {
			int size = 0;
			// The row count leaves out the last entry when list has 11 or fewer entries and shows
			// every entry otherwise, so 8 entries give 7 rows and 12 give 12.
			if((list.size()-1)<=10){
				size = list.size()-1;
			}else{
				size = list.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder = null;
			// Each row is inflated once and its TextViews are kept in a Viewholder tag, so
			// recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.os_dhb_syzx_yhb_phb_adapter, null);
				holder = new Viewholder();
				holder.setPaiming((TextView) convertView.findViewById(R.id.os_hb_phb_yh_pm_text));
				holder.setUsernumber((TextView) convertView.findViewById(R.id.os_hb_phb_yh_phone_text));
				holder.setHbsize((TextView) convertView.findViewById(R.id.os_hb_phb_yh_hbsize_text));
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			//设置排名
			holder.getPaiming().setText(list.get(position).getPaiming());		
			// 设置手机号
			String number = list.get(position).getUsernumber();
			// The account needs at least 11 characters. The first three and the eighth to eleventh
			// are kept, so "abcdefghijk" shows as "abc****hijk".
			String substring = number.substring(0, 3);
			String substring2 = number.substring(7, 11);
			String number2 = substring+"****"+substring2;
			holder.getUsernumber().setText(number2);

			// 设置红包				
			String hbsize = list.get(position).getHbsize();
			String yuan="金币";
			// As in the header, the amount keeps only the part before the first dot and adds 金币.
			hbsize = hbsize.split("\\.")[0];
			String hbsize_phone = hbsize+yuan;
			holder.getHbsize().setText(hbsize_phone);
			
			return convertView;
		}

	}

	// 红包实体类
	public class userData {
		/**
		 * Holds one ranking entry as strings: robsum as hbsize, id as paiming, account as
		 * usernumber, plus uid and state.
		 */
		private String uid;
		private String paiming;
		private String usernumber;
		private String hbsize;
		private String state;
		
		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getPaiming() {
			return paiming;
		}

		public void setPaiming(String paiming) {
			this.paiming = paiming;
		}

		public String getUsernumber() {
			return usernumber;
		}

		public void setUsernumber(String usernumber) {
			this.usernumber = usernumber;
		}

		public String getHbsize() {
			return hbsize;
		}

		public void setHbsize(String hbsize) {
			this.hbsize = hbsize;
		}

	}

	// 绑定控件
	class Viewholder {
		private TextView Paiming;
		private TextView Usernumber;
		private TextView Hbsize;

		public TextView getPaiming() {
			return Paiming;
		}

		public void setPaiming(TextView paiming) {
			Paiming = paiming;
		}

		public TextView getUsernumber() {
			return Usernumber;
		}

		public void setUsernumber(TextView usernumber) {
			Usernumber = usernumber;
		}

		public TextView getHbsize() {
			return Hbsize;
		}

		public void setHbsize(TextView hbsize) {
			Hbsize = hbsize;
		}

	}
}
