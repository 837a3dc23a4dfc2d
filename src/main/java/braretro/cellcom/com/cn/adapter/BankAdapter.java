/*
 * Exposes a bank list to the wheel widget: the item count is the list's size, and each item's text
 * is that bank's name.
 */
package braretro.cellcom.com.cn.adapter;

import android.content.Context;

import java.util.List;

import braretro.cellcom.com.cn.bean.BankInfo;
import braretro.cellcom.com.cn.widget.wheel.WheelAdapter;

/**
 * The bank wheel's items: the banks' names.
 */
public class BankAdapter implements WheelAdapter {

	/**
	 * Held by reference; the indexes passed in must lie between 0 and size minus 1.
	 */
	private List<BankInfo> banks;

	public BankAdapter(Context context, List<BankInfo> banks) {
		this.banks = banks;
	}

	@Override
	public int getItemsCount() {
		return banks.size();
	}

	@Override
	public String getItemText(int index) {
		return banks.get(index).getName();
	}
}
