/*
 * Shows a bottom-anchored dialog where the user scrolls a cyclic wheel to pick a bank and confirms
 * with a button. showSheet inflates the layout and finds the wheel and button. It then calls
 * getbankinfo, which fills a fixed bank list, binds it to the wheel and preselects the first
 * entry. The scroll listener updates the shared selection field bankbean whenever scrolling stops.
 * The confirm button dismisses the dialog and passes bankbean to the callback, so setSheetCallBack
 * must be called before the user taps it.
 */
package braretro.cellcom.com.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.adapter.BankAdapter;
import braretro.cellcom.com.cn.bean.BankInfo;
import braretro.cellcom.com.cn.widget.wheel.OnWheelScrollListener;
import braretro.cellcom.com.cn.widget.wheel.WheelView;

public class BankSheet {
    /**
        接口回调方法
     */
    public interface SheetCallBack {
        void callback(BankInfo bantype);
    }

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    private WheelView bank_wv;
    private BankAdapter bankAdapter;
    private List<BankInfo> bankInfos;
    private Button subbtn;
    private SheetCallBack sheetCallBack;
    /**
     * Current selection shown to the callback; set to the first bank on setup and replaced only
     * when a scroll finishes.
     */
    private BankInfo bankbean;
    private String addr;


    /**
     * The wheel's current index maps straight into bankInfos because the adapter is built from
     * that same list in the same order.
     */
    OnWheelScrollListener bankscrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {

        }

        public void onScrollingFinished(WheelView wheel) {
            bankbean = bankInfos.get(bank_wv.getCurrentItem());
        }
    };


    public BankSheet(Context context) {

    }

    public void setSheetCallBack(SheetCallBack sheetCallBack) {
        this.sheetCallBack = sheetCallBack;
    }

    /**
     * Returns the dialog already shown. Each call inflates a fresh layout and wheel and rebuilds
     * the bank list.
     */
    public Dialog showSheet(Context context, final TextView msheetTv) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.os_grzl_bankselect, null);
        // An oversized minimum width makes the sheet stretch across the full width the window
        // allows.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);

        bank_wv = (WheelView) layout.findViewById(R.id.bank_wv);
        subbtn = (Button) layout.findViewById(R.id.subbtn);
        getbankinfo(context);

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // A large negative offset together with bottom gravity keeps the sheet pinned to the
        // screen's bottom edge.
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        // The changed layout params take effect only once they are pushed back to the dialog's
        // window.
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        // If the user never scrolled, the callback receives the first bank set in getbankinfo.
        subbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();// 结束 dialog
                sheetCallBack.callback(bankbean);// 回调赋值
            }
        });
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * 初始化银行列表
     *
     * @param context
     */
    private void getbankinfo(Context context) {

        // A new list on every call, so the wheel index and bankInfos stay aligned for the wheel
        // bound below.
        bankInfos = new ArrayList<BankInfo>();

        // Fourteen entries are added in this order, each with type "1"; the wheel shows them in
        // the same order.
        BankInfo bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("中国工商银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("中国银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("中国建设银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("交通银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("中国农业银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("招商银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("中国邮政储蓄银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("中国光大银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("中国民生银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("长沙银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("浦发银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("中信银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("兴业银行");
        bankInfos.add(bankInfo);

        bankInfo = new BankInfo();
        bankInfo.setType("1");
        bankInfo.setName("广发银行");
        bankInfos.add(bankInfo);

        bankAdapter = new BankAdapter(context, bankInfos);

        // bank_wv must already be found in the inflated layout, which is why showSheet calls this
        // only after findViewById.
        bank_wv.setViewAdapter(bankAdapter);
        bank_wv.setCurrentItem(0);

        bank_wv.addScrollingListener(bankscrolledListener);
        // Cyclic mode wraps scrolling past the last bank back to the first, so every index stays
        // inside the list.
        bank_wv.setCyclic(true);
        // Matches setCurrentItem(0) above, so the confirm button has a selection before any scroll
        // happens.
        bankbean = bankInfos.get(0);
    }
}
