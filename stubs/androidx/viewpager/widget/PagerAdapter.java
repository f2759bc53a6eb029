// Stand-in for AndroidX ViewPager's PagerAdapter: the page source a ViewPager asks for its pages,
// in the method shapes this app's adapters override.
package androidx.viewpager.widget;

import android.view.View;

/**
 * Unlike the library, these methods take no ViewGroup container, and destroyItem takes no
 * position.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    /** Whether the page view belongs to the page object returned by instantiateItem. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Creates the page for the position, adds its view to the pager and returns its page object. */
    public abstract Object instantiateItem(ViewPager pager, int position);

    /** Removes the page object's view from the pager. */
    public abstract void destroyItem(ViewPager pager, Object object);

    /** Called when the page at the position becomes the one the pager shows. */
    public void setPrimaryItem(int position, Object object) {
    }
}
