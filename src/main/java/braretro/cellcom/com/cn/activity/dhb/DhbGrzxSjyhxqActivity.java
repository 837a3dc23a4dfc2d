/*
 * Shows one discount entry, chosen by the ggid extra, with its text fields and up to five images.
 * onCreate starts the request before binding views; the reply arrives after onCreate returns, so
 * by then the callback can fill the TextViews. The callback decrypts the reply with Des3 and
 * copies body fields into the views. It also rewrites logtime and endtime as Chinese-style dates
 * and gathers the non-empty meitiurl1..5 values into list. An inline adapter then shows each URL
 * as a full-width image. A failure reaches only the superclass handler, so the views keep their
 * layout defaults.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cellcom.com.cn.util.Des3;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.util.ContextUtil;

public class DhbGrzxSjyhxqActivity extends ActivityFrame{

	/**
	 * Despite its prefix, this is a ListView of images with one row per URL.
	 */
	private ListView iv_ad;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_company;
	private TextView tv_time2;
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_phone;
	private TextView tv_addr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendMainBody(R.layout.os_dhb_grzx_sjyh_detail_activity);
		AppendTitleBody2();
		HideupdateSet();
		isShowSlidingMenu(false);
		SetTopBarTitle(getResources().getString(R.string.os_dhb_grzx_cxzs));
		initData();
		initView();
	}
	public void initData(){
		getData();
	}
	/**
	 * Set only by the callback, to the non-empty image URLs in meitiurl1..5 order. The inline
	 * adapter reads it on every call.
	 */
	List<String> list = null; 
	public void initView(){
		if(list!=null){
			list.clear();
		}
		iv_ad = (ListView) findViewById(R.id.iv_ad);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
	}
	/**
	 * Counts getView calls, used only in the log line.
	 */
	int time = 0;
	public void getData(){
		String ggid = getIntent().getStringExtra("ggid");
		FinalHttp mHttp = new FinalHttp();
		// ggid comes from the list screen's extra. If it is absent, string concatenation puts
		// "null" into the query.
		mHttp.get(FlowConsts.BASE_URL + "yyw_getcompany_discount_detail.flow?ggid="+ggid, new AjaxCallBack<String>(){@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					String decode = Des3.decode(response,"DES3_KEY_PLACEHOLDER");
					JSONObject obj = new JSONObject(decode);
					obj.getString("returnCode");
					// body must be present and every key read below must exist. Otherwise a
					// JSONException jumps to the catch, leaving later fields and the image list
					// unset.
					JSONObject jsonObject = obj.getJSONObject("body");
					String title = jsonObject.getString("title");
					tv_title.setText(title);
					String info = jsonObject.getString("info");
					tv_content.setText(info);
					String meitiurl1 = jsonObject.getString("meitiurl1");
					String meitiurl2 = jsonObject.getString("meitiurl2");
					String meitiurl3 = jsonObject.getString("meitiurl3");
					String meitiurl4 = jsonObject.getString("meitiurl4");
					String meitiurl5 = jsonObject.getString("meitiurl5");
					// Empty strings are dropped, so list holds 0 to 5 URLs and the row count
					// matches only the images that are present.
					list = new ArrayList<String>();
					if(meitiurl1!=null&&!meitiurl1.equals(""))
						list.add(meitiurl1);
					if(meitiurl2!=null&&!meitiurl2.equals(""))
						list.add(meitiurl2);
					if(meitiurl3!=null&&!meitiurl3.equals(""))
						list.add(meitiurl3);
					if(meitiurl4!=null&&!meitiurl4.equals(""))
						list.add(meitiurl4);
					if(meitiurl5!=null&&!meitiurl5.equals(""))
						list.add(meitiurl5);
					for(int i = 0;i<list.size();i++){
						Log.e("zhaoyuhang", "list.i = "+i);
					}
					String logtime = jsonObject.getString("logtime");
					// yyyy-MM-dd ... -> yyyy年M月d日
					logtime = logtime.substring(0, 4)+"年"+logtime.substring(5,7)+"月"+logtime.substring(8,10)+"日";
					// Strips a leading zero from the day first, at index 8, then from the month,
					// at index 5. Doing the month first would shift the day one place left. For
					// example, month 03 and day 05 become 3月5日.
					if(logtime.substring(8,9).equals("0")){
						logtime = logtime.substring(0,8)+logtime.substring(9,logtime.length());
					}
					if(logtime.substring(5,6).equals("0")){
						logtime = logtime.substring(0,5)+logtime.substring(6,logtime.length());
					}
					tv_time.setText(logtime);
					
					String endtime = jsonObject.getString("endtime");
					// Same rewrite with 前 appended. The index steps below still hold because the
					// suffix comes after 日.
					endtime = endtime.substring(0, 4)+"年"+endtime.substring(5,7)+"月"+endtime.substring(8,10)+"日前";
					
					if(endtime.substring(8,9).equals("0")){
						endtime = endtime.substring(0,8)+endtime.substring(9,endtime.length());
					}
					if(endtime.substring(5,6).equals("0")){
						endtime = endtime.substring(0,5)+endtime.substring(6,endtime.length());
					}
					tv_time2.setText("期限："+endtime);
					String typename = jsonObject.getString("typename");
					tv_name.setText(typename);
					String dcname = jsonObject.getString("dcname");
					tv_company.setText(dcname);
					String phone = jsonObject.getString("phone");
					tv_phone.setText("电话："+phone);
					String address = jsonObject.getString("address");
					tv_addr.setText("地址："+address);
					
					// A zero divider lets the stacked images touch.
					iv_ad.setDividerHeight(0);
					iv_ad.setAdapter(new BaseAdapter(){ 
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						Log.e("zhaoyuhang", "arg0 = "+position+", time = "+time++);
						String imagestring = "";
						if(list!=null&&list.size()>0)
							imagestring = list.get(position);
						// A new ImageView and a new FinalBitmap are made for every row;
						// convertView is not reused.
						ImageView iv = new ImageView(DhbGrzxSjyhxqActivity.this);
						iv.setAdjustViewBounds(true);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						FinalBitmap mbitmap = FinalBitmap.create(DhbGrzxSjyhxqActivity.this);
						// Loads the image at the width from ContextUtil.getWidth, with 1.2 times
						// that width as height. FIT_XY together with adjustViewBounds stretches it
						// to fill the view.
						mbitmap.display(iv,imagestring, ContextUtil.getWidth(DhbGrzxSjyhxqActivity.this), (int)(ContextUtil.getWidth(DhbGrzxSjyhxqActivity.this)*1.2), false);
						return iv;
					}@Override
					public long getItemId(int position) {
						return position;
					}@Override
				public Object getItem(int position) {
					return list.get(position);
				}
				@Override
				public int getCount() {
					// The row count is the number of non-empty URLs, so getView only runs when
					// list has entries and its empty-string fallback is not used.
					return list.size();
				}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			}

			@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					// Does nothing beyond the superclass call, so a failed request leaves the
					// screen without any entry data.
					super.onFailure(t, errorNo, strMsg);
				}});
	}
}
