package braretro.cellcom.com.cn.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import braretro.cellcom.com.cn.adapter.BankAdapter;

public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(BankAdapter adapter) {
	}

	public void setCurrentItem(int index) {
	}

	public int getCurrentItem() {
		return 0;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
	}

	public void setCyclic(boolean cyclic) {
	}
}
