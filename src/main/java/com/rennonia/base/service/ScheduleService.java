package com.rennonia.base.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
/**
 * 安卓5.0 后台服务
 */
public class ScheduleService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // Starts DaemonService and calls jobFinished without reschedule. Returning false tells the
        // scheduler that no work is still running.
        startService(new Intent(getApplicationContext(), DaemonService.class));
        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

}
