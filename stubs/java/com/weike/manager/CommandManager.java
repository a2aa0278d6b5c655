// Stand-in for the F1 wristband vendor SDK's CommandManager (BLE command writer).
// No band is reached: every command is accepted and does nothing.
package com.weike.manager;

import android.content.Context;

public class CommandManager {

    private static CommandManager instance;

    private CommandManager() {
    }

    public static synchronized CommandManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommandManager();
        }
        return instance;
    }

    public void findBand() {
    }

    public void oneKeyMeasure(int on) {
    }

    public void getBattery() {
    }

    public void setTimeSync() {
    }
}
