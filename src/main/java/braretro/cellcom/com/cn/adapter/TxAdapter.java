/*
 * Lists cash withdrawal options. Each row shows an amount in 元 and its cost in 金币. An option whose
 * isOk flag is set gets green text and one background, and any other gets grey text and a second
 * background. A tap on a row passes that row's GrzxCashList to the owning DhbGrzxTxActivity
 * through its onclick method. The activity also serves as the context for inflating rows.
 */
package braretro.cellcom.com.cn.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.activity.dhb.DhbGrzxTxActivity;
import braretro.cellcom.com.cn.bean.GrzxCashList;

public class TxAdapter extends BaseAdapter{

    private DhbGrzxTxActivity dhbGrzxTxActivity;
    /**
     * Kept by reference from the constructor; this class never replaces it.
     */
    private List<GrzxCashList> cashLists;
    private LayoutInflater inflater;

    public TxAdapter(DhbGrzxTxActivity dhbGrzxTxActivity, List<GrzxCashList> cashLists) {
        this.dhbGrzxTxActivity = dhbGrzxTxActivity;
        this.cashLists = cashLists;
        inflater = LayoutInflater.from(dhbGrzxTxActivity);
    }

    @Override
    public int getCount() {
        return cashLists.size();
    }

    @Override
    public Object getItem(int item) {
        return cashLists.get(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows are inflated once and keep their views in a ViewHolder tag; recycled rows reuse
        // it.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.os_dhb_grzx_tx_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_spend = (TextView) convertView.findViewById(R.id.tv_spend);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Both branches set the colour and the background, because a recycled row still carries
        // the previous item's look.
        if(cashLists.get(position).isOk()){
            viewHolder.tv_money.setTextColor(Color.parseColor("#00a326"));
            viewHolder.ll_item.setBackgroundResource(R.drawable.os_grzx_tixian_bg_selector);
        }else{
            viewHolder.tv_money.setTextColor(Color.parseColor("#8E8E8E"));
            viewHolder.ll_item.setBackgroundResource(R.drawable.os_grzx_tixian_bgxz_selector);
        }


        // A null allownum or neednum shows up as the text "null" through string concatenation.
        viewHolder.tv_money.setText(cashLists.get(position).getAllownum()+"元");
        viewHolder.tv_spend.setText("消耗"+cashLists.get(position).getNeednum()+"金币");
        // A new listener replaces the old one on each bind. It captures the position and reads the
        // list only when tapped, so it gets whatever item is at that index at tap time.
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dhbGrzxTxActivity.onclick(cashLists.get(position));
            }
        });


        return convertView;
    }

    /**
     * Caches one row's container and two text views.
     */
    static class ViewHolder {
        private LinearLayout ll_item;
        private TextView tv_money;
        private TextView tv_spend;

    }

}
