package braretro.cellcom.com.cn.widget.jazzyviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class MyJazzyPagerAdapter extends PagerAdapter {

	public MyJazzyPagerAdapter(List<View> views, JazzyViewPager pager) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
