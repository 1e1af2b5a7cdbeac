/*
 * Serves a fixed, caller-supplied list of fragments to a ViewPager through FragmentPagerAdapter:
 * the page count is the list size, and page i is the list's element i, cast to Fragment.
 */
package app.light.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List fragments;

    public FragmentListPagerAdapter(FragmentManager manager, List list) {
        super(manager);
        this.fragments = list;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) this.fragments.get(i);
    }
}
