/*
 * Resets the payment password with an SMS code. InitView must run first, because InitData and
 * InitListener use the views it finds. InitData shows the stored account and registers an SMS
 * receiver that fills in the code; onDestroy unregisters it. The code button posts the uid to
 * YYW_USER_PayPwdCode. The submit button validates the three fields, posts uid, code and new
 * password to YYW_USER_ResetPayPwd, and finishes with RESULT_OK when the server answers return
 * code "1".
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cellcom.com.cn.net.CellComAjaxHttp;
import cellcom.com.cn.net.CellComAjaxParams;
import cellcom.com.cn.net.CellComAjaxResult;
import cellcom.com.cn.net.base.CellComHttpInterface;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;
import braretro.cellcom.com.cn.bean.LoginComm;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.net.HttpHelper;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;
import braretro.cellcom.com.cn.util.SmsUtil;

/**
 * 
 * DhbGrzxTxForgetPayPwdActivity忘记支付密码：短信验证码重置支付密码
 */
public class DhbGrzxTxForgetPayPwdActivity extends ActivityFrame {
	private TextView zhtv;
	private EditText yzmet;
	private EditText ssxmmet;
	private EditText qrxmmet;
	private Button hqyzmbtn;
	private Button subbtn;
	/**
	 * The intent that started this screen, handed back unchanged with RESULT_OK after a successful
	 * reset.
	 */
	private Intent intent;
	/**
	 * Registered in InitData and unregistered in onDestroy, so it lives exactly as long as the
	 * screen.
	 */
	private BroadcastReceiver smsReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.AppendTitleBody2();
		this.HideupdateSet();
		this.AppendMainBody(R.layout.os_dhb_grzx_forgetpaypwd);
		this.isShowSlidingMenu(false);
		
		this.SetTopBarTitle(getResources().getString(R.string.os_dhb_grzx_yyk_wjzfmm));
		InitView();
		InitData();
		InitListener();
	}
	
	private void InitData() {
		intent=getIntent();
		// With no stored account the read returns "", and the label shows only the prefix.
		zhtv.setText("验证码将发送至 " + SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "account"));
		// 收到验证码短信时自动填写验证码
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Decodes the SMS parts from the broadcast; a long SMS arrives as several parts,
				// and each part is checked on its own.
				SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
				if (messages == null) {
					return;
				}
				for (SmsMessage message : messages) {
					String body = message == null ? null : message.getMessageBody();
					// The code is the SmsUtil.SMS_YZMCD characters right after the SMS_CONTENT
					// prefix: with a prefix of P characters it is body.substring(P, P +
					// SMS_YZMCD).
					int start = SmsUtil.SMS_CONTENT.length();
					// The length check keeps substring inside a short message. A part without the
					// prefix is ignored, and a later matching part overwrites the code from an
					// earlier one.
					if (body != null && body.startsWith(SmsUtil.SMS_CONTENT) && body.length() >= start + SmsUtil.SMS_YZMCD) {
						yzmet.setText(body.substring(start, start + SmsUtil.SMS_YZMCD));
					}
				}
			}
		};
		// Listens for the SMS_RECEIVED action. With no handler given, onReceive runs on the main
		// thread, so it can set yzmet directly.
		registerReceiver(smsReceiver, new IntentFilter(SmsUtil.SMS_RECEIVED));
	}

	private void InitListener() {
		hqyzmbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		subbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String yzmettxt = yzmet.getText().toString();//请输入验证码
				String ssxmmettxt = ssxmmet.getText().toString();//请输入新密码
				String qrxmmettxt = qrxmmet.getText().toString();//请输入确认新密码
				// The checks run in this order and stop at the first failure with one toast. For
				// example, a correct-length code with new password "12345" stops at the password
				// length check with 密码长度必须为6位.
				if (TextUtils.isEmpty(yzmettxt)) {
					DhbGrzxTxForgetPayPwdActivity.this.ShowMsg("请输入验证码");
					return;
				}
				if (yzmettxt.length() != SmsUtil.SMS_YZMCD) {
					DhbGrzxTxForgetPayPwdActivity.this.ShowMsg("验证码长度必须为" + SmsUtil.SMS_YZMCD + "位");
					return;
				}
				if (TextUtils.isEmpty(ssxmmettxt)) {
					DhbGrzxTxForgetPayPwdActivity.this.ShowMsg("请输入密码");
					return;
				}
				if (ssxmmettxt.length() != 6) {
					DhbGrzxTxForgetPayPwdActivity.this.ShowMsg("密码长度必须为6位");
					return;
				}
				if (TextUtils.isEmpty(qrxmmettxt)) {
					DhbGrzxTxForgetPayPwdActivity.this.ShowMsg("请确认密码");
					return;
				}
				// Reached only after both fields passed their checks, so a mismatch is reported
				// only for a six-character new password.
				if (!ssxmmettxt.equals(qrxmmettxt)) {
					DhbGrzxTxForgetPayPwdActivity.this.ShowMsg("两次密码输入不一致");
					return;
				}
				//发送重置密码请求
				resetpaypasswd(yzmettxt, ssxmmettxt);
			}
		});
	}
	
	private void InitView() {
		zhtv = (TextView) findViewById(R.id.zhtv);
		yzmet = (EditText) findViewById(R.id.yzmet);
		hqyzmbtn = (Button) findViewById(R.id.hqyzmbtn);
		ssxmmet = (EditText) findViewById(R.id.ssxmmet);
		qrxmmet = (EditText) findViewById(R.id.qrxmmet);
		subbtn = (Button) findViewById(R.id.subbtn);
	}
	
	/**
	 * 获取验证码：服务器向账号的手机发送验证码短信
	 */
	private void getCode() {
		// Falls back to "" when no uid is stored, so the request still goes out, with an empty
		// uid.
		String uid = SharepreferenceUtil.readString(DhbGrzxTxForgetPayPwdActivity.this, SharepreferenceUtil.fileName, "uid");
		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("uid", uid);
		HttpHelper.getInstances(DhbGrzxTxForgetPayPwdActivity.this).send(FlowConsts.YYW_USER_PayPwdCode,cellComAjaxParams, CellComAjaxHttp.HttpWayMode.POST,
				new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
			@Override
			public void onStart() {
				super.onStart();
				// Shown when the request starts and closed in both onFailure and onSuccess, so
				// either outcome removes it.
				DhbGrzxTxForgetPayPwdActivity.this.ShowProgressDialog(R.string.hsc_progress);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				DhbGrzxTxForgetPayPwdActivity.this.DismissProgressDialog();
			}
			@Override
			public void onSuccess(CellComAjaxResult cellComAjaxResult) {
				DhbGrzxTxForgetPayPwdActivity.this.DismissProgressDialog();
				LoginComm codeComm =cellComAjaxResult.read(LoginComm.class,CellComAjaxResult.ParseType.GSON);
				// The server's message is shown whatever the return code, so the user sees the
				// sent notice as well as any refusal.
				DhbGrzxTxForgetPayPwdActivity.this.ShowMsg(codeComm.getReturnMessage());
			}
		});
	}
	
	/**
	 * 重置支付密码
	 */
	private void resetpaypasswd(String codetxt,String paypasswdtxt) {
		String uid = SharepreferenceUtil.readString(DhbGrzxTxForgetPayPwdActivity.this, SharepreferenceUtil.fileName, "uid");
		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("uid", uid);
		cellComAjaxParams.put("code", codetxt);
		cellComAjaxParams.put("paypasswd", paypasswdtxt);
		HttpHelper.getInstances(DhbGrzxTxForgetPayPwdActivity.this).send(FlowConsts.YYW_USER_ResetPayPwd,cellComAjaxParams, CellComAjaxHttp.HttpWayMode.POST,
				new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
			@Override
			public void onStart() {
				super.onStart();
				DhbGrzxTxForgetPayPwdActivity.this.ShowProgressDialog(R.string.hsc_progress);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				DhbGrzxTxForgetPayPwdActivity.this.DismissProgressDialog();
			}
			@Override
			public void onSuccess(CellComAjaxResult cellComAjaxResult) {
				DhbGrzxTxForgetPayPwdActivity.this.DismissProgressDialog();
				LoginComm resetPwdComm =cellComAjaxResult.read(LoginComm.class,CellComAjaxResult.ParseType.GSON);
				String state=resetPwdComm.getReturnCode();
				String msg=resetPwdComm.getReturnMessage();
				// "1" means success. Comparing from the literal also treats a missing return code
				// as failure instead of throwing.
				if (!"1".equals(state)) {
					DhbGrzxTxForgetPayPwdActivity.this.ShowMsg(msg);
				} else {
					// setResult must come before finish() for the caller to receive RESULT_OK.
					setResult(RESULT_OK,intent);
					finish();
					// A toast is not tied to this activity's window, so it still shows after
					// finish().
					DhbGrzxTxForgetPayPwdActivity.this.ShowMsg("重置成功");
				}
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in InitData; the receiver was set during onCreate.
		unregisterReceiver(smsReceiver);
	}
}
