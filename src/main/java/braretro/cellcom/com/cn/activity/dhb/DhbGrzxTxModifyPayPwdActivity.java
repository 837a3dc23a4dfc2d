/*
 * Changes the pay password. The user enters the old password, a new one and a confirmation. The
 * fields are checked in a fixed order and the first problem found is shown. Then the new and old
 * passwords are posted with the uid. On return code "1", the screen sets RESULT_OK with the intent
 * it was started with and finishes.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.Intent;
import android.os.Bundle;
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
import braretro.cellcom.com.cn.util.CommonUtils;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;

/**
 * 
 * DhbGrzxTxModifyPayPwdActivity修改支付密码
 */
public class DhbGrzxTxModifyPayPwdActivity extends ActivityFrame {
	private EditText ssxmmet;
	private EditText qrxmmet;
	private EditText ssymmet;
	private TextView wjmmtv;
	private Button subbtn;
	/**
	 * Launching intent, kept so `setResult` can return it as the result data on success.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.AppendTitleBody2();
		this.HideupdateSet();
		this.AppendMainBody(R.layout.os_dhb_grzx_modifypaypwd);
		this.isShowSlidingMenu(false);
		
		this.SetTopBarTitle(getResources().getString(R.string.os_dhb_grzx_yyk_xgzfmm));
		InitView();
		InitData();
		InitListener();
	}
	
	private void InitData() {
		intent=getIntent();
	}

	private void InitListener() {
		wjmmtv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DhbGrzxTxModifyPayPwdActivity.this, DhbGrzxTxForgetPayPwdActivity.class);
				startActivity(intent);
			}
		});
		subbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure: old present, old length 6, new present, new
				// length 6, confirmation present, confirmation equal to new. E.g. old "12345"
				// stops at the length check. New "123456" with confirmation "123465" fails only at
				// the equality check. Confirmation length is never tested on its own, because
				// equality with a 6-character new password already fixes it.
				String ssymmettxt = ssymmet.getText().toString();//请输入原密码
				String ssxmmettxt = ssxmmet.getText().toString();//请输入新密码
				String qrxmmettxt = qrxmmet.getText().toString();//请输入确认新密码
				if (TextUtils.isEmpty(ssymmettxt)) {
					DhbGrzxTxModifyPayPwdActivity.this.ShowMsg("请输入原密码");
					return;
				}
				if(ssymmettxt.length() != 6){
					DhbGrzxTxModifyPayPwdActivity.this.ShowMsg("密码长度必须为6位");
					return;
				}
				if (TextUtils.isEmpty(ssxmmettxt)) {
					DhbGrzxTxModifyPayPwdActivity.this.ShowMsg("请输入新密码");
					return;
				}
				if(ssxmmettxt.length() != 6){
					DhbGrzxTxModifyPayPwdActivity.this.ShowMsg("新密码长度必须为6位");
					return;
				}
				if (TextUtils.isEmpty(qrxmmettxt)) {
					DhbGrzxTxModifyPayPwdActivity.this.ShowMsg("请输入确认新密码");
					return;
				}
				if(!ssxmmettxt.equals(qrxmmettxt)){
					DhbGrzxTxModifyPayPwdActivity.this.ShowMsg("两次密码输入不一致");
					return;
				}
				//发送修改密码请求
				setpaypasswd(qrxmmettxt, ssymmettxt);
			}
		});
	}
	
	private void InitView() {
		ssymmet = (EditText) findViewById(R.id.ssymmet);
		ssxmmet = (EditText) findViewById(R.id.ssxmmet);
		qrxmmet = (EditText) findViewById(R.id.qrxmmet);
		wjmmtv = (TextView) findViewById(R.id.wjmmtv);
		subbtn = (Button) findViewById(R.id.subbtn);
	}
	
	/**
	 * 修改支付密码
	 */
	private void setpaypasswd(String paypasswdtxt,String oldpasswdtxt) {
		// Posts uid, the new password as "paypasswd" and the old one as "oldpasswd" to the
		// set-pay-password endpoint. The server's return code "1" alone marks success.
		String uid = SharepreferenceUtil.readString(DhbGrzxTxModifyPayPwdActivity.this, SharepreferenceUtil.fileName, "uid");
		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("uid", uid);
		cellComAjaxParams.put("paypasswd", paypasswdtxt);
		cellComAjaxParams.put("oldpasswd", oldpasswdtxt);
		HttpHelper.getInstances(DhbGrzxTxModifyPayPwdActivity.this).send(FlowConsts.YYW_USER_SetPayPwd,cellComAjaxParams, CellComAjaxHttp.HttpWayMode.POST,
				new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
			@Override
			public void onStart() {
				super.onStart();
				DhbGrzxTxModifyPayPwdActivity.this.ShowProgressDialog(R.string.hsc_progress);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				DhbGrzxTxModifyPayPwdActivity.this.DismissProgressDialog();
			}
			@Override
			public void onSuccess(CellComAjaxResult cellComAjaxResult) {
				DhbGrzxTxModifyPayPwdActivity.this.DismissProgressDialog();
				LoginComm modifyPwdComm =cellComAjaxResult.read(LoginComm.class,CellComAjaxResult.ParseType.GSON);
				String state=modifyPwdComm.getReturnCode();
				String msg=modifyPwdComm.getReturnMessage();
				// Any other code shows the server's message and keeps the screen open so the user
				// can retry.
				if (!"1".equals(state)) {
					DhbGrzxTxModifyPayPwdActivity.this.ShowMsg(msg);
				} else {
					setResult(RESULT_OK,intent);
					finish();
					DhbGrzxTxModifyPayPwdActivity.this.ShowMsg("修改成功");
				}
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared child-menu marker only if it still names this screen ("zfmm"), leaving
		// a marker set by another screen untouched.
		if (CommonUtils.getCurrentChildMenuActivity().equals("zfmm")) {
			CommonUtils.setCurrentChildMenuActivity("");
		}
	}
}
