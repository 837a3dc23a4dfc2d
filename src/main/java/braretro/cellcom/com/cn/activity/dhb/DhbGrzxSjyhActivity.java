/*
 * Shows the signed-in user's paged list of company discount entries and opens a detail screen for
 * a tapped entry. initData clears the list and shows a progress dialog. SjyhGetdata then reads the
 * stored uid and sends the user to login when it is empty. Otherwise it fetches the page number
 * held in page, decrypts the Des3 reply and appends the parsed entries to list, which the adapter
 * shares. Pull-to-refresh waits two seconds, then either reports that everything is loaded or
 * fetches the next page. When the detail screen returns RESULT_OK with data, the list is reloaded
 * from the start.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cellcom.com.cn.util.Des3;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;
import braretro.cellcom.com.cn.activity.welcome.LoginActivity;
import braretro.cellcom.com.cn.adapter.GrzxSjyhAdapter;
import braretro.cellcom.com.cn.bean.GrzxSjyhList;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;
import braretro.cellcom.com.cn.widget.xlistview.XListView;

public class DhbGrzxSjyhActivity extends ActivityFrame implements XListView.IXListViewListener{

	private XListView xListView;
	/**
	 * Shared with GrzxSjyhAdapter. Every fetch appends to it and initData empties it, so its size
	 * is the count of loaded entries that onRefresh compares with totalNumber.
	 */
	private List<GrzxSjyhList> list = new ArrayList<GrzxSjyhList>();
	private GrzxSjyhAdapter adapter;
	/**
	 * Sent as pageid. It starts at 1 and only grows, on each refresh that finds more entries to
	 * load.
	 */
	private int page = 1;
	/**
	 * Holds the server's totalNum as a string after a successful fetch. Before that it is the
	 * literal "totalNumber", which never equals a size, so the first refresh always fetches.
	 */
	private String totalNumber = "totalNumber";
	private FinalHttp mHttp;
	TextView tv_empty ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppendMainBody(R.layout.os_dhb_grzx_sjyh_activity);
		AppendTitleBody2();
		HideupdateSet();
		isShowSlidingMenu(false);
		SetTopBarTitle(getResources().getString(R.string.os_dhb_grzx_cxzs));
		
		initView();
		initData();
		initListener();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	};
	
	public void initView() {
		// 初始化控件
		xListView = (XListView) findViewById(R.id.listview);
		// Pulling up for more is off, so further pages come only from pull-down refresh through
		// onRefresh.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		adapter = new GrzxSjyhAdapter(this,list);
		xListView.setAdapter(adapter);
		tv_empty = (TextView)this.findViewById(R.id.tv_empty);
	}

	// 初始化数据
	public void initData() {
		// 获取数据
		ShowProgressDialog(R.string.hsc_progress);
		// Clearing before the fetch keeps old rows from mixing with the reloaded page. The empty
		// text stays hidden until a fetch fails or returns a code other than "1".
		list.clear();
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		SjyhGetdata();
	}

	public void initListener() {
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DhbGrzxSjyhActivity.this,DhbGrzxSjyhxqActivity.class);
				// Position is one ahead of the list index, so tapping position 1 passes the ggid
				// of list entry 0. Request code 1 is the one onActivityResult checks.
				intent.putExtra("ggid",list.get(position-1).getGgid());
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onRefresh() {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Compares the loaded count, as text, with totalNum. For example, 20 entries
				// loaded with totalNum "20" stops here; otherwise page is increased and the next
				// page is appended.
				if (null != totalNumber
						&& totalNumber.equals(list.size() + "")) {
					ShowMsg("数据已加载完");
					onLoad();
				} else {
					page++;
					SjyhGetdata();
					// Ends the refresh animation right away, without waiting for the request
					// started just above.
					onLoad();
				}
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

	}

	private void SjyhGetdata() {
		mHttp = new FinalHttp();
		// A missing or empty uid means no signed-in user. The dialog is dismissed first so it does
		// not stay over the login screen.
		if (SharepreferenceUtil.readString(DhbGrzxSjyhActivity.this,
				SharepreferenceUtil.fileName, "uid", "").equals("")) {
			DismissProgressDialog();
			Intent loginintent = new Intent(DhbGrzxSjyhActivity.this,
					LoginActivity.class);
			startActivity(loginintent);
		} else {
			String uid = SharepreferenceUtil.readString(
					DhbGrzxSjyhActivity.this, SharepreferenceUtil.fileName,
					"uid", "");
			
			mHttp.get(FlowConsts.BASE_URL + "yyw_getcompany_discount_list.flow?uid="+uid+"&pageid="+page, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(
								String response) {
							super.onSuccess(response);
							try {
								DismissProgressDialog();
								String decode = Des3.decode(response,"DES3_KEY_PLACEHOLDER");
								
								JSONObject obj = new JSONObject(decode);
								String returnCode = obj.getString("returnCode");
								// Only code "1" parses a body. Any other code hides the list and
								// shows the empty text, even if earlier pages are already in list.
								if ("1".equals(returnCode)) {
									JSONObject object = (JSONObject) obj.get("body");
									totalNumber = object.getString("totalNum");
									JSONArray arr = object.getJSONArray("data");
									 // Each item needs all six keys. A missing one makes getString
									 // throw; the catch below swallows it, items parsed before it
									 // stay in list, and notifyDataSetChanged is skipped.
									 for(int i = 0; i < arr.length(); i++)
							         {
										 JSONObject obj1=(JSONObject) arr.get(i);
										 GrzxSjyhList gslist = new GrzxSjyhList();
										 gslist.setGgid(obj1.getString("ggid"));
										 gslist.setDcname(obj1.getString("dcname"));
										 gslist.setLogtime(obj1.getString("logtime"));
										 gslist.setSmallpic(obj1.getString("smallpic"));
										 gslist.setTitle(obj1.getString("title"));
										 gslist.setTypename(obj1.getString("typename"));
										 list.add(gslist);
										 
							         }
									 adapter.notifyDataSetChanged();
								}else{
									tv_empty.setVisibility(View.VISIBLE);
									xListView.setVisibility(View.GONE);								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							DismissProgressDialog();
							// A network failure likewise swaps the list for the empty text.
							tv_empty.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);							
						}
					});
		}
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Shows a fixed label as the last refresh time.
		xListView.setRefreshTime("刚刚");

	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==Activity.RESULT_OK){
            switch(requestCode){
                case 1:
                    // Reloads only when the detail screen finished with RESULT_OK and sent back a
                    // result Intent.
                    if(data!=null){
                    	initData();
                    }
                    break;
            }
        }
    }

}
