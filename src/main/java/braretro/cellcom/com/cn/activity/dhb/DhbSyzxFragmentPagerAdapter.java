/*
 * Pages over a caller-owned list of fragments: getItem and getCount read the list directly, and
 * destroyItem does nothing, so pages already added stay attached when the user swipes away.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * The given fragments as pages; the page shown gets setUserVisibleHint(true). A page's fragment
 * stays once made: the pages keep their views, which cannot be put in a new page frame again.
 */
public class DhbSyzxFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, not copied; changing the list needs notifyDataSetChanged on this adapter.
	 */
	private final List<Fragment> fragments;

	public DhbSyzxFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
