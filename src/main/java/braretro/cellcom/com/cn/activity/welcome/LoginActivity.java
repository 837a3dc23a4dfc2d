/*
 * Collects the account and password, rejects either when empty, and posts both to YYW_LOGIN. On
 * return code "1" it stores the reply's uid and account in SharepreferenceUtil.fileName and then
 * finishes with RESULT_OK. DhbGrzxJbkActivity and the pay-password screens later read those stored
 * values. Any other code, or a network failure, leaves the user on this screen with a toast.
 */
package braretro.cellcom.com.cn.activity.welcome;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 登录: the account (the user's mobile number) and password; a good login stores uid and account
 * and returns to the screen that opened this one.
 */
public class LoginActivity extends ActivityFrame {

	private EditText accountet, pwdet;
	private Button loginbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody2();
		HideupdateSet();
		AppendMainBody(R.layout.os_login);
		isShowSlidingMenu(false);
		SetTopBarTitle(getResources().getString(R.string.login_title));
		accountet = (EditText) findViewById(R.id.accountet);
		pwdet = (EditText) findViewById(R.id.pwdet);
		loginbtn = (Button) findViewById(R.id.loginbtn);
		loginbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = accountet.getText().toString();
				String pwd = pwdet.getText().toString();
				// Only emptiness is checked here; the account's format and the password's length
				// go to the server as typed.
				if (TextUtils.isEmpty(account)) {
					ShowMsg("请输入手机号码");
					return;
				}
				if (TextUtils.isEmpty(pwd)) {
					ShowMsg("请输入密码");
					return;
				}
				login(account, pwd);
			}
		});
	}

	private void login(String account, String pwd) {
		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("account", account);
		cellComAjaxParams.put("password", pwd);
		HttpHelper.getInstances(this).send(FlowConsts.YYW_LOGIN, cellComAjaxParams, CellComAjaxHttp.HttpWayMode.POST,
				new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog covers the request, and both onFailure and onSuccess
						// close it before doing anything else.
						ShowProgressDialog(R.string.hsc_progress);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						DismissProgressDialog();
						// strMsg is the framework's failure text, shown as it is.
						ShowMsg(strMsg);
					}

					@Override
					public void onSuccess(CellComAjaxResult result) {
						DismissProgressDialog();
						LoginComm loginComm = result.read(LoginComm.class, CellComAjaxResult.ParseType.GSON);
						// Comparing from the literal treats a missing return code as failure
						// instead of throwing.
						if (!"1".equals(loginComm.getReturnCode())) {
							ShowMsg(loginComm.getReturnMessage());
						} else {
							// write() commits synchronously, so both values are stored before
							// finish(), and the opener's onResume reads the new account.
							SharepreferenceUtil.write(LoginActivity.this, SharepreferenceUtil.fileName, "uid", loginComm.getBody().getUid());
							SharepreferenceUtil.write(LoginActivity.this, SharepreferenceUtil.fileName, "account", loginComm.getBody().getAccount());
							// setResult comes before finish(), so the opener gets RESULT_OK.
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}
}
