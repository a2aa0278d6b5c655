package com.cymevo.yd;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app from its launcher against the replacement backend and prints the
 * page it opens (README "Start the app"):
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StartHost host = new StartHost();
        try {
            System.out.println("backend on 127.0.0.1: data port " + host.server.dataPort());
            host.launch();
            System.out.println("launched " + host.top().getClass().getName());
            Activity page = host.runUntil(a -> !(a instanceof startActivity) && !StartHost.texts(a).isEmpty(), 30000);
            System.out.println("opened   " + page.getClass().getName() + ", page " + StartHost.page(page));
            for (String text : StartHost.texts(page)) {
                System.out.println("  text: " + text);
            }
        } finally {
            host.close();
        }
    }
}
