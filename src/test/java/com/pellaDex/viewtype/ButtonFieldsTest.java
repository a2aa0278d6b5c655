package com.pellaDex.viewtype;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.pellaDex.control.BaseActivity;
import com.cymevo.yd.StartHost;
import com.pellaDex.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Passwords, buttons and switches. */
@RunWith(RobolectricTestRunner.class)
public class ButtonFieldsTest extends FieldForms {
    private static final String EDIT = "size:1,0[^]isEdit:1";

    @Test
    public void aPasswordIsHiddenAndSubmitted() throws Exception {
        field("b1", "pwd", "copPwd", "Password", "androidAttribute", EDIT);
        BaseActivity page = open("b1", "newForm");

        EditText input = first(page, EditText.class);
        input.setText("s3cret");

        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("s3cret", submit(page, "b1").get("pwd"));
    }

    @Test
    public void aPasswordTypedTwiceAlikeIsSubmitted() throws Exception {
        field("b2", "newPwd", "multiPwd", "New password", "androidAttribute", EDIT);
        BaseActivity page = open("b2", "newForm");

        List<EditText> inputs = all(page, EditText.class);
        inputs.get(0).setText("abc123");
        inputs.get(1).setText("abc123");

        assertEquals("abc123", submit(page, "b2").get("newPwd"));
    }

    @Test
    public void aPasswordTypedTwiceDifferentlyIsRefused() throws Exception {
        field("b3", "newPwd2", "multiPwd", "New password", "androidAttribute", EDIT);
        BaseActivity page = open("b3", "newForm");

        List<EditText> inputs = all(page, EditText.class);
        inputs.get(0).setText("abc123");
        inputs.get(1).setText("abc124");

        assertRefused(page, "b3", "New password验证不通过！");
    }

    @Test
    public void aButtonRunsItsTargetOnTap() throws Exception {
        field("b4", "go", "button", "Go", "androidAttribute", "size:1,0[^]content:Greet", "target", "toast:Greetings");
        BaseActivity page = open("b4", "freeForm");

        host.click(page, "Greet");

        assertEquals("Greetings", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenSideOfASwitchIsSubmitted() throws Exception {
        field("b5", "remark", "text", "Remark", "androidAttribute", EDIT);
        field("b5", "wear", "switchButton", "Wear it\u255aLeave it", "androidAttribute", "size:1,0");
        BaseActivity page = open("b5", "newForm");

        List<RadioButton> options = all(page, RadioButton.class);
        assertEquals("Wear it", options.get(0).getText().toString());
        assertTrue("off at first", options.get(1).isChecked());
        options.get(0).performClick();

        assertEquals("1", submit(page, "b5").get("wear"));
    }

    @Test
    public void aPanoramaButtonOfARecordOpensItsImage() throws Exception {
        field("b6", "pano", "image360", "Panorama", "androidAttribute", "size:1,0[^]content:View");
        record("b6", "id", "1", "pano", "hall.jpg");
        start();
        Map<String, Object> goTo = new HashMap<>();
        goTo.put("formName", "b6");
        goTo.put("showType", "freeForm");
        goTo.put("transferParams", "b6:id='1'");
        IntentUtils.jumpToWhere(host.top(), goTo);
        Activity page = host.runUntil(a -> "b6,freeForm".equals(StartHost.page(a)) && StartHost.texts(a).contains("View"), 10000);
        host.click(page, "View");

        Activity shown = host.runUntil(a -> "b6,Image360Form".equals(StartHost.page(a)), 10000);
        assertEquals("b6:$imageName=hall.jpg", IntentUtils.getIntentData(shown).get("transferParams"));
    }

    @Test
    public void theStarsTappedOnARatingAreSubmitted() throws Exception {
        field("b7", "stars", "rating", "Stars", "androidAttribute", EDIT + "[^]numStar:5");
        BaseActivity page = open("b7", "newForm");

        RatingBar bar = first(page, RatingBar.class);
        bar.setRating(4);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);

        assertEquals("4.0", submit(page, "b7").get("stars"));
    }
}
