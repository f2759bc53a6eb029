// Stand-in for AndroidX Fragment's FragmentPagerAdapter: a PagerAdapter whose pages are fragments,
// attached to the pager through the FragmentManager. Only the members this app uses.
package androidx.fragment.app;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment for the page position. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewPager pager, int position) {
        Fragment fragment = getItem(position);
        manager.addFragment(fragment, pager.getId(), pager, null);
        return fragment;
    }

    @Override
    public void destroyItem(ViewPager pager, Object object) {
        manager.removeFragment((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
