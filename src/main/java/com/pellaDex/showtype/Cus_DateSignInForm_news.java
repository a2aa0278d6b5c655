/*
 * Presents a calendar on which the user signs in for the current day and sees earlier sign-ins
 * marked. setForm builds the picker, starts the signintoast download and adds the view to the
 * form's container. Downloaded times become yyyy-M-d strings in signinDate, which markSignedDates
 * passes to DPCManager so those days get a filled circle. Tapping a day submits a SignInForm
 * record only when it equals sTime and is not already the last signed date. A successful upload
 * appends sTime and redraws.
 */
package com.pellaDex.showtype;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.signin_view.DPCManager;
import com.rennonia.view.signin_view.DPDecor;
import com.rennonia.view.signin_view.DataUtils;
import com.rennonia.view.signin_view.DatePicker2;
import com.pellaDex.Const;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Cus_DateSignInForm_news extends ParentForm implements UploadDataIf {


    private View rootView;
    private DatePicker2 datePicker;

    MyApplication app;
    MyApplication userApp;
    Date today = new Date();
    /**
     * Non-padded year-month-day pattern. sTime, picked dates and signinDate entries all use it, so
     * they can be parsed here and compared as strings.
     */
    DateFormat df = new SimpleDateFormat("yyyy-M-d");
    /**
     * Signed dates in arrival order: downloaded ones first, then sTime after each successful
     * upload. The duplicate check reads only the last entry.
     */
    List<String> signinDate = new ArrayList<>();

    public static final String CHATDATE = "signInDate";
    private UploadToServer uts;
    /**
     * The sign-in day as the yyyy-M-d string from DataUtils.method1, set once in setForm. A picked
     * date must equal it to be submitted.
     */
    private String sTime = "";


    @Override
    protected void setForm() {

        sTime = DataUtils.method1("yyyy-M-d");
        userApp = (MyApplication) context.getApplicationContext();
        // initDatePicker inflates rootView, so it has to run before the view is added to matrix
        // below.
        initDatePicker();
        loadSignInDates();


        matrix.addView(rootView);
        app = (MyApplication) context.getApplicationContext();

    }


    private void initDatePicker() {

        uts = new UploadToServer(context, this);
        rootView = LayoutInflaterUtils.actView(context, R.layout.datesignin_view);
        datePicker = ((DatePicker2) rootView.findViewById(R.id.date_dp));
        datePicker.setDate(
                DataUtils.getSingleDate(df.format(today), Calendar.YEAR),
                DataUtils.getSingleDate(df.format(today), Calendar.MONTH) + 1
        );
        datePicker.setTodayDisplay(false);

        datePicker.setOnLeftButPickedListener(new DatePicker2.OnLeftButPickedListener() {
            @Override
            public void OnLeftButPicked(int columnIndex, int temp) {
                datePicker.setDate(columnIndex, temp);

            }
        });

        datePicker.setOnRightButPickedListener(new DatePicker2.OnRightButPickedListener() {
            @Override
            public void OnRightButPicked(int columnIndex, int temp) {
                datePicker.setDate(columnIndex, temp);

            }
        });

        datePicker.setOnDatePickedListener(new DatePicker2.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                try {

                    if (!TextUtils.isEmpty(date)) {
                        // Dates are compared as parsed times. A date later or earlier than sTime
                        // is refused with a toast, so only sTime itself goes on.
                        if (df.parse(sTime).getTime() < df.parse(date).getTime()) {

                            Toast.makeText(context, "来日方长，别越签", Toast.LENGTH_LONG).show();
                        } else {
                            if (df.parse(sTime).getTime() > df.parse(date).getTime()) {
                                Toast.makeText(context, "往事已去不复返，别强求", Toast.LENGTH_LONG).show();
                            } else {

                                // Only the last signinDate entry is checked. A repeat tap is
                                // caught once sTime is the newest entry, for example after the
                                // upload callback has appended it.
                                if (signinDate != null && signinDate.size() > 0) {

                                    if (signinDate.get(signinDate.size() - 1).equals(date)) {
                                        Toast.makeText(context, "已签到，别按了", Toast.LENGTH_LONG).show();
                                    } else {

                                            submitSignIn(date);

                                    }
                                } else {

                                    submitSignIn(date);


                                }
                            }
                        }

                    } else {
                        Toast.makeText(context, "请选择签到时间", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "签到失败", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void submitSignIn(String dateStr) {

        // The picked yyyy-M-d string is passed through getFormatDate with the padded yyyy-MM-dd
        // pattern before upload.
        String dates = DataUtils.getFormatDate(dateStr, "yyyy-MM-dd");
        String[] keys = {"uId", "presentDate"};
        String[] values = {userApp.getUserID(), dates};
        List<String> list1 = Arrays.asList(keys);
        List<String> list2 = Arrays.asList(values);
        // signIn is the flag that uploadResponse compares before marking today.
        uts.uploadStart("SignInForm", "Id", "", "newForm", list1, list2, "signIn", "数据提交中", Const.ONLY_ONE_TIME);

    }


    private void loadSignInDates() {

        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> items, String formName) {

                if (formName.equals("signintoast")) {

                    if (items.size() > 0) {


                        for (SaveDatafieldsValue item : items) {
                            String time = item.GetFieldValue("time");
                            // Server times are converted to yyyy-M-d so they match the strings
                            // compared in onDatePicked.
                            signinDate.add(DataUtils.getFormatDate(time, "yyyy-M-d"));
                        }

                        markSignedDates();

                    }


                }

            }
        });
        mDownloadFromServerThird.downloadStart("signintoast",tpCondition, tpOther, "", "", "","signintoast",Const.INPROGRESS);
    }

    private void markSignedDates(){


        // The manager's date cache is cleared before the full signinDate list is set as decorated
        // dates. The picker is then redrawn with a circle as wide as each cell.
        DPCManager.getInstance().clearnDATE_CACHE();
        DPCManager.getInstance().setDecorBG(signinDate);
        datePicker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {

                paint.setColor(Color.parseColor("#1fbd66"));
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0F, paint);

            }
        });
        datePicker.invalidate();

    }

    @Override
    public void uploadResponse(String response, String formName) {
        // Only a successful signIn upload appends sTime and redraws; other responses show nothing
        // here.
        if (response.startsWith("success") ) {
            if ("signIn".equals(formName)) {
               signinDate.add(sTime);
               markSignedDates();
               Toast.makeText(context,"签到成功",Toast.LENGTH_LONG).show();
           }


        }
    }



}
