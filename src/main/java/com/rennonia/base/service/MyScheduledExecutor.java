package com.rennonia.base.service;

/**
 * Adapts a listener to Runnable so it can be scheduled; each run calls onExecute exactly once.
 */
public class MyScheduledExecutor implements Runnable {
    private final String tag = getClass().getSimpleName();

    private String name;

    private OnScheduledExecuteListener listener;

    MyScheduledExecutor() {
    }

    MyScheduledExecutor(String name, OnScheduledExecuteListener listener) {
        this.name = name;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onExecute();
    }

    /* execute listener callback */
    public interface OnScheduledExecuteListener{
        public void onExecute();
    }
}
