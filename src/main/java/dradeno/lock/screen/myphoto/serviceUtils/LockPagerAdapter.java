/*
 * Holds a list of views built elsewhere; the pager asks for the count and for pages by position.
 * Each page is added to the container when instantiated and removed when destroyed, but it stays
 * in the list, so the same view is reused when the pager comes back to it.
 */
package dradeno.lock.screen.myphoto.serviceUtils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** Pager adapter over ready-made page views, in the order they were added. */
public class LockPagerAdapter extends PagerAdapter {

    private final ArrayList<View> pages = new ArrayList<>();

    public void addPage(View page, int position) {
        // Inserts at an index from 0 to the current size; pages after it shift one place to the
        // right.
        pages.add(position, page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
