/*
 * Shows a countdown to an end time as days, hours, minutes and seconds, and switches to an "ended"
 * layout when it runs out. createView only inflates and binds the views. The countdown starts when
 * starting(endTime) is called, which splits the gap between now and endTime into the four fields
 * and launches a background thread. That thread posts a message every second to tickHandler, which
 * decrements the fields and refreshes the text views. The volatile running flag, cleared by the
 * handler on expiry or by onDestroy, ends the thread.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class Dateloading extends CopView {
    protected View view;
    String goodId;

    private TextView daysView, hoursView, minutesView, secondsView;
    private RelativeLayout daysLayout, endedLayout;
    /**
     * These hold the remaining time in parts. After any borrow, hours wrap to 23 and minutes and
     * seconds wrap to 59, while days alone may go below zero.
     */
    private long days, hours, minutes, seconds;
    private volatile boolean running = true;
    /**
     * Marks the current ticking thread. A loop whose thread is no longer this one exits, so
     * calling startTicking again leaves only the newest thread running.
     */
    private volatile Thread tickThread;
    protected DownloadFromServerThird mDownloadFromServerThird;
    String endTimeText;
    String startTimeText;

    @Override
    public View createView(Context context, DefineFields dfBean, RelativeLayout parentLayout, Map<String, Object> cacheMap) {
        createLog(this);
        init(context, parentLayout, dfBean, cacheMap);

        view = LayoutInflaterUtils.actView(context, R.layout.activity_dateloading);
        createCopView();

        daysLayout = (RelativeLayout) view.findViewById(R.id.daojishi_rl);
        endedLayout = (RelativeLayout) view.findViewById(R.id.daojishijieshu_rl);
        goodId = MyApplication.cacheValue.get("goodid");

        daysView = (TextView) view.findViewById(R.id.days_tv);
        hoursView = (TextView) view.findViewById(R.id.hours_tv);
        minutesView = (TextView) view.findViewById(R.id.minutes_tv);
        secondsView = (TextView) view.findViewById(R.id.seconds_tv);

        copViewLL.addView(view);
        initSaveSubmitData(view, copViewLL, false, "", "", this);
        setView(copViewLL, this);
        return copViewLL;
    }

    // 每秒收到一次消息，刷新倒计时显示，到时后切换到结束布局
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // 倒计时逻辑
                countDownOneSecond();
                daysView.setText(days + "");
                hoursView.setText(hours + "");
                minutesView.setText(minutes + "");
                secondsView.setText(seconds + "");

                // The countdown counts as expired when all four parts are zero or days is below
                // zero. The second case covers an end time already past: a gap of -5 s starts as
                // 0/0/0/-5, and the first tick borrows down to days -1 and shows the ended layout
                // at once.
                if ((days == 0 && hours == 0 && minutes == 0 && seconds == 0) || days < 0) {
                    running = false;
                    daysLayout.setVisibility(View.GONE);
                    endedLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * @param secondNum
     * @return java.lang.String
     * @methodName formatTimeBySecond
     * @description 秒转时分秒格式
     */
    public static String formatTimeBySecond(Integer secondNum) {
        Integer hh = 0;
        Integer mm = 0;
        Integer ss = secondNum;

        if (ss >= 60) {
            mm = ss / 60;
            ss = ss - 60 * mm;
        }
        if (mm >= 60) {
            hh = mm / 60;
            mm = mm - 60 * hh;
        }

        return hh + "：" + mm + "：" + ss;
    }

    //注意，小时，分钟，秒，为0时候，特殊处理
    private void countDownOneSecond() {
        seconds--;
        if (seconds < 0) {
            minutes--;
            seconds = 59l;
            if (minutes < 0) {
                minutes = 59l;
                hours--;
                if (hours < 0) {
                    hours = 23l;
                    days--;
                }
            }
        }
    }

    // 启动后台线程，每秒发送一次倒计时消息
    private void startTicking() {
        // Resetting running lets a countdown restart after it has expired or after the widget was
        // destroyed.
        running = true;
        tickThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && Thread.currentThread() == tickThread) {
                    try {
                        // Because the thread sleeps before sending, the first update arrives one
                        // second after start and already shows one second less than the computed
                        // gap.
                        Thread.sleep(1000);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        tickHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        tickThread.start();
    }

    public void starting(String endTime) {
        endTimeText = endTime;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date curDate = new java.util.Date();
        // Formatting and then re-parsing the current time drops its milliseconds, so the gap comes
        // out in whole seconds.
        startTimeText = formatter.format(curDate);
        long diff;
        try {//两个日期的差比较
            java.util.Date d1 = formatter.parse(startTimeText);
            java.util.Date d2 = formatter.parse(endTimeText);
            diff = d2.getTime() - d1.getTime(); //这样得到的差值是毫秒级别
            // Worked split: a gap of 90,061,000 ms gives 1 day (86,400,000 ms), then 1 hour, 1
            // minute and 1 second from the remainder.
            days = diff / (1000 * 60 * 60 * 24);
            hours = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            minutes = (diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)) / (1000 * 60);
            seconds = (diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60)) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startTicking();
    }

    @Override
    public void onDestroy() {
        // The thread sees the flag only after its current sleep ends, so one more message can
        // still reach the handler.
        running = false;
    }
}
