/*
 * Shows the withdrawal confirmation screen: the amount, the coin balance before and after the
 * deduction, the account and the chosen bank card. The user enters a pay password in a grid and
 * confirms. `getpayPwdCheck` has two jobs. With an empty password it only asks whether a pay
 * password exists and relabels the set/forget link. With a filled password, success leads to
 * `drawCashSubmit`, which posts the withdrawal and opens the result screen. Bank card fields are
 * read from preferences under keys suffixed with `account`. Any "CloseActivity" broadcast finishes
 * the screen.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cellcom.com.cn.net.CellComAjaxHttp;
import cellcom.com.cn.net.CellComAjaxParams;
import cellcom.com.cn.net.CellComAjaxResult;
import cellcom.com.cn.net.base.CellComHttpInterface;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;
import braretro.cellcom.com.cn.bean.GrzxCashList;
import braretro.cellcom.com.cn.bean.SysComm;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.net.HttpHelper;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;
import braretro.cellcom.com.cn.widget.gridpwd.GridPasswordView;

/**
 * 
 * 提现提交详情
 */
public class DhbGrzxTxDetailActivity extends ActivityFrame {

	private TextView zhtv ,jxjetv,jbzestv,kcjbstv,syjbstv,yhkzhtv,yhkxmtv;
	private GridPasswordView gpv_passwordType;
	private RelativeLayout selectbankll,yhkzhll;
	private LinearLayout yhkmcll;
	private TextView wjmmtv;
	private Button os_dhb_grzx_qr;
	/**
	 * Bank card fields reloaded from preferences in every onResume. `bankaccount` and
	 * `bankaccinfo` are forwarded to the result screen after a successful submit.
	 */
	private String pwd,bankaccount,bankaccinfo,bankacctype,bankaccmemo;
	/**
	 * Withdrawal option from the launching intent's "value" extra. It supplies the amount
	 * (`getAllownum`) and the deduction (`getNeednum`), and is passed on to the card selection
	 * screen.
	 */
	private GrzxCashList grzxCashList;
	/**
	 * Login account read in `initData`. It suffixes every bank preference key, e.g. account "abc"
	 * reads "bankidabc".
	 */
	private String account;
	private BroadcastReceiver closeReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendMainBody(R.layout.os_dhb_grzx_jbktxdetail_activity);
		AppendTitleBody2();
		HideupdateSet();
		isShowSlidingMenu(false);//禁用其导航功能
		this.SetTopBarTitle(getResources().getString(R.string.os_dhb_grzx_yyk_tx));
		// Finishes this screen on any broadcast with action "CloseActivity". It is registered here
		// and unregistered in `onDestroy`, so the two calls stay paired over the activity's life.
		closeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(closeReceiver, new IntentFilter("CloseActivity"));
		// Views must be bound before the listeners and data that use them. `initData` also sets
		// `account`, which `onResume` needs for its keys, and `onResume` always runs after
		// `onCreate`.
		initView();
		initListener();
		initData();
	}
	
	private void initView() {
		os_dhb_grzx_qr=(Button) findViewById(R.id.btn_sub);
		gpv_passwordType = (GridPasswordView) findViewById(R.id.gpv_passwordType);//输入密码
		zhtv = (TextView) findViewById(R.id.zhtv);//账号
		jxjetv = (TextView) findViewById(R.id.jxjetv);//提现电话币券
		jbzestv = (TextView) findViewById(R.id.jbzestv);//金币总额
		kcjbstv = (TextView) findViewById(R.id.kcjbstv);//扣除金币数
		syjbstv = (TextView) findViewById(R.id.syjbstv);//剩余金币数
		yhkzhtv = (TextView) findViewById(R.id.yhkzhtv);//银行卡账号
		yhkxmtv = (TextView) findViewById(R.id.yhkxmtv);//银行卡姓名
		selectbankll = (RelativeLayout) findViewById(R.id.selectbankll);//添加银行卡
		yhkzhll = (RelativeLayout) findViewById(R.id.yhkzhll);//选择银行卡号码
		yhkmcll=(LinearLayout)findViewById(R.id.yhkmcll);//选择银行卡名称
		wjmmtv = (TextView) findViewById(R.id.wjmmtv);//忘记密码
	}
	
	private void initListener() {
		// Both card rows open the same selection screen with the current withdrawal option. Only
		// one row is visible at a time, depending on whether a card id is stored.
		selectbankll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DhbGrzxTxDetailActivity.this,DhbGrzxTxSelectBankCardActivity.class);
				intent.putExtra("value", grzxCashList);
				startActivity(intent);
			}
		});
		
		yhkzhll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DhbGrzxTxDetailActivity.this,DhbGrzxTxSelectBankCardActivity.class);
				intent.putExtra("value", grzxCashList);
				startActivity(intent);
			}
		});
		
		wjmmtv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link's label decides where it goes. `getpayPwdCheck("")` sets that label
				// from the server's answer, so this branch depends on the check having returned.
				if("设置支付密码？".equals(wjmmtv.getText().toString())){
					Intent intent=new Intent(DhbGrzxTxDetailActivity.this, DhbGrzxTxSetPayPwdActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(DhbGrzxTxDetailActivity.this, DhbGrzxTxForgetPayPwdActivity.class);
					startActivity(intent);
				}
			}
		});
		
		gpv_passwordType.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onMaxLength(String psw) {
				// pwd holds only a full grid: onChanged, heard first on each change, clears it.
				pwd = psw;
			}
			
			@Override
			public void onChanged(String psw) {
				pwd = null;
			}
		});
		
		//确定按钮，确定则进行提现流程
		os_dhb_grzx_qr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A card counts as chosen only when a non-empty card id is stored for this
				// account.
				String ye = SharepreferenceUtil.readString(DhbGrzxTxDetailActivity.this, SharepreferenceUtil.fileName, "bankid"+account);
				if (TextUtils.isEmpty(ye)) {
					Toast.makeText(DhbGrzxTxDetailActivity.this, "请选择银行卡", Toast.LENGTH_SHORT).show();
					return;
				}
				// If the grid is not full, `pwd` is null. `TextUtils.isEmpty` then routes the
				// reply down the probe branch of `getpayPwdCheck`, so nothing is submitted and
				// only the link label is updated.
				getpayPwdCheck(pwd);
			}
		});
	}
	
	/**
	 * 提交提现申请请求
	 */
	private void drawCashSubmit(String moneynum, String cardid) {
		// Posts uid, the amount and the card id. A return code other than "1" shows the server
		// message and stays on this screen.
		String uid = SharepreferenceUtil.readString(
				DhbGrzxTxDetailActivity.this, SharepreferenceUtil.fileName, "uid");
		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("uid", uid);
		cellComAjaxParams.put("moneynum", moneynum);
		cellComAjaxParams.put("cardid", cardid);
		HttpHelper.getInstances(DhbGrzxTxDetailActivity.this)
				.send(FlowConsts.YYW_Money_drawcashsubmit,cellComAjaxParams, CellComAjaxHttp.HttpWayMode.POST,
				new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
		    @Override
			public void onStart() {
				super.onStart();
				DhbGrzxTxDetailActivity.this.ShowProgressDialog(R.string.hsc_progress);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				DhbGrzxTxDetailActivity.this.DismissProgressDialog();
				Toast.makeText(DhbGrzxTxDetailActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(CellComAjaxResult cellComAjaxResult) {
				DhbGrzxTxDetailActivity.this.DismissProgressDialog();
				SysComm sysComm = cellComAjaxResult.read(SysComm.class,
						CellComAjaxResult.ParseType.GSON);
				String returnCode = sysComm.getReturnCode();
				if (!"1".equals(returnCode)) {
					DhbGrzxTxDetailActivity.this.ShowMsg(sysComm.getReturnMessage());
				} else {
					//跳转到提现详情界面
					Intent intent=new Intent(DhbGrzxTxDetailActivity.this, DhbGrzxTxXqActivity.class);
					// The result screen gets the amount plus the card account and info as last
					// loaded in onResume. This screen is not finished here.
					intent.putExtra("txje", grzxCashList.getAllownum());//提现金额
					intent.putExtra("bankaccount", bankaccount);//银行卡账号
					intent.putExtra("bankaccinfo", bankaccinfo);
					startActivity(intent);
				}
			}
		});
	}
	
	/*检验是否有支付密码或修改後檢驗密碼是否一致*/
	private void getpayPwdCheck(final String paypasswd) {
		// The same endpoint serves both the probe and the real check. The empty-or-not test on
		// `paypasswd` decides how each reply is read.
		String uid = SharepreferenceUtil.readString(DhbGrzxTxDetailActivity.this, SharepreferenceUtil.fileName, "uid");
		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("uid", uid);//用户ID
		cellComAjaxParams.put("paypasswd", paypasswd);
		HttpHelper.getInstances(DhbGrzxTxDetailActivity.this).send(FlowConsts.YYW_USER_PayPwdCheck,cellComAjaxParams, CellComAjaxHttp.HttpWayMode.POST,
				new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
			@Override
			public void onStart() {
				super.onStart();
				DhbGrzxTxDetailActivity.this.ShowProgressDialog(R.string.hsc_progress);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				DhbGrzxTxDetailActivity.this.DismissProgressDialog();
				Toast.makeText(DhbGrzxTxDetailActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(CellComAjaxResult cellComAjaxResult) {
				DhbGrzxTxDetailActivity.this.DismissProgressDialog();
				SysComm sysComm = cellComAjaxResult.read(SysComm.class,CellComAjaxResult.ParseType.GSON);
				String returnCode = sysComm.getReturnCode();
				if (!"1".equals(returnCode)) {
					// An empty password with a failing code is taken to mean no pay password
					// exists yet, so the link offers to set one instead of showing an error.
					if(TextUtils.isEmpty(paypasswd)){
						wjmmtv.setText("设置支付密码？");
					}else{
						DhbGrzxTxDetailActivity.this.ShowMsg(sysComm.getReturnMessage());
					}
				} else {
					// Code "1" with an empty password means a password exists. Code "1" with a
					// real password means it matched, and only then is the withdrawal posted,
					// using the card id stored for this account.
					if(TextUtils.isEmpty(paypasswd)){
						wjmmtv.setText("忘记支付密码？");	
					}else{
						//确定提交提现
						drawCashSubmit(grzxCashList.getAllownum(), SharepreferenceUtil.readString(DhbGrzxTxDetailActivity.this, SharepreferenceUtil.fileName, "bankid"+account));
					}
				}
			}
		});
	}
	
	private void initData() {
		// Hides the soft keyboard that the password grid's focus could otherwise bring up when the
		// screen opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(gpv_passwordType.getWindowToken(),0);
		grzxCashList=(GrzxCashList) getIntent().getSerializableExtra("value");
		String jbvalue=getIntent().getStringExtra("jbvalue");
		String xmvalue=getIntent().getStringExtra("xmvalue");
		account=SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "account", "");
		zhtv.setText(account);
		jxjetv.setText(grzxCashList.getAllownum()+"元");
		jbzestv.setText(jbvalue);
		kcjbstv.setText(grzxCashList.getNeednum());
		// The remaining balance is the total minus the deduction. E.g. jbvalue "100" and neednum
		// "30" give 70.0f, shown as "70.0". Both strings must parse as floats or this line throws.
		syjbstv.setText(Float.parseFloat(jbvalue)-Float.parseFloat(grzxCashList.getNeednum())+"");
		yhkzhtv.setText("");//银行卡帐号由之前那里给过来
		yhkxmtv.setText(xmvalue);
		//检查是否设置支付密码
		getpayPwdCheck("");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Preference values may change while another screen is in front, such as card selection,
		// so each resume reloads them and picks visible rows by whether a card id exists.
		String ye = SharepreferenceUtil.readString(DhbGrzxTxDetailActivity.this, SharepreferenceUtil.fileName, "bankid"+account);
		bankaccount=SharepreferenceUtil.readString(DhbGrzxTxDetailActivity.this, SharepreferenceUtil.fileName, "bankaccount"+account);
		bankaccinfo=SharepreferenceUtil.readString(DhbGrzxTxDetailActivity.this, SharepreferenceUtil.fileName, "bankaccinfo"+account);
		bankacctype=SharepreferenceUtil.readString(DhbGrzxTxDetailActivity.this, SharepreferenceUtil.fileName, "bankacctype"+account);
		bankaccmemo=SharepreferenceUtil.readString(DhbGrzxTxDetailActivity.this, SharepreferenceUtil.fileName, "bankaccmemo"+account);
		if (TextUtils.isEmpty(ye)) {
			selectbankll.setVisibility(View.VISIBLE);
			yhkzhll.setVisibility(View.GONE);
			yhkmcll.setVisibility(View.GONE);
			yhkzhtv.setText(bankaccount);
		} else {
			selectbankll.setVisibility(View.GONE);//隐藏
			yhkzhll.setVisibility(View.VISIBLE);
			yhkmcll.setVisibility(View.VISIBLE);
			yhkzhtv.setText(bankaccount);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate. Without it, the receiver would outlive the
		// activity.
		unregisterReceiver(closeReceiver);
	}
}
