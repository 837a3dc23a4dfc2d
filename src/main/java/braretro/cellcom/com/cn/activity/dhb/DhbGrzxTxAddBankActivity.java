/*
 * Collects a bank, a cardholder name and a card number, and posts them to the bind-card endpoint.
 * The bank comes from a BankSheet picker whose callback stores the chosen BankInfo. The submit
 * button checks the fields in order and requires the typed name to match the real name that
 * DhbGrzxTxActivity saved under "smname" plus the account; otherwise it offers to open that
 * screen. After a successful bind the activity returns RESULT_OK with its own starting intent and
 * finishes. getMoneyDrawCashCheck offers the same bind path, gated by the server's registration
 * flag rather than the stored name.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cellcom.com.cn.net.CellComAjaxHttp;
import cellcom.com.cn.net.CellComAjaxParams;
import cellcom.com.cn.net.CellComAjaxResult;
import cellcom.com.cn.net.base.CellComHttpInterface;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityBase;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;
import braretro.cellcom.com.cn.activity.welcome.LoginActivity;
import braretro.cellcom.com.cn.bean.BankInfo;
import braretro.cellcom.com.cn.bean.GrzxMoneyDrawCashCheckComm;
import braretro.cellcom.com.cn.bean.LoginComm;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.net.HttpHelper;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;
import braretro.cellcom.com.cn.widget.BankSheet;

public class DhbGrzxTxAddBankActivity extends ActivityFrame {

    private TextView bankcardtv;

    private EditText nameet;

    private EditText yhkhet;

    private Button subbtn;

    /**
     * This is the intent that started this screen, and bindCard hands it back with RESULT_OK, so
     * the caller gets its own extras returned.
     */
    private Intent intent;

    /**
     * Holds the last bank chosen in the sheet. It is set only by the sheet callback and read for
     * its type when binding.
     */
    private BankInfo bankInfo;

    private String account;

    private BankSheet bankSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.AppendTitleBody2();
        this.HideupdateSet();
        this.AppendMainBody(R.layout.os_dhb_grzx_addbank);
        this.isShowSlidingMenu(false);
        this.SetTopBarTitle(getResources().getString(R.string.os_dhb_grzx_yyk_txsmrzaddbank));
        // InitView must run first, because InitListener attaches to the views it looks up.
        // InitData creates bankSheet before any click can use it.
        this.InitView();
        this.InitData();
        this.InitListener();
    }

    private void InitData() {
        this.intent = getIntent();
        account = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "account");
        bankSheet = new BankSheet(this);
    }

    private void InitListener() {
        bankcardtv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bankSheet.showSheet(DhbGrzxTxAddBankActivity.this, bankcardtv);
                // The callback is replaced on every click, after the sheet is shown. A null
                // selection keeps the previous bank and label.
                bankSheet.setSheetCallBack(new BankSheet.SheetCallBack() {

                    @Override
                    public void callback(BankInfo bankInfo) {
                        if (bankInfo != null) {
                            DhbGrzxTxAddBankActivity.this.bankInfo = bankInfo;
                            bankcardtv.setText(bankInfo.getName());
                        }
                    }
                });

            }
        });

        subbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String bankcardtvtxt = bankcardtv.getText().toString();
                String nameettxt = nameet.getText().toString();
                String yhkhettxt = yhkhet.getText().toString();
                // The checks run in order and stop at the first failure: bank, name, stored real
                // name, then card number.
                if (TextUtils.isEmpty(bankcardtvtxt)) {
                    ShowMsg("请选择银行信息");
                } else if (TextUtils.isEmpty(nameettxt)) {
                    ShowMsg("请输入姓名");
                } else {

                    // The typed name must equal the stored real name exactly. A missing stored
                    // name or any difference, extra spaces included, brings up the real-name
                    // dialog instead of binding.
                    String smname = SharepreferenceUtil.readString(DhbGrzxTxAddBankActivity.this, SharepreferenceUtil.fileName, "smname" + account);
                    if (TextUtils.isEmpty(smname) || !smname.equals(nameettxt)) {
                        ShowAlertDialog("实名认证", "持卡人姓名与认证姓名不相符或未进行实名认证,请先进行实名认证", new ActivityBase.MyDialogInterface() {

                            @Override
                            public void onClick(DialogInterface dialog) {
                                dialog.dismiss();
                                // Opens the withdrawal screen, which holds the registration link,
                                // without closing this one.
                                Intent intent = new Intent(DhbGrzxTxAddBankActivity.this, DhbGrzxTxActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        if (TextUtils.isEmpty(yhkhettxt)) {
                            ShowMsg("请输入卡号");
                        } else {

                            // bankcardtvtxt is the bank name the sheet callback wrote into the
                            // label, and the type comes from the BankInfo picked there.
                            bindCard(yhkhettxt, bankcardtvtxt, nameettxt, bankInfo.getType());
                        }
                    }

                }

            }
        });

    }

    private void InitView() {
        this.bankcardtv = (TextView) this.findViewById(R.id.bankcardtv);
        this.nameet = (EditText) this.findViewById(R.id.nameet);
        this.yhkhet = (EditText) this.findViewById(R.id.yhkhet);
        this.subbtn = (Button) this.findViewById(R.id.subbtn);
    }

    /**
     * Runs the same draw-cash check as DhbGrzxTxActivity but gates binding on the server's ifreg
     * flag. "Y" in any case goes straight to bindCard; any other value prompts for real-name
     * registration. With no stored uid it opens the login screen.
     */
    private void getMoneyDrawCashCheck(final String yhkhettxt, final String bankcardtvtxt, final String nameettxt) {
        if (SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "uid", "").equals("")) {
            Intent loginintent = new Intent(this, LoginActivity.class);
            startActivity(loginintent);
        } else {
            String uid = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "uid", "");

            CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
            cellComAjaxParams.put("uid", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "uid", ""));

            HttpHelper.getInstances(DhbGrzxTxAddBankActivity.this).send(FlowConsts.YYW_MONEY_DRAWCASHCHECK, cellComAjaxParams, CellComAjaxHttp.HttpWayMode.POST,
                    new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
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
                        public void onSuccess(CellComAjaxResult result) {
                            DismissProgressDialog();
                            GrzxMoneyDrawCashCheckComm grzxCaichanComm = result.read(GrzxMoneyDrawCashCheckComm.class,
                                    CellComAjaxResult.ParseType.GSON);
                            String state = grzxCaichanComm.getReturnCode();
                            String msg = grzxCaichanComm.getReturnMessage();
                            // Any return code other than "1" only shows the server message and
                            // neither binds nor prompts.
                            if (!"1".equals(state)) {
                                ShowMsg(msg);
                            } else {
                                if ("Y".equalsIgnoreCase(grzxCaichanComm.getBody().getIfreg())) {
                                    bindCard(yhkhettxt, bankcardtvtxt, nameettxt, bankInfo.getType());
                                } else {
                                    ShowAlertDialog("实名认证", "请先进行实名认证", new ActivityBase.MyDialogInterface() {

                                        @Override
                                        public void onClick(DialogInterface dialog) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(DhbGrzxTxAddBankActivity.this, DhbGrzxTxActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    private void bindCard(String accounttxt, String accinfotxt, String idnametxt, String acctypetxt) {
        String uid = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "uid");
        CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
        // 用户id
        cellComAjaxParams.put("uid", uid);
        // 银行卡号
        cellComAjaxParams.put("account", accounttxt);
        // 银行信息
        cellComAjaxParams.put("accinfo", accinfotxt);
        // 持卡人姓名
        cellComAjaxParams.put("idname", idnametxt);
        // 银行卡类型
        cellComAjaxParams.put("acctype", acctypetxt);

        // The reply is parsed as LoginComm only for its return code and message; a code of "1"
        // means the card was bound.
        HttpHelper.getInstances(DhbGrzxTxAddBankActivity.this).send(FlowConsts.YYW_USER_BINDCARD, cellComAjaxParams, CellComAjaxHttp.HttpWayMode.POST,
                new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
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
                    public void onSuccess(CellComAjaxResult result) {
                        DismissProgressDialog();
                        LoginComm modifyPwdComm = result.read(LoginComm.class, CellComAjaxResult.ParseType.GSON);
                        String state = modifyPwdComm.getReturnCode();
                        String msg = modifyPwdComm.getReturnMessage();
                        if (!"1".equals(state)) {
                            ShowMsg(msg);
                        } else {
                            // RESULT_OK lets a caller that used startActivityForResult refresh.
                            // The success message is shown after finish has been requested.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            ShowMsg("添加成功");
                        }
                    }
                });
    }
}
