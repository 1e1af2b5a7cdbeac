/*
 * Feeds a caller-supplied list of fragments to a ViewPager2 through FragmentStateAdapter, which
 * asks getItemCount for the page count and createFragment for each position; position p returns
 * the fragment already held at index p rather than building a new one.
 */
package app.light.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class FragmentStateListAdapter extends FragmentStateAdapter {
    private List<Fragment> fragments;

    public FragmentStateListAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, List<Fragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
