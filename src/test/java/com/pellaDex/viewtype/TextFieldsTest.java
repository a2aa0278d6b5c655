package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.pellaDex.control.BaseActivity;
import com.cymevo.yd.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text inputs and displays: what a page shows of each, what its submit sends, what its check refuses. */
@RunWith(RobolectricTestRunner.class)
public class TextFieldsTest extends FieldForms {
    private static final String EDIT = "size:1,0[^]isEdit:1";

    @Test
    public void anEditableTextIsSubmittedToTheServer() throws Exception {
        field("t1", "note", "text", "Note", "androidAttribute", EDIT);
        BaseActivity page = open("t1", "newForm");

        first(page, EditText.class).setText("hello there");

        assertEquals("hello there", submit(page, "t1").get("note"));
    }

    @Test
    public void aTextWithoutTitleShowsOnlyItsContent() throws Exception {
        field("t2", "plain", "textNoTitle", "Hidden", "androidAttribute", "size:1,0[^]content:Plain words");
        List<String> texts = StartHost.texts(open("t2", "freeForm"));

        assertTrue(texts.toString(), texts.contains("Plain words"));
        assertFalse(texts.toString(), texts.toString().contains("Hidden"));
    }

    @Test
    public void aTextButtonRunsItsTargetOnTap() throws Exception {
        field("t3", "hi", "textButton", "Hi", "androidAttribute", "size:1,0[^]content:Say hi", "target", "toast:Hi there");
        BaseActivity page = open("t3", "freeForm");

        host.click(page, "Say hi");

        assertEquals("Hi there", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlainEditTextIsSubmitted() throws Exception {
        field("t4", "memo", "editText", "Memo", "androidAttribute", EDIT);
        BaseActivity page = open("t4", "newForm");

        first(page, EditText.class).setText("memo 1");

        assertEquals("memo 1", submit(page, "t4").get("memo"));
    }

    @Test
    public void aMultiLineTextIsSubmittedWithItsLines() throws Exception {
        field("t5", "story", "multiText", "Story", "androidAttribute", EDIT);
        BaseActivity page = open("t5", "newForm");

        first(page, EditText.class).setText("line one\nline two");

        assertEquals("line one\nline two", submit(page, "t5").get("story"));
    }

    @Test
    public void aNumberFieldTakesDigitsAndIsSubmitted() throws Exception {
        field("t6", "age", "intText", "Age", "androidAttribute", EDIT);
        BaseActivity page = open("t6", "newForm");

        EditText input = first(page, EditText.class);
        input.setText("42");

        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, input.getInputType());
        assertEquals("42", submit(page, "t6").get("age"));
    }

    @Test
    public void aNumberOutsideItsValidationExpressionIsRefused() throws Exception {
        field("t7", "count", "intText", "Count", "androidAttribute", EDIT,
                "ValidateExpreesion", "^[1-9][0-9]?$", "ValidateErrorMessage", "须为1到99");
        BaseActivity page = open("t7", "newForm");

        first(page, EditText.class).setText("120");

        assertRefused(page, "t7", "Count须为1到99");
    }

    @Test
    public void anEmailIsSubmitted() throws Exception {
        field("t8", "mail", "emailText", "Mail", "androidAttribute", EDIT);
        BaseActivity page = open("t8", "newForm");

        first(page, EditText.class).setText("amy_1@example.com");

        assertEquals("amy_1@example.com", submit(page, "t8").get("mail"));
    }

    @Test
    public void anEmailWithDotsAndHyphensIsSubmitted() throws Exception {
        field("t8", "mail", "emailText", "Mail", "androidAttribute", EDIT);
        BaseActivity page = open("t8", "newForm");

        first(page, EditText.class).setText("ann.lee@mail.north-east.com");

        assertEquals("ann.lee@mail.north-east.com", submit(page, "t8").get("mail"));
    }

    @Test
    public void anAddressThatIsNoEmailIsRefused() throws Exception {
        field("t9", "mail2", "emailText", "Mail", "androidAttribute", EDIT);
        BaseActivity page = open("t9", "newForm");

        first(page, EditText.class).setText("amy at example.com");

        assertRefused(page, "t9", "Mail验证不通过！");
    }

    @Test
    public void anIdCardNumberIsSubmitted() throws Exception {
        field("t10", "idNo", "iDNumText", "ID", "androidAttribute", EDIT);
        BaseActivity page = open("t10", "newForm");

        first(page, EditText.class).setText("11010519491231002X");

        assertEquals("11010519491231002X", submit(page, "t10").get("idNo"));
    }

    @Test
    public void anIdCardNumberWithAWrongCheckDigitIsRefused() throws Exception {
        field("t11", "idNo2", "iDNumText", "ID", "androidAttribute", EDIT);
        BaseActivity page = open("t11", "newForm");

        first(page, EditText.class).setText("110105194912310021");

        assertRefused(page, "t11", "ID验证不通过！");
    }

    @Test
    public void aBankCardNumberIsSubmitted() throws Exception {
        field("t12", "card", "bankCardText", "Card", "androidAttribute", EDIT);
        BaseActivity page = open("t12", "newForm");

        first(page, EditText.class).setText("6222600260001072444");

        assertEquals("6222600260001072444", submit(page, "t12").get("card"));
    }

    @Test
    public void aBankCardNumberFailingTheLuhnCheckIsRefused() throws Exception {
        field("t13", "card2", "bankCardText", "Card", "androidAttribute", EDIT);
        BaseActivity page = open("t13", "newForm");

        first(page, EditText.class).setText("6222600260001072445");

        assertRefused(page, "t13", "Card验证不通过！");
    }

    @Test
    public void aTitledTextRowIsSubmitted() throws Exception {
        field("t14", "city", "copText", "City", "androidAttribute", EDIT);
        BaseActivity page = open("t14", "newForm");

        assertTrue(StartHost.texts(page).contains("City"));
        first(page, EditText.class).setText("Lanzhou");

        assertEquals("Lanzhou", submit(page, "t14").get("city"));
    }

    @Test
    public void aPhoneNumberOffersACallOnTap() throws Exception {
        field("t15", "phone", "tele", "Phone", "androidAttribute", "size:1,0[^]content:13800138000");
        BaseActivity page = open("t15", "freeForm");

        host.click(page, "13800138000");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }

    @Test
    public void aTopTextShowsThePageTitle() throws Exception {
        field("t16", "head", "topText", "Head", "androidAttribute", "size:1,0[^]title:Orders today");

        assertTrue(StartHost.texts(open("t16", "freeForm")).contains("Orders today"));
    }

    @Test
    public void theBackButtonClosesThePage() throws Exception {
        field("t17", "back", "naviBackBtn", "Back", "androidAttribute", "size:0,0[^]title:Back");
        BaseActivity page = open("t17", "freeForm");

        settle(200);
        host.click(page, "Back");

        Activity home = host.runUntil(a -> a != page, 5000);
        assertEquals("home,freeForm", StartHost.page(home));
    }

    @Test
    public void webAndRichTextsShowTheirHtml() throws Exception {
        field("t18", "web", "webText", "Web", "androidAttribute", "size:1,0[^]content:<b>Web part</b>");
        field("t18", "rich", "richText", "Rich", "androidAttribute", "size:1,0[^]content:<i>Rich part</i>");
        BaseActivity page = open("t18", "freeForm");

        List<WebView> views = all(page, WebView.class);
        assertEquals(2, views.size());
        assertEquals("<b>Web part</b>", shadowOf(views.get(0)).getLastLoadDataWithBaseURL().data);
        assertEquals("<i>Rich part</i>", shadowOf(views.get(1)).getLastLoadDataWithBaseURL().data);
    }
}
