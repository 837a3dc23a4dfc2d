/*
 * Shows a withdrawal-detail screen built from the amount, bank info and account number in the
 * launching intent. The done button broadcasts a "CloseActivity" action, opens DhbGrzxJbkActivity
 * and finishes this screen. initView must run before initListener and initData because both use
 * the views it looks up.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;

public class DhbGrzxTxXqActivity extends ActivityFrame{

	Button btn_wc;
	TextView cxktv;
	TextView cxktv1;
	TextView txje_txt;
	String txje,bankaccount,bankaccinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendMainBody(R.layout.os_dhb_grzx_jbk_txxqqr_activity);
		AppendTitleBody2();
		HideupdateSet();
		isShowSlidingMenu(true);
		SetTopBarTitle(getResources().getString(R.string.os_dhb_grzx_yyk_txxq));	
		initView();
		initListener();
		initData();
	}
	
	public void initView(){
		btn_wc =(Button) findViewById(R.id.btn_wc);
		cxktv =(TextView) findViewById(R.id.cxktv);
		cxktv1 =(TextView) findViewById(R.id.cxktv1);
		txje_txt =(TextView) findViewById(R.id.txjetv);
	}
	
	public void initData(){
		Intent intent = getIntent();
		txje =intent.getStringExtra("txje");
		bankaccount =intent.getStringExtra("bankaccount");
		bankaccinfo =intent.getStringExtra("bankaccinfo");
		txje_txt.setText(txje+"元");
		cxktv.setText(bankaccinfo);
		// Keeps only the last four characters, so bankaccount must be non-null with at least four
		// characters; for example "6222001234" shows "尾号1234".
		cxktv1.setText("尾号"+bankaccount.substring(bankaccount.length()-4, bankaccount.length()) );
	}
	
	public void initListener(){
		btn_wc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Receivers listening for the "CloseActivity" action get this before the new
				// screen starts.
				Intent intent = new Intent("CloseActivity");
				DhbGrzxTxXqActivity.this.sendBroadcast(intent);
				Intent intent1 =new Intent(DhbGrzxTxXqActivity.this,DhbGrzxJbkActivity.class);
				startActivity(intent1);
				finish();
			}
		});
	}
	
}
