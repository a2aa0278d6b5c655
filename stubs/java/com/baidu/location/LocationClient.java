// Stand-in for the Baidu location SDK's LocationClient. No location device or service is used:
// it reports the fix that a run or test has set with setTestLocation (or, when none is set, a
// fix of type BDLocation.TypeServerError). As the real client does, it calls every registered
// listener once start() has been called, again on each requestLocation() while started, and,
// when the option's scan span is 1000 ms or more, again after each span until stop(); calls are
// posted to the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation testLocation;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The fix every client reports from now on (null = no fix can be obtained). */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        deliver();
        scheduleRepeat();
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver();
        return 0;
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(repeat);
    }

    /** A scan span under 1000 ms means one fix per start, as in the SDK. */
    private void scheduleRepeat() {
        int span = option == null ? 0 : option.getScanSpan();
        if (span >= 1000) {
            mainHandler.postDelayed(repeat, span);
        }
    }

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver();
                scheduleRepeat();
            }
        }
    };

    private void deliver() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = testLocation != null ? testLocation : new BDLocation();
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }
}
