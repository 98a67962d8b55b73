/*
 * Checks that a PercentageImageView built with a heightRatio attribute, as from a layout, measures
 * its height as its width times that ratio.
 */
package com.ct.linkcardapp.constant;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import com.ct.linkcardapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PercentageImageViewTest {

    @Test
    public void aViewFromALayoutTakesItsHeightFromItsRatio() {
        PercentageImageView view = new PercentageImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.heightRatio, "0.5").build());
        // Width is exactly 400 and height is unconstrained, so a ratio of 0.5 must give 400 × 0.5
        // = 200.
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(200, view.getMeasuredHeight());
    }
}
