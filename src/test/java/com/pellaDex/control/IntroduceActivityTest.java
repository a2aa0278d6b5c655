package com.pellaDex.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher marks the introduction as seen only when it returns result code 200.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

    @Test
    public void enterReturns200AndBackDoesNot() {
        IntroduceActivity entered = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        findButton(entered.findViewById(android.R.id.content)).performClick();
        assertTrue(entered.isFinishing());
        assertEquals(200, shadowOf(entered).getResultCode());

        IntroduceActivity left = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button button = findButton(group.getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
