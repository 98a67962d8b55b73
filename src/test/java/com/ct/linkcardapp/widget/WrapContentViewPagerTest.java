/*
 * Checks that WrapContentViewPager takes the height of the page it is on, even when the earlier
 * pages are gone. The adapter makes five plain views whose minimum heights run from 100 to 500 px
 * and removes each view when its page is destroyed. The loop moves to each page without smooth
 * scrolling and asks the pager to re-measure that page. It then measures at exactly 480 px wide
 * and at most 2000 px tall, and lays out at the measured height. After the last step the measured
 * height must be page 4's 500 px.
 */
package com.ct.linkcardapp.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrapContentViewPagerTest {

    @Test
    public void fitsThePageSwipedToAfterEarlierPagesAreGone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WrapContentViewPager pager = new WrapContentViewPager(activity);
        // five pages, 100, 200, ... 500 px tall
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                page.setMinimumHeight(100 * (position + 1));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Stepping through every page, rather than jumping straight to page 4, makes the pager
        // pass the earlier pages and leave them behind before the last measure.
        for (int page = 0; page <= 4; page++) {
            pager.setCurrentItem(page, false);
            pager.reMeasureCurrentPage(page);
            pager.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
            pager.layout(0, 0, 480, pager.getMeasuredHeight());
        }
        assertEquals(500, pager.getMeasuredHeight());
    }
}
