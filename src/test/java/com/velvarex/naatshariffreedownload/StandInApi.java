/*
 * Base class for tests that need the Data API. Before each test it starts a server on the default
 * data and points AppController's URL rewrite at it; after each test it stops the server and
 * clears the property. Subclasses may stop or replace api mid-test, and stopApi stops whatever api
 * then holds. waitFor, titles and numbered are shared helpers for polling the looper and comparing
 * list contents.
 */
package com.velvarex.naatshariffreedownload;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dataapi.YouTubeDataApiServer;

/** Runs each test against the Data API stand-in, serving the default data, with the app pointed at it. */
public abstract class StandInApi {
    /**
     * Package-private so tests can stop it or swap in a server on other data or another port.
     */
    YouTubeDataApiServer api;

    @Before
    public void startApi() throws IOException {
        api = new YouTubeDataApiServer(YouTubeDataApiServer.DEFAULT_DATA, 0);
        System.setProperty(AppController.YOUTUBE_API_URL, api.url());
    }

    @After
    public void stopApi() {
        api.stop();
        // Cleared so later tests that don't use this base send their URLs unchanged.
        System.clearProperty(AppController.YOUTUBE_API_URL);
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Volley answers on its own threads and delivers on the main looper, which is run here with its
     * clock kept in step, as ImageLoader delivers its pictures a little later.
     */
    static void waitFor(Condition condition) throws InterruptedException {
        // Gives up after 10 s of real time; each round moves the looper clock 10 ms and sleeps 10
        // ms for the network threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, so the loop ends here.
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The titles a list shows, in order, without its footer. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // A list with no adapter yet gives an empty result instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((VideoData) list.getItemAtPosition(i)).getDescription());
        }
        return titles;
    }

    static List<String> numbered(String prefix, int count) {
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Counts from 1: numbered("New naat ", 3) gives New naat 1, New naat 2, New naat 3.
            titles.add(prefix + i);
        }
        return titles;
    }
}
