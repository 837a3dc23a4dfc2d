/*
 * Loads a list of picture URLs for the "ggid" taken from the host activity's intent and shows them
 * as full-width images in a ListView. It also wires a button that sends the stored "uid" and that
 * ggid to a second endpoint and, when the reply's state is "1", broadcasts CurrentId 2 on
 * DhbHBActivity.INTENT_FILETER_PATH. Both requests share one loading overlay, shown in onStart and
 * hidden on success or failure. Setup runs each time the page becomes visible, in a fixed order:
 * view lookup, then the click listener, then the data load, because the later steps read fields
 * the earlier ones set.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cellcom.com.cn.util.Des3;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.util.ContextUtil;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;

public class DhbHBFragment2 extends Fragment{
	private FinalBitmap mBitmap;
	private FinalHttp mHttp;
	TextView tvTimes;
	Button ivBtn;
	ListView lvListView;
	View inflate;
	List<String> list = new ArrayList<String>();
	LinearLayout ll;
	Intent intent;
	 private LinearLayout ll_loading;
     private ImageView imageView_loading;
     private AnimationDrawable animationDrawable;

	public DhbHBFragment2(FinalHttp mHttp2, FinalBitmap mBitmap2) {
		mHttp=mHttp2;
		mBitmap=mBitmap2;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent and kept in inflate, because setUserVisibleHint
		// later looks up its children from this field rather than from getView().
		inflate = LayoutInflater.from(getActivity()).inflate(R.layout.os_dhb_hb_fragment2, null);
		return inflate;
	}
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // This block runs every time the page is shown, so views are looked up again, the click
        // listener is replaced and the list is requested again on each visit.
        if (isVisibleToUser) {
        	mInitView(inflate);
    		mInitLitener();
    		minitData();
        }
    }

	private void minitData() {
		intent = getActivity().getIntent();
		// The query is plain concatenation, so a missing extra produces "ggid=null" in the URL.
		String ggid = "ggid="+intent.getStringExtra("ggid");
		String time = intent.getStringExtra("begintime");
		tvTimes.setText(time+"红包准时抢");
		String url = FlowConsts.DHB_HB_GG_DEFAULT_PATH + ggid;
		mHttp.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					// animationDrawable is null when the loading image has no background, so every
					// start and stop is guarded.
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					ll_loading.setVisibility(View.GONE);
					// The reply is Des3-decoded with a fixed key before parsing, and it must hold
					// a "body" array whose entries each carry a "pic" string.
					String decode = Des3.decode(t, "DES3_KEY_PLACEHOLDER");
					JSONObject jsonObject = new JSONObject(decode);
					JSONArray array = jsonObject.getJSONArray("body");
					// Clearing first keeps a repeat load from appending duplicates to the entries
					// of the previous visit.
					list.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String url = object.getString("pic");
						list.add(url);
					}
					lvListView.setDividerHeight(0);
					lvListView.setAdapter(new BaseAdapter() {

						@Override
						public View getView(int arg0, View arg1, ViewGroup arg2) {
							String url = list.get(arg0);
							// A new ImageView is built on every call and the recycled arg1 is
							// ignored. The image is requested at screen width by 1.2 times that
							// width, so a 1080 px screen asks for 1080 x 1296.
							ImageView iv = new ImageView(getActivity());
							iv.setAdjustViewBounds(true);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							mBitmap.display(iv, url, ContextUtil.getWidth(getActivity()), (int) (ContextUtil.getWidth(getActivity())*1.2), false);
							return iv;
						}

						@Override
						public long getItemId(int arg0) {
							return arg0;
						}

						@Override
						public Object getItem(int arg0) {
							return  list.get(arg0);
						}

						@Override
						public int getCount() {
							return list.size();
						}
					});
				} catch (Exception e) {
					// Any decode or JSON failure is only logged; the overlay is already hidden, so
					// the list keeps whatever adapter it had.
					e.printStackTrace();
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
				Toast.makeText(getActivity(), "网络请求失败...", Toast.LENGTH_SHORT).show();
			}
		});
		// The listener is attached right after the request is queued and does not wait for the
		// reply.
		lvListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int arg1) {
				switch (arg1) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当不滚动时
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						ll.setVisibility(View.VISIBLE);
					}
					// 判断未滚动到底部
					if (view.getLastVisiblePosition() < (view.getCount() - 1)) {
						ll.setVisibility(View.GONE);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}

	private void mInitLitener() {
		// The uid is read once, when the listener is attached, with "" as the default when none is
		// stored.
		final String readString = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "uid", "");
		ivBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// intent is assigned by minitData, which runs after this method, so the ggid is
				// read when the button is clicked and not when the listener is set up.
				String url = FlowConsts.DHB_HB_HD_ZG_PATH+ "uid="+readString+"&ggid=" +intent.getStringExtra("ggid");
				mHttp.get(url, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							if (animationDrawable != null) {
								animationDrawable.stop();
							}
							ll_loading.setVisibility(View.GONE);
							String decode = Des3.decode(t, "DES3_KEY_PLACEHOLDER");
							JSONObject jsonObject = new JSONObject(decode);
							JSONObject object = jsonObject.getJSONObject("body");
							String state = object.getString("state");
							// Only state "1" triggers the broadcast; any other state just hides
							// the overlay.
							if("1".equals(state)){
								Intent gohb = new Intent(DhbHBActivity.INTENT_FILETER_PATH);
								gohb.putExtra("CurrentId",2);
				                getActivity().sendBroadcast(gohb);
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
						Toast.makeText(getActivity(), "网络请求失败...", Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
	}

	private void mInitView(View inflate) {
		tvTimes = (TextView) inflate.findViewById(R.id.tv_times_os_dhb_hv_fragmnt2);
		ivBtn = (Button) inflate.findViewById(R.id.btn_v_os_dhb_hb_fragment2);
		lvListView = (ListView) inflate.findViewById(R.id.lv_os_dhb_hb_fragment2);
		ll = (LinearLayout) inflate.findViewById(R.id.ll_os_dhb_hb_fragment2);
		ll_loading = (LinearLayout) inflate.findViewById(R.id.ll_loading);
		imageView_loading = (ImageView) inflate.findViewById(R.id.loadingImageView);
		// The cast requires the loading image's background to be an AnimationDrawable; any other
		// drawable type throws ClassCastException here.
		animationDrawable = (AnimationDrawable) this.imageView_loading.getBackground();

	}
}
