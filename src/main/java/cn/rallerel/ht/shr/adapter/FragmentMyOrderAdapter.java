/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per element, so a page's
 * position equals its list index and the page count equals the list size.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per order list, in the order given.
 */
public class FragmentMyOrderAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so getItem and getCount read the list as it stands; a null
     * list makes both throw.
     */
    private List<Fragment> mList;

    public FragmentMyOrderAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
