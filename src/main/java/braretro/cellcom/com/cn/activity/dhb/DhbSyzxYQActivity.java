/*
 * Shows a list of red packets fetched from the server, and when one is tapped, fetches its details
 * before opening DhbHBActivity. mInitData requests the first page of ten and decrypts the reply
 * with Des3. It builds RedPacket objects, sorts them and hands the list to MyAdapter. The click
 * listener reads the same list field to find the tapped item. The loading view and its animation
 * show while the list request runs, and are hidden on success or through showRequestFailed.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cellcom.com.cn.util.Des3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;
import braretro.cellcom.com.cn.bean.RedPacket;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.util.DateUtil;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;

public class DhbSyzxYQActivity extends ActivityFrame {

	ListView lvOsDhbSyzxYq;
	FinalHttp http;
	FinalBitmap bitmap;
	List<RedPacket> list;
	SharedPreferences spp;
	private AnimationDrawable animationDrawable;
	private LinearLayout ll_loading;
	private ImageView imageView_loading;
	Button mBtnYq;
	Button mBtnYhb;
	ScreenAdaptive sd = new ScreenAdaptive();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendMainBody(R.layout.os_dhb_syzx_yq);
		http = new FinalHttp();
		bitmap = FinalBitmap.create(this);
		AppendTitleBody8_3();
		SetTopBarTitle("摇红包");
		// The "DhbHBData" file receives the tapped packet's details in the click handler before
		// the next screen opens.
		spp = getSharedPreferences("DhbHBData", MODE_PRIVATE);
		
		// The request callbacks use ll_loading, animationDrawable and lvOsDhbSyzxYq, which
		// mInitView assigns.
		mInitData();
		mInitView();
		mInitLitener();
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches whenever the activity comes back from being stopped, so the list field and the
		// adapter are rebuilt from fresh server data.
		mInitData();
	}
	
	private void mInitData() {
		String readString = SharepreferenceUtil.readString(DhbSyzxYQActivity.this, SharepreferenceUtil.fileName, "uid", "");
		// The uid comes from shared preferences and is an empty string when none is stored; type,
		// page 1 and page size 10 are fixed.
		http.get(FlowConsts.DHB_HB_LIST_PATH + "uid="+readString+"&type=1&pageid=1&pagenum=10", new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {

					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					ll_loading.setVisibility(View.GONE);

					// The reply body is Des3-encrypted text. A decoding or JSON error falls to the
					// catch below, which only prints the trace, so the loading view stays hidden
					// and the list stays as it was.
					String decode = Des3.decode(t, "YOUR_DES3_KEY");
					JSONObject obj = new JSONObject(decode);// 解析数据
					// Any returnCode other than "1" leaves the previously shown list unchanged.
					if ("1".equals(obj.getString("returnCode"))) {
						JSONArray jsonArray = obj.getJSONObject("body").getJSONArray("redpacketlist");
						// A fresh list replaces the field, so the new adapter and the click
						// listener share one object and their positions stay aligned.
						list = new ArrayList<RedPacket>();
						for (int i = 0; i < jsonArray.length(); i++) {
							RedPacket rPacket = new RedPacket();
							JSONObject object = jsonArray.getJSONObject(i);
							rPacket.setmGgid(object.getString("ggid"));
							rPacket.setmSmallpic(object.getString("smallpic"));
							rPacket.setmLargepic(object.getString("largepic"));
							rPacket.setmTitle(object.getString("title"));
							rPacket.setmMoneytype(object.getString("moneytype"));
							rPacket.setmBegintime(object.getString("begintime"));
							rPacket.setmEndtime(object.getString("endtime"));
							rPacket.setmOrdertype(object.getString("ordertype"));
							rPacket.setmState(object.getString("state"));
							rPacket.setmIfread(object.getString("ifread"));
							rPacket.setmIfwin(object.getString("ifwin"));
							rPacket.setmRobsum(object.getString("robsum"));
							list.add(rPacket);
						}
						// Orders by begin time, latest first. When lhs begins before rhs it
						// returns 1, placing lhs after rhs, so begin times 10:00 and 12:00 come
						// out as 12:00, 10:00.
						Collections.sort(list, new Comparator<RedPacket>() {
							@Override
							public int compare(RedPacket lhs, RedPacket rhs) {
								Date date1 = DateUtil.stringToDate(lhs.getmBegintime());
								Date date2 = DateUtil.stringToDate(rhs.getmBegintime());
								if (date1.before(date2)) {
									return 1;
								}
								return -1;
							}
						});
						lvOsDhbSyzxYq.setAdapter(new MyAdapter(list));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			

			@Override
			public void onStart() {
				super.onStart();
				ll_loading.setVisibility(View.VISIBLE);
				if (animationDrawable != null) {
					animationDrawable.start();// 开始动画
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showRequestFailed();
			}

		});
	}
	
class MyAdapter extends BaseAdapter {

	List<RedPacket> mList;
	public MyAdapter(List<RedPacket> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RedPacket redPacket = mList.get(position);
		// ListView passes back a recycled row when it has one; a new row is inflated only when
		// none is given, and the child views are looked up on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(DhbSyzxYQActivity.this).inflate(R.layout.os_dhb_syzx_yq_bean, null);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title_os_dhb_syzx_yq_bean);
		TextView tvEndTime = (TextView) convertView.findViewById(R.id.tv_endtime_os_dhb_syzx_yq_bean);
		ImageView ivView = (ImageView) convertView.findViewById(R.id.iv_os_dhb_syzx_yq_bean);
		
		tvTitle.setText(redPacket.getmTitle());
		// Keeps the text before the first dot of the begin time, so "2015-03-01 10:00:00.0" shows
		// as "2015-03-01 10:00:00红包准时抢". With no dot, the whole string is kept.
		tvEndTime.setText(redPacket.getmBegintime().split("\\.")[0]+"红包准时抢");
		tvEndTime.setTextColor(Color.parseColor("#FF672E"));
		bitmap.display(ivView, redPacket.getmSmallpic());
		return convertView;
	}

}

	private void mInitLitener() {
		lvOsDhbSyzxYq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// One Intent field serves all clicks. Each click replaces it, and the detail request's
			// success callback starts whatever this field holds when it runs.
			Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final RedPacket redPacket = list.get(position);
				intent = new Intent(DhbSyzxYQActivity.this, DhbHBActivity.class);
				intent.putExtra("ordertype", redPacket.mOrdertype());
				intent.putExtra("state", redPacket.getmState());
				intent.putExtra("ifread", redPacket.getmIfread());
				intent.putExtra("ifwin", redPacket.getmIfwin());
				String ggid = redPacket.getmGgid();
				intent.putExtra("ggid", ggid);
				intent.putExtra("begintime", redPacket.getmBegintime());
				
				String readString = SharepreferenceUtil.readString(DhbSyzxYQActivity.this, SharepreferenceUtil.fileName, "uid", "");
				// A second request, by uid and ggid, fetches the tapped packet's details; the
				// screen is opened only when it returns returnCode "1".
				http.get(FlowConsts.DHB_HB_DEFALT_PATH+"uid="+readString+"&ggid="+redPacket.getmGgid(), new AjaxCallBack<String>(){
					
					@Override
					public void onSuccess(String t) {
						
						try {
							String decode = Des3.decode(t, "YOUR_DES3_KEY");
							JSONObject obj =new JSONObject(decode);//解析数据
							if("1".equals(obj.getString("returnCode")))
							{
								SharedPreferences.Editor edit = spp.edit();
								// Only the first element of body supplies bcount and begintime,
								// while the whole array is stored as a string under "body".
								JSONObject jsonObject = obj.getJSONArray("body").getJSONObject(0);
								jsonObject.getString("largepic");
								String begintime = jsonObject.getString("begintime");
								edit.putString("bcount", jsonObject.getString("bcount") );
								edit.putString("body", obj.getJSONArray("body").toString());
								// Reformats the begin time, so "2015-03-01 10:00:00" is stored as
								// "2015年03月01日 10:00:00". A value not in this pattern throws
								// ParseException, caught below, so nothing is committed and the
								// screen is not opened.
								SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date date = sdf1.parse(begintime);
								SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
								String format = sdf2.format(date);
								edit.putString("begintime", format);
								// commit writes synchronously, so the stored values are saved
								// before startActivity launches the next screen.
								edit.commit();
								startActivity(intent);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showRequestFailed();
					}
					
				});
			}
		});
		
	}

	/** Stops the loading animation, hides the loading view and says that the request failed. */
	private void showRequestFailed() {
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		ll_loading.setVisibility(View.GONE);
		Toast.makeText(DhbSyzxYQActivity.this, "网络请求失败...", Toast.LENGTH_SHORT).show();
	}

	private void mInitView() {
		lvOsDhbSyzxYq = (ListView) findViewById(R.id.lv_os_dhb_syzx_yq);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		TextView text_focusable = (TextView) findViewById(R.id.text_focusable);
		text_focusable.requestFocus();
		imageView_loading = (ImageView) findViewById(R.id.loadingImageView);
		// The animation is the loading image's background; every caller null-checks it before
		// starting or stopping it.
		animationDrawable = (AnimationDrawable) imageView_loading.getBackground();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dhb_syzx_yq, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
