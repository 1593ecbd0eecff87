/*
 * Tests two views: SquareButton measures itself to a square of its smaller side, and
 * TextViewTypeface loads a font from the asset path in its hint and then clears the hint.
 */
package com.belmerel.tools.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the toolkit's square button and asset-font text view. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void squareButtonTakesTheSmallerSide() {
        SquareButton button = new SquareButton(context);
        // Width is exactly 120 and height at most 80, so both sides come out at 80.
        button.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(80, MeasureSpec.AT_MOST));
        assertEquals(80, button.getMeasuredWidth());
        assertEquals(80, button.getMeasuredHeight());
    }

    @Test
    public void textViewTypefaceLoadsTheFontNamedInItsHintAndClearsIt() {
        // The hint is used to carry the asset path; after construction it is empty, so the path is
        // never shown as placeholder text. The shadow typeface records that path as its family
        // name.
        TextViewTypeface view = new TextViewTypeface(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.hint, "fonts/DejaVuSansMono-Oblique.ttf").build());
        assertEquals("", view.getHint().toString());
        assertEquals("fonts/DejaVuSansMono-Oblique.ttf",
                shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
    }
}
