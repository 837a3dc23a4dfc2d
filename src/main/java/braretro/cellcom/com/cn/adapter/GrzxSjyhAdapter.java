/*
 * Binds a list of GrzxSjyhList records to list rows, each showing a title, a short month/day date,
 * a type name, a description in a MarqueeText and a thumbnail. Every row is filled from the list
 * passed to the constructor, which is kept by reference, not copied. The thumbnail is loaded by a
 * FinalBitmap made once and reused.
 */
package braretro.cellcom.com.cn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import braretro.cellcom.com.cn.R;
import braretro.cellcom.com.cn.bean.GrzxSjyhList;
import braretro.cellcom.com.cn.widget.MarqueeText;

public class GrzxSjyhAdapter extends BaseAdapter {
	private Context mContext;
	private FinalBitmap finalBitmap;
	private LayoutInflater inflater;

	private Bitmap loadingBitmap;
	List<GrzxSjyhList> infos;


	public GrzxSjyhAdapter(Context context, List<GrzxSjyhList> list) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.infos=list;
		finalBitmap = FinalBitmap.create(context);
	}


	@Override
	public int getCount() {
		// Reads the size of the constructor's list on every call.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GrzxSjyhList Glist = infos.get(position);

		// A recycled row is reused as is, but its child views are looked up again below on every
		// call, because no holder is kept.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.os_dhb_grzx_sjyh_item,null);
		}

		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		MarqueeText tv_describe = (MarqueeText) convertView.findViewById(R.id.tv_describe);
		ImageView ivView = (ImageView) convertView.findViewById(R.id.iv_thumbnail);



		tvTitle.setText(Glist.getTitle());

		String logtime=Glist.getLogtime();
		// Takes the month at indexes 5-6 and the day at 8-9, so logtime must have at least 10
		// characters; e.g. month field 03 and day field 08 become 03月08日, then 03月8日, then 3月8日.
		logtime=logtime.substring(5, 7)+"月"+logtime.substring(8, 10)+"日";
		// Index 3 is the first day digit, because the two month digits and 月 fill indexes 0-2; the
		// day's zero is dropped before the month's so that this index stays valid.
		if(logtime.substring(3, 4).equals("0")){
			logtime=logtime.substring(0, 3)+logtime.substring(4, logtime.length());
		}
		if(logtime.substring(0, 1).equals("0")){
			logtime=logtime.substring(1, logtime.length());
		}
		tv_time.setText(logtime+"");

		tv_type.setText(Glist.getTypename());
		tv_describe.setText(Glist.getDcname());

		// Hands the small picture address to FinalBitmap, which puts the image into the thumbnail
		// view.
		finalBitmap.display(ivView,Glist.getSmallpic());


		return convertView;
	}



}
