/*
 * Sets the user's payment password. The same password is entered twice, checked on the client, and
 * posted to the server together with an empty old password. On return code "1" the screen sets
 * RESULT_OK with the intent it was started with and closes; on any other code it shows the
 * server's message. onCreate runs InitView before InitListener, because the click handler reads
 * the two input fields.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.Intent;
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
import braretro.cellcom.com.cn.util.CommonUtils;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;
import braretro.cellcom.com.cn.widget.BankSheet;

/**
 * 设置支付密码
 *
 */
public class DhbGrzxTxSetPayPwdActivity extends ActivityFrame {
	private Button subbtn;
	private BankSheet bankSheet;
	private Intent intent;
	/**
	 * ssmmtv takes the new password and qrmmet takes the confirmation.
	 */
	private EditText ssmmtv, qrmmet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody2();
		HideupdateSet();
		AppendMainBody(R.layout.os_dhb_grzx_setpaypwd);
		isShowSlidingMenu( false);
		SetTopBarTitle(getResources()
				.getString(R.string.os_dhb_grzx_yyk_szzfmm));
		InitView();
		InitData();
		InitListener();
	}

	private void InitData() {

		intent = getIntent();
		bankSheet = new BankSheet(this);
	}

	private void InitListener() {
		subbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ssmmtvtxt = ssmmtv.getText().toString();
				String qrmmettxt = qrmmet.getText().toString();

				// The checks run in this order and stop at the first failure: first entry not
				// empty, length exactly 6, confirmation not empty, and both entries equal. For
				// example, "12345" fails the length check, and "123456" confirmed as "123465"
				// fails the match.
				if (TextUtils.isEmpty(ssmmtvtxt)) {
					ShowMsg("请输入密码");
					return;
				}
				
				if(ssmmtvtxt.length()!=6){
					ShowMsg("密码长度必须为6为");
					return;
				}

				if (TextUtils.isEmpty(qrmmettxt)) {
					ShowMsg("请确认密码");
					return;
				}
				
				if (!ssmmtvtxt.equals(qrmmettxt)) {
					ShowMsg("两次密码输入不一致");
					return;
				}

				// The empty string is sent as oldpasswd because this screen only sets a password
				// and does not change one.
				setpaypasswd(ssmmtvtxt,"");

			}
		});

	}

	private void InitView() {
		ssmmtv = (EditText) findViewById(R.id.ssmmtv);
		qrmmet = (EditText) findViewById(R.id.qrmmet);
		subbtn = (Button) findViewById(R.id.subbtn);

	}

	/**
	 * 设置支付密码
	 */
	private void setpaypasswd(String paypasswdtxt,String oldpasswdtxt) {
		// The uid is read from shared preferences and sent with every request.
		String uid = SharepreferenceUtil.readString(
				DhbGrzxTxSetPayPwdActivity.this, SharepreferenceUtil.fileName,
				"uid");
		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("uid", uid);
		cellComAjaxParams.put("paypasswd", paypasswdtxt);
		cellComAjaxParams.put("oldpasswd", oldpasswdtxt);

		HttpHelper.getInstances(DhbGrzxTxSetPayPwdActivity.this).send(
				FlowConsts.YYW_USER_SetPayPwd, cellComAjaxParams,
				CellComAjaxHttp.HttpWayMode.POST, new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog is dismissed on both failure and success; a network
						// failure shows no message.
						ShowProgressDialog(R.string.hsc_progress);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						DismissProgressDialog();
					}

					@Override
					public void onSuccess(CellComAjaxResult arg0) {
						DismissProgressDialog();

						LoginComm modifyPwdComm = arg0.read(LoginComm.class,
								CellComAjaxResult.ParseType.GSON);

						String state = modifyPwdComm.getReturnCode();
						String msg = modifyPwdComm.getReturnMessage();

						if (!"1".equals(state))// 失败
						{
							ShowMsg(msg);
						} else// 成功
						{
							// The result travels back on the launching intent, so a caller that
							// used startActivityForResult sees RESULT_OK.
							setResult(RESULT_OK, intent);
							finish();
							ShowMsg("添加成功");
						}
					}

				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared child-menu marker is cleared only while it still reads "zfmm".
		if(CommonUtils.getCurrentChildMenuActivity().equals("zfmm"))
		{
			CommonUtils.setCurrentChildMenuActivity("");
		}
		
	}
}
