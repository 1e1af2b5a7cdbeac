/*
 * Pages through a list of ready-made Views; each page View is also the key object that
 * isViewFromObject compares by identity.
 */
package app.light.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    Activity activity;
    List pages;

    public ViewListPagerAdapter(Activity a, List list) {
        this.pages = list;
        this.activity = a;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) this.pages.get(position);
        // A View can have only one parent, and addView throws if it already has one, so the page
        // is detached first; removeAllViews also drops any other children of that old parent.
        ViewGroup vp = (ViewGroup) page.getParent();
        if (vp != null) {
            vp.removeAllViews();
        }
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setPages(List p) {
        // Replaces the list reference and tells the pager to recount its pages.
        this.pages = p;
        notifyDataSetChanged();
    }
}
