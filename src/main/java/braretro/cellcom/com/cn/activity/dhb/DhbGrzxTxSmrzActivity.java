/*
 * Collects an ID-card number and a name for real-name registration. Both are checked on the client
 * and then posted to the server with the stored uid. On return code "1" the screen sets RESULT_OK
 * and closes; on any other code it shows the server's message.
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
import braretro.cellcom.com.cn.util.RegExpValidator;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;

/**
 * 实名认证
 *
 */
public class DhbGrzxTxSmrzActivity extends ActivityFrame {
	private Button subbtn;
	private Intent intent;
	/**
	 * idcardet holds the ID-card number and nameet holds the person's name.
	 */
	private EditText idcardet,nameet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody2();
		HideupdateSet();
		AppendMainBody(R.layout.os_dhb_grzx_txsmrz);
		isShowSlidingMenu( false);
		SetTopBarTitle(getResources()
				.getString(R.string.os_dhb_grzx_yyk_txsmrz));
		InitView();
		InitData();
		InitListener();
	}

	private void InitData() {
		
		intent = getIntent();
	}

	private void InitListener() {
		subbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String idcardettxt=idcardet.getText().toString();
				String nameettxt=nameet.getText().toString();
				
				// The card number is checked for being empty, then for format with
				// RegExpValidator.IsIDcard, and only then is the name checked; the first failure
				// shows a message and sends nothing.
				if (TextUtils.isEmpty(idcardettxt)) {
					ShowMsg("请输入身份证信息");
					return;
				}
				
				if (!RegExpValidator.IsIDcard(idcardettxt)) {
					ShowMsg("身份证信息错误");
					return;
				}
				
				if (TextUtils.isEmpty(nameettxt)) {
					ShowMsg("请输入姓名");
					return;
				}
				
				smdj(idcardettxt,nameettxt);
			}
		});
		
	}

	private void InitView() {
		idcardet=(EditText)findViewById(R.id.idcardet);
		nameet=(EditText)findViewById(R.id.nameet);
		subbtn=(Button)findViewById(R.id.subbtn);
		
	}
	/**
	 * 实名登记
	 */
	private void smdj(String idcardtxt ,String idnametxt) {
		// The uid comes from shared preferences, and the request is a POST with the uid, idcard
		// and idname fields.
		String uid = SharepreferenceUtil.readString(
				DhbGrzxTxSmrzActivity.this, SharepreferenceUtil.fileName,
				"uid");
		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("uid", uid);
		cellComAjaxParams.put("idcard", idcardtxt);
		cellComAjaxParams.put("idname", idnametxt);

		HttpHelper.getInstances(DhbGrzxTxSmrzActivity.this).send(
				FlowConsts.YYW_USER_IDENTITYINFO, cellComAjaxParams,
				CellComAjaxHttp.HttpWayMode.POST, new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog covers the request and is dismissed in both the
						// failure and success callbacks; a network failure shows no message.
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

						// Any return code other than "1", including null, counts as failure.
						if (!"1".equals(state))// 失败
						{
							ShowMsg(msg);
						} else// 成功
						{
							// Returning RESULT_OK on the launching intent lets the caller react to
							// a completed registration.
							setResult(RESULT_OK, intent);
							finish();
							ShowMsg("实名登记成功");
						}
					}

				});

	}

}
