package com.pellaDex.viewtype;

import android.widget.EditText;

import com.pellaDex.control.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Text inputs and displays (jobs E2): what a page of each shows, and what its submit sends. */
@RunWith(RobolectricTestRunner.class)
public class TextFieldsTest extends FieldForms {

    @Test
    public void anEditableTextIsSubmittedToTheServer() throws Exception {
        field("t1", "note", "text", "Note", "androidAttribute", "size:1,0[^]isEdit:1");
        BaseActivity page = open("t1", "newForm");

        first(page, EditText.class).setText("hello there");
        Map<String, String> row = submit(page, "t1");

        assertEquals("hello there", row.get("note"));
    }
}
