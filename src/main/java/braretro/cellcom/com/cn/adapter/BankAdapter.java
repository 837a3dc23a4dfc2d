package braretro.cellcom.com.cn.adapter;

import android.content.Context;

import java.util.List;

import braretro.cellcom.com.cn.bean.BankInfo;

public class BankAdapter {

	public BankAdapter(Context context, List<BankInfo> banks) {
	}
}
