/*
 * Lists the bank cards bound to the current user, lets the user pick one for withdrawal (unless
 * the tag extra is "grzl"), and deletes a card after a long-press and a confirmation. onCreate
 * must run InitView, then InitData, then InitListener: the list view has to exist before the
 * footer and adapter are attached, and the footer's mainrl must exist before its listener is set.
 * getCardList fills selectBanks and the adapter, and it runs again after a delete succeeds or
 * after the add-card screen returns RESULT_OK. A picked card is not returned as a result; its
 * fields are written to shared preferences under keys ending in the current account.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cellcom.com.cn.net.CellComAjaxHttp;
import cellcom.com.cn.net.CellComAjaxParams;
import cellcom.com.cn.net.CellComAjaxResult;
import cellcom.com.cn.net.base.CellComHttpInterface;

import java.util.List;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityBase;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;
import braretro.cellcom.com.cn.adapter.GrzxTxSelectBankAdapter;
import braretro.cellcom.com.cn.bean.GrzxCashList;
import braretro.cellcom.com.cn.bean.TxSelectBank;
import braretro.cellcom.com.cn.bean.TxSelectBankComm;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.net.HttpHelper;
import braretro.cellcom.com.cn.util.CommonUtils;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;

/**
 * 提现-选择银行卡
 * 
 */
public class DhbGrzxTxSelectBankCardActivity extends ActivityFrame {
	private ListView bankcardlv;
	private GrzxTxSelectBankAdapter adGrzxTxSelectBankAdapter;
	private Intent intent;
	private GrzxCashList grzxCashList;
	/**
	 * Only compared with "grzl"; any other value, including null, enables card selection.
	 */
	private String tag;// 判断是提现还是个人资料
	private RelativeLayout mainrl;
	/**
	 * Suffix for the bankid, bankaccount, bankaccinfo, bankacctype and bankaccmemo preference
	 * keys, so each user keeps a separate chosen card.
	 */
	private String account;// 当前用户

	/**
	 * Replaced on each successful list fetch and read by the item-click handler to clear the other
	 * check marks.
	 */
	private List<TxSelectBank> selectBanks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody2();
		HideupdateSet();
		AppendMainBody(R.layout.os_dhb_grzx_selectbankcard);
		isShowSlidingMenu( false);
		SetTopBarTitle(getResources().getString(R.string.os_dhb_grzx_yyk_yhk));
		InitView();
		InitData();
		InitListener();
	}

	private void InitData() {
		account = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "account");
		intent = getIntent();
		tag = intent.getStringExtra("tag");
		grzxCashList = (GrzxCashList) intent.getSerializableExtra("value");
		View footView = LayoutInflater.from(this).inflate(
				R.layout.os_dhb_grzx_tx_addbank, null);

		adGrzxTxSelectBankAdapter = new GrzxTxSelectBankAdapter(this,tag);

		// The footer holds the add-card row and is added before setAdapter, because ListView on
		// older Android versions only accepts footers added before the adapter is set.
		bankcardlv.addFooterView(footView);
		mainrl = (RelativeLayout) footView.findViewById(R.id.mainrl);// 添加布局
		bankcardlv.setAdapter(adGrzxTxSelectBankAdapter);
		getCardList();

	}

	private void InitListener() {
		mainrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DhbGrzxTxSelectBankCardActivity.this,
						DhbGrzxTxAddBankActivity.class);
				startActivityForResult(intent, 1234);
			}
		});

		bankcardlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In the personal-profile mode the tap does nothing, and the screen stays open.
				if(!"grzl".equals(tag))//个人资料中不能选择
				{
				TxSelectBank txSelectBank = (TxSelectBank) parent
						.getItemAtPosition(position);
				txSelectBank.setCheck(true);// 设置选中为真
				// 存放选中的卡
				SharepreferenceUtil.write(
						DhbGrzxTxSelectBankCardActivity.this,
						SharepreferenceUtil.fileName, "bankid"+account,
						txSelectBank.getId());
				SharepreferenceUtil.write(
						DhbGrzxTxSelectBankCardActivity.this,
						SharepreferenceUtil.fileName,
						"bankaccount"+account, txSelectBank.getAccount());
				SharepreferenceUtil.write(
						DhbGrzxTxSelectBankCardActivity.this,
						SharepreferenceUtil.fileName,
						"bankaccinfo"+account, txSelectBank.getAccinfo());
				SharepreferenceUtil.write(
						DhbGrzxTxSelectBankCardActivity.this,
						SharepreferenceUtil.fileName,
						"bankacctype"+account, txSelectBank.getAcctype());
				SharepreferenceUtil.write(
						DhbGrzxTxSelectBankCardActivity.this,
						SharepreferenceUtil.fileName,
						"bankaccmemo"+account, txSelectBank.getAccmemo());

				// Unchecks every card whose id differs from the tapped one, so that only one stays
				// marked; for example, tapping B in A, B, C leaves A and C unchecked.
				for (int i = 0; i < selectBanks.size(); i++) {
					if (!selectBanks.get(i).getId()
							.equals(txSelectBank.getId()))// 其他的为false，防止多选
					{
						selectBanks.get(i).setCheck(false);
					}
				}
				adGrzxTxSelectBankAdapter.notifyDataSetChanged();
				// Closes straight away; the caller finds the choice in preferences rather than in
				// an activity result.
				finish();}

			}
		});

		bankcardlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					View view, final int position, long id) {

				// Confirming the dialog deletes the card at the long-pressed position by its id;
				// returning true stops a normal item click from also firing.
				ShowAlertDialog("删除银行卡", "确定要删除此银行卡吗?", new ActivityBase.MyDialogInterface() {

					@Override
					public void onClick(DialogInterface dialog) {
						dialog.dismiss();
						TxSelectBank txSelectBank = (TxSelectBank) parent
								.getItemAtPosition(position);
						deleteCard(txSelectBank.getId());
					}
				});

				return true;
			}
		});

	}

	private void InitView() {
		bankcardlv = (ListView) findViewById(R.id.bankcardlv);

	}

	/**
	 * 删除卡
	 */
	private void deleteCard(String cardid) {
		// The uid comes from shared preferences, so it must have been stored before this screen
		// opens.
		String uid = SharepreferenceUtil.readString(
				DhbGrzxTxSelectBankCardActivity.this,
				SharepreferenceUtil.fileName, "uid");

		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("uid", uid);
		cellComAjaxParams.put("cardid", cardid);

		HttpHelper.getInstances(DhbGrzxTxSelectBankCardActivity.this).send(
				FlowConsts.YYW_USER_REMOVECARD, cellComAjaxParams,
				CellComAjaxHttp.HttpWayMode.POST, new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
					// The progress dialog is shown at the start and dismissed on both failure and
					// success; a network failure shows no message.
					@Override
					public void onStart() {
						super.onStart();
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

						TxSelectBankComm txSelectBankComm = arg0.read(
								TxSelectBankComm.class, CellComAjaxResult.ParseType.GSON);

						String state = txSelectBankComm.getReturnCode();
						String msg = txSelectBankComm.getReturnMessage();

						// Only the return code "1" counts as success; any other code, including
						// null, shows the server's message.
						if (!"1".equals(state))// 失败
						{
							ShowMsg(msg);
						} else// 成功
						{
							// Reloads the list so that the removed card disappears and the saved
							// choice is marked again.
							getCardList();
							ShowMsg("删除成功");
						}
					}

				});

	}

	/**
	 * 获取绑定的银行卡
	 */
	private void getCardList() {
		String uid = SharepreferenceUtil.readString(
				DhbGrzxTxSelectBankCardActivity.this,
				SharepreferenceUtil.fileName, "uid");

		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("uid", uid);

		HttpHelper.getInstances(DhbGrzxTxSelectBankCardActivity.this).send(
				FlowConsts.YYW_USER_GETIDENTITYList, cellComAjaxParams,
				CellComAjaxHttp.HttpWayMode.POST, new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
					@Override
					public void onStart() {
						super.onStart();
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

						TxSelectBankComm txSelectBankComm = arg0.read(
								TxSelectBankComm.class, CellComAjaxResult.ParseType.GSON);

						String state = txSelectBankComm.getReturnCode();
						String msg = txSelectBankComm.getReturnMessage();

						if (!"1".equals(state))// 失败
						{
							ShowMsg(msg);
						}

						else// 成功
						{

							// The list of cards is taken from the response body, and its entries
							// start unmarked until matched below.
							selectBanks = txSelectBankComm.getBody();
							String bankaccount = SharepreferenceUtil
									.readString(
											DhbGrzxTxSelectBankCardActivity.this,
											SharepreferenceUtil.fileName,
											"bankaccount"+account);

							// Restores the check mark from the saved card number: the first card
							// whose account equals the stored bankaccount for this user is
							// checked, and the loop stops there. If nothing was saved, or no card
							// matches, no card is checked.
							if (!TextUtils.isEmpty(bankaccount)) {// 如果缓存中存了银行卡号
								for (int i = 0; i < selectBanks.size(); i++) {
									if (selectBanks.get(i).getAccount()
											.equals(bankaccount))// 有bankaccount就打钩
									{
										selectBanks.get(i).setCheck(true);

										break;
									}

								}

							}
							adGrzxTxSelectBankAdapter.setList(txSelectBankComm
									.getBody());
						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1234 is the request code used by the footer's add-card click; a result other than
		// RESULT_OK leaves the list as it is.
		if (requestCode == 1234) {
			if (resultCode == RESULT_OK)// 添加成功
			{
				getCardList();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared child-menu marker is reset to empty only while it still reads "yhk"; any
		// other value is left untouched.
		if(CommonUtils.getCurrentChildMenuActivity().equals("yhk"))
		{
			CommonUtils.setCurrentChildMenuActivity("");
		}
		
	}
}
