// Stand-in for the page transformer of an unknown library that the lock service names com.a.b.r:
// a plain fade between the lock screen's pages.
package com.a.b;

import android.support.v4.view.ViewPager;
import android.view.View;

public class r implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1 - Math.min(1, Math.abs(position)));
    }
}
