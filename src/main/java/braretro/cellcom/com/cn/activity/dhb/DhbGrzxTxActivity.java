/*
 * Shows the user's withdrawal screen. On creation it posts the stored uid to the draw-cash check
 * endpoint and fills in the real-name panel, coin balance, withdrawable amount and a grid of cash
 * options from the reply. With no stored uid it opens the login screen instead. The last
 * successful reply is kept in grzxCaichanComm, which onclick reads to decide whether an option may
 * open the detail screen. Returning with RESULT_OK from the registration screen or the detail
 * screen runs the check again, and a "CloseActivity" broadcast finishes the screen.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cellcom.com.cn.net.CellComAjaxHttp;
import cellcom.com.cn.net.CellComAjaxParams;
import cellcom.com.cn.net.CellComAjaxResult;
import cellcom.com.cn.net.base.CellComHttpInterface;

import java.util.List;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.base.ActivityFrame;
import braretro.cellcom.com.cn.activity.welcome.LoginActivity;
import braretro.cellcom.com.cn.adapter.TxAdapter;
import braretro.cellcom.com.cn.bean.GrzxCashList;
import braretro.cellcom.com.cn.bean.GrzxMoneyDrawCashCheckComm;
import braretro.cellcom.com.cn.net.FlowConsts;
import braretro.cellcom.com.cn.net.HttpHelper;
import braretro.cellcom.com.cn.util.SharepreferenceUtil;
import braretro.cellcom.com.cn.widget.AutoGridView;

/**
 * Layout, title bar, toast and progress helpers such as AppendMainBody, ShowMsg and
 * ShowProgressDialog come from ActivityFrame.
 */
public class DhbGrzxTxActivity extends ActivityFrame {

    private TextView nametv;

    private TextView idcardtv;

    private AutoGridView cashlistgv;

    private LinearLayout smdjll;

    private TextView wdjbtv;

    private TextView ktjbtv;

    /**
     * Holds the reply of the last check whose return code was "1" and is null until then, so
     * onclick relies on a successful check having run first.
     */
    private GrzxMoneyDrawCashCheckComm grzxCaichanComm;

    /**
     * Read in initData and used as the suffix of the "smname" preference key, so the stored real
     * name is kept separately for each account.
     */
    private String account;

    private LinearLayout sminfoll;

    private BroadcastReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.AppendMainBody(R.layout.os_dhb_grzx_jbktx_activity);
        this.AppendTitleBody2();
        this.HideupdateSet();
        this.isShowSlidingMenu(false);
        this.SetTopBarTitle(getResources().getString(R.string.os_dhb_grzx_yyk_tx));

        this.closeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                DhbGrzxTxActivity.this.finish();
            }
        };
        // Registered here and unregistered in onDestroy, and the two calls must stay paired; any
        // broadcast with the plain "CloseActivity" action finishes this screen.
        this.registerReceiver(this.closeReceiver, new IntentFilter("CloseActivity"));

        // initView must run before initListener and initData, because both use the views it looks
        // up.
        this.initView();
        this.initListener();
        this.initData();
    }

    private void initView() {

        this.sminfoll = (LinearLayout) this.findViewById(R.id.sminfoll);

        this.smdjll = (LinearLayout) this.findViewById(R.id.smdjll);

        this.nametv = (TextView) this.findViewById(R.id.nametv);

        this.idcardtv = (TextView) this.findViewById(R.id.idcardtv);

        this.wdjbtv = (TextView) this.findViewById(R.id.wdjbtv);

        this.ktjbtv = (TextView) this.findViewById(R.id.ktjbtv);

        this.cashlistgv = (AutoGridView) this.findViewById(R.id.cashlistgv);
    }

    private void initListener() {
        smdjll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DhbGrzxTxActivity.this, DhbGrzxTxSmrzActivity.class);
                // Request code 1234 is matched in onActivityResult, where a RESULT_OK return
                // triggers a fresh check so the registration state is reloaded.
                DhbGrzxTxActivity.this.startActivityForResult(intent, 1234);
            }
        });
    }

    private void initData() {
        // These placeholders stay until a successful check replaces them; a failed or rejected
        // check leaves them in place.
        wdjbtv.setText("0金币");
        ktjbtv.setText("可提现人民币0元");
        account = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "account");
        getMoneyDrawCashCheck();
    }

    /**
     * 提现检查
     */
    private void getMoneyDrawCashCheck() {
        // With no stored uid (missing or empty, since the default is "") the request is skipped
        // and the login screen opens, while this screen stays open.
        if (SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "uid", "").equals("")) {
            Intent loginintent = new Intent(this, LoginActivity.class);
            startActivity(loginintent);
        } else {
            String uid = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "uid", "");

            CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
            // The uid is the only request parameter.
            cellComAjaxParams.put("uid", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "uid", ""));

            HttpHelper.getInstances(DhbGrzxTxActivity.this).send(FlowConsts.YYW_MONEY_DRAWCASHCHECK, cellComAjaxParams, CellComAjaxHttp.HttpWayMode.POST,
                    new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The dialog opened here is dismissed in both onFailure and onSuccess.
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
                            GrzxMoneyDrawCashCheckComm comm = result.read(GrzxMoneyDrawCashCheckComm.class, CellComAjaxResult.ParseType.GSON);
                            String state = comm.getReturnCode();
                            String msg = comm.getReturnMessage();
                            // Only return code "1" counts as success. Any other code just shows
                            // the server message and leaves the views and the last body unchanged.
                            if (!"1".equals(state)) {
                                ShowMsg(msg);
                            } else {
                                // Assigned before the try block, so onclick sees this reply even
                                // if filling in the views below throws part way through.
                                grzxCaichanComm = comm;
                                try {
                                    // An ifreg of "Y" in any case shows the name and ID panel and
                                    // hides the registration link. Any other value, null included,
                                    // does the reverse.
                                    if ("Y".equalsIgnoreCase(grzxCaichanComm.getBody().getIfreg())) {
                                        sminfoll.setVisibility(View.VISIBLE);
                                        smdjll.setVisibility(View.GONE);
                                    } else {
                                        sminfoll.setVisibility(View.GONE);
                                        smdjll.setVisibility(View.VISIBLE);
                                    }

                                    if (null != grzxCaichanComm.getBody().getIdname()) {
                                        // Saved per account so that DhbGrzxTxAddBankActivity can
                                        // compare the typed cardholder name against it.
                                        SharepreferenceUtil.write(DhbGrzxTxActivity.this, SharepreferenceUtil.fileName, "smname" + account, grzxCaichanComm.getBody().getIdname());
                                        nametv.setText(grzxCaichanComm.getBody().getIdname());
                                    }
                                    if (!TextUtils.isEmpty(grzxCaichanComm.getBody().getIdcard())) {
                                        String str = grzxCaichanComm.getBody().getIdcard();
                                        // Keeps the first 6 and last 4 characters with 8 stars
                                        // between them, so an 18-character number stays 6+8+4 = 18
                                        // characters long. A value shorter than 6 characters
                                        // throws here, and the catch then skips every later step.
                                        str = str.substring(0, 6) + "********" + str.substring(str.length() - 4, str.length());
                                        idcardtv.setText("身份证:  " + str);
                                    }
                                    if (null != grzxCaichanComm.getBody().getHavemoney()) {
                                        wdjbtv.setText(grzxCaichanComm.getBody().getHavemoney() + "金币");
                                    } else {
                                        wdjbtv.setText("0金币");
                                    }
                                    if (null != grzxCaichanComm.getBody().getDcmoney()) {
                                        SpannableStringBuilder style = new SpannableStringBuilder("可提现人民币" + grzxCaichanComm.getBody().getDcmoney() + "元");
                                        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);
                                        // The prefix "可提现人民币" is six characters long, so the red
                                        // span runs from index 6 to 6 plus the amount's length.
                                        // For "12.5" it colours indexes 6 to 9 and leaves "元"
                                        // uncoloured.
                                        style.setSpan(redSpan, 6, 6 + grzxCaichanComm.getBody().getDcmoney().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        ktjbtv.setText(style);
                                    } else {
                                        ktjbtv.setText("可提现人民币0元");
                                    }
                                    // A null cash list throws in the loop below, and through the
                                    // catch the grid is then left without an adapter.
                                    List<GrzxCashList> cashLists = grzxCaichanComm.getBody().getCashlist();
                                    // 是否可提现设置
                                    for (int i = 0; i < cashLists.size(); i++) {
                                        // An option is marked OK when havemoney is at least its
                                        // neednum, both parsed as floats; a null havemoney is 0,
                                        // as shown above. A balance of "100" allows neednum "100"
                                        // but not "100.5". A non-numeric value throws, and then
                                        // the grid adapter is never set.
                                        if (Float.parseFloat(null != grzxCaichanComm.getBody().getHavemoney() ? grzxCaichanComm.getBody().getHavemoney() : "0") >= Float.parseFloat(cashLists.get(i).getNeednum())) {
                                            cashLists.get(i).setOk(true);
                                        } else {
                                            cashLists.get(i).setOk(false);
                                        }
                                    }
                                    // The adapter receives the same list objects whose ok flags
                                    // were just set.
                                    cashlistgv.setAdapter(new TxAdapter(DhbGrzxTxActivity.this, cashLists));
                                } catch (Exception e) {
                                    // Any exception while filling in the views is only printed,
                                    // and views already updated keep their new values.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1234 comes from the registration link and 5678 from onclick. Both reload the check
        // on RESULT_OK; other result codes and request codes are ignored.
        switch (requestCode) {
            case 1234:
                if (resultCode == Activity.RESULT_OK) {
                    getMoneyDrawCashCheck();
                }
                break;
            case 5678:
                if (resultCode == Activity.RESULT_OK) {
                    getMoneyDrawCashCheck();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(this.closeReceiver);
    }

    /**
     * Decides what happens when a cash option is chosen. It needs a registered user (ifreg "Y")
     * and the option's ok flag as set by the last check; otherwise it shows a message. It reads
     * grzxCaichanComm directly, so calling it before any successful check throws a
     * NullPointerException.
     */
    public void onclick(GrzxCashList grzxCashList) {
        if ("Y".equalsIgnoreCase(grzxCaichanComm.getBody().getIfreg())) {
            if (grzxCashList.isOk()) {
                Intent intent = new Intent(this, DhbGrzxTxDetailActivity.class);
                // The detail screen receives the option, the coin balance string and the real
                // name. Request code 5678 makes a RESULT_OK return refresh the balance here.
                intent.putExtra("value", grzxCashList);
                intent.putExtra("jbvalue", grzxCaichanComm.getBody().getHavemoney());
                intent.putExtra("xmvalue", grzxCaichanComm.getBody().getIdname());
                this.startActivityForResult(intent, 5678);
            } else {
                ShowMsg("金币数不够无法提现");
            }
        } else {
            ShowMsg("请先进行实名登记");
        }
    }

}
