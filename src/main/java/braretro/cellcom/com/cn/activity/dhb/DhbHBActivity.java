/*
 * Hosts five red-envelope fragments in a ViewPagerCompat, all sharing one FinalHttp and
 * FinalBitmap created here. The first page shown is chosen from the intent extras. Fragments
 * switch pages by broadcasting INTENT_FILETER_PATH with a "CurrentId" extra. The receiver is
 * registered in onCreate and unregistered in onDestroy. mInitView must run before mInitData
 * because the adapter is set on vpc.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;

public class DhbHBActivity extends ActivityFrame {
	/**
	 * Action string for the page-switch broadcast that the fragments send and rBroadcastReceiver
	 * listens for.
	 */
	public static final String INTENT_FILETER_PATH = "braretro.cellcom.com.cn.activity.csh.DhbHBActivity";
	private ViewPagerCompat vpc;
	FinalHttp mHttp;
	FinalBitmap mBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面由本界面的FinalHttp、FinalBitmap新建，不从保存的状态重建（重建的页面没有它们）
		super.onCreate(null);
		AppendMainBody(R.layout.os_dhb_hb);
		AppendTitleBody8_3();
		SetTopBarTitle("红包活动");
		isShowSlidingMenu(false);
		registerReceiver(rBroadcastReceiver, new IntentFilter(INTENT_FILETER_PATH));
		mInitView();
		mInitData();
	}

	private void mInitData() {
		mHttp =new FinalHttp();
		mBitmap =FinalBitmap.create(DhbHBActivity.this);
		// The list order sets the page indexes: 0 Fragment1, 1 Fragment2, 2 Fragment3, 3
		// Fragment4, 4 Fragment6.
		List<Fragment> mList = new ArrayList<Fragment>();
		mList.add(new DhbHBFragment1(mHttp,mBitmap));
		mList.add(new DhbHBFragment2(mHttp,mBitmap));
		mList.add(new DhbHBFragment3(mHttp,mBitmap));
		mList.add(new DhbHBFragment4(mHttp,mBitmap));
		mList.add(new DhbHBFragment6(mHttp,mBitmap));
		vpc.setAdapter(new DhbSyzxFragmentPagerAdapter(getSupportFragmentManager(), mList));
		// Runs after the adapter is set, so setCurrentItem has pages to move to.
		getState();
	}
	/*
	 * 得到状态
	 */
	public void getState(){
		Intent intent =getIntent();
		String ordertype =intent.getStringExtra("ordertype");//2预约
		//是预约，直接跳到预约首页
		if("2".equals(ordertype)){
			vpc.setCurrentItem(0);
		}else{
			String state =intent.getStringExtra("state");
			if("1".equals(state)){
				//未开奖 
				vpc.setCurrentItem(2);
			}else if("2".equals(state)){
				//2已开奖
				String ifwin =intent.getStringExtra("ifwin");
				// Any other ifwin value leaves the pager on its default page. For example,
				// ordertype absent, state "2" and ifwin "N" shows page 4, DhbHBFragment6.
				if("Y".equals(ifwin) || "U".equals(ifwin) ||"N".equals(ifwin)){
					//Y中奖  U 恭喜没抢到    N  不好意思抢完了
					vpc.setCurrentItem(4);
				}
			}else if("3".equals(state)){//已结束
				// A state other than "1", "2" or "3" also leaves the default page.
				vpc.setCurrentItem(4);
			}
			
		}
	}
	private void mInitView() {
		vpc =(ViewPagerCompat)findViewById(R.id.vpc_os_dhb_hb);
	}

	BroadcastReceiver rBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without "CurrentId" moves the pager to page 0.
			int intExtra = intent.getIntExtra("CurrentId",0);
			vpc.setCurrentItem(intExtra);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, so the receiver stops outliving the
		// activity.
		unregisterReceiver(rBroadcastReceiver);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dhb_hb, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
