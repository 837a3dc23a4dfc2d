/*
 * Shows bank accounts for selection, each row giving the bank info text, a masked account number
 * and a check mark. The list starts empty and is replaced as a whole by setList, which redraws the
 * view. The tag given at construction decides whether check marks can show at all: with "grzl"
 * they are always hidden. Rows are recycled through a ViewHolder stored in each row's tag.
 */
package braretro.cellcom.com.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.bean.TxSelectBank;

public class GrzxTxSelectBankAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 until setList is called.
     */
    List<TxSelectBank> infos = new ArrayList<TxSelectBank>();
    private String tag;

    public GrzxTxSelectBankAdapter(Context context,String tag) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.tag = tag;
    }

    /**
     * Keeps the caller's list itself and asks the list view to redraw; a null list would make
     * getCount throw.
     */
    public void setList(List<TxSelectBank> list) {
        infos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row is inflated and has its views looked up; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.os_dhb_grzx_tx_selectbankitem, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
            viewHolder.tv_bankno = (TextView) convertView.findViewById(R.id.tv_bankno);
            viewHolder.ischeckiv = (ImageView) convertView.findViewById(R.id.ischeckiv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_bankname.setText(infos.get(position).getAccinfo());

        String account = infos.get(position).getAccount();
        // Only the last four characters are shown, e.g. "123456" gives "**** **** **** 3456"; a
        // shorter value such as "12" is shown whole after the same prefix, and a null account
        // throws.
        if (account.length() >= 4) {
            account = account.substring(account.length() - 4, account.length());
            account = "**** **** **** " + account;
        } else {
            account = "**** **** **** " + account;
        }

        viewHolder.tv_bankno.setText(account);

        // Every branch sets the image, so a recycled row never keeps a check mark drawn for an
        // earlier item.
        if(!"grzl".equals(tag)){
            if (infos.get(position).isCheck()) {
                viewHolder.ischeckiv.setImageResource(R.drawable.os_grzx_zhcz_zfbcheck);
            } else {
                viewHolder.ischeckiv.setImageDrawable(null);
            }
        }else{
            viewHolder.ischeckiv.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Holds one row's three views so that findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        private TextView tv_bankname;
        private TextView tv_bankno;
        private ImageView ischeckiv;

    }
}
