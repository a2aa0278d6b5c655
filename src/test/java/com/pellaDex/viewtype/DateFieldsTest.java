package com.pellaDex.viewtype;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Dates and times: what each kind shows first, what a pick submits, and the countdown. */
@RunWith(RobolectricTestRunner.class)
public class DateFieldsTest extends FieldForms {
    private static final String EDIT = "size:1,0[^]isEdit:1";
    private static final String[] KINDS = {"datetime", "date", "time", "timeToMinute", "datetimeToMinute"};

    @Test
    public void eachKindStartsAtNowAndSubmitsThePickedMomentInItsFormat() throws Exception {
        for (String kind : KINDS) field("d1", kind + "At", kind, kind, "androidAttribute", EDIT);
        BaseActivity page = open("d1", "newForm");

        List<String> shown = StartHost.texts(page);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertTrue(shown.toString(), shown.contains(today));
        for (String kind : KINDS) {
            host.click(page, buttonOf(page, kind));
            Dialog picker = ShadowDialog.getLatestDialog();
            int[] moment = {2024, 5, 6, 7, 8, 9};
            List<NumberPicker> every = allWheels(picker);
            for (int i = 0; i < 6; i++) every.get(i).setValue(moment[i]);
            host.click(picker.getWindow().getDecorView(), "OK");
        }
        Map<String, String> row = submit(page, "d1");

        assertEquals("2024-05-06 07:08:09", row.get("datetimeAt"));
        assertEquals("2024-05-06", row.get("dateAt"));
        assertEquals("07:08:09", row.get("timeAt"));
        assertEquals("07:08", row.get("timeToMinuteAt"));
        assertEquals("2024-05-06 07:08", row.get("datetimeToMinuteAt"));
    }

    @Test
    public void aDateAndTimeChosenInThePickerDialogIsSubmitted() throws Exception {
        field("d2", "meetAt", "datetime_BK", "Meet at", "androidAttribute", EDIT);
        BaseActivity page = open("d2", "newForm");

        first(page, Button.class).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first(dialog, DatePicker.class).updateDate(2024, 4, 6);
        TimePicker time = first(dialog, TimePicker.class);
        time.setHour(7);
        time.setMinute(8);
        dialog.findViewById(R.id.okbut).performClick();

        assertTrue(submit(page, "d2").get("meetAt").startsWith("2024-05-06 07:08:"));
    }

    @Test
    public void aCountdownShowsTheTimeLeftAndTicks() throws Exception {
        long end = System.currentTimeMillis() + ((2 * 24 + 3) * 60 + 4) * 60_000L + 30_000L;
        String endText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(end));
        field("d3", "left", "dateloading", "Left", "androidAttribute", "size:1,0[^]content:" + endText);
        BaseActivity page = open("d3", "freeForm");

        host.runUntil(a -> "2".equals(text(a, R.id.days_tv)), 5000);
        assertEquals("3", text(page, R.id.hours_tv));
        assertEquals("4", text(page, R.id.minutes_tv));
        int seconds = Integer.parseInt(text(page, R.id.seconds_tv));
        host.runUntil(a -> Integer.parseInt(text(a, R.id.seconds_tv)) < seconds, 5000);
    }

    @Test
    public void aCountdownPastItsEndShowsItHasEnded() throws Exception {
        field("d4", "left", "dateloading", "Left", "androidAttribute", "size:1,0[^]content:2001-01-01 00:00:00");
        BaseActivity page = open("d4", "freeForm");

        host.runUntil(a -> a.findViewById(R.id.daojishijieshu_rl).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, page.findViewById(R.id.daojishi_rl).getVisibility());
    }

    private static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the button that follows this kind's title. */
    private static String buttonOf(android.app.Activity a, String kind) {
        List<String> texts = StartHost.texts(a);
        return texts.get(texts.indexOf(kind + ": ") + 1);
    }

    /** The six wheels of the picker (year to second), shown or not. */
    private static List<NumberPicker> allWheels(Dialog picker) {
        List<NumberPicker> out = new java.util.ArrayList<>();
        collectWheels(picker.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectWheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectWheels(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
