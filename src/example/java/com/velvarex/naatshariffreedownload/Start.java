/*
 * Runs the app in-process against a local YouTube Data API server and prints what its screens
 * show; it asserts nothing. The server starts first and its URL goes into the system property that
 * AppController reads. AppController reads it once, when it first builds its Volley queue, so the
 * property must be set before the activity is built. The home screen then comes up, its entries
 * are printed, and each drawer screen is opened in turn, polled until its list has loaded and
 * printed.
 */
package com.velvarex.naatshariffreedownload;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dataapi.YouTubeDataApiServer;

/**
 * Starts the app under Robolectric, its host here, with the YouTube Data API stand-in serving the
 * data file named by the system property youtube.data (the default data when unset). HomeActivity
 * is launched from the manifest's launcher intent, as Android launches it; what the home screen
 * shows is printed, then the new and best lists as the drawer opens them. It is kept out of the
 * normal test run; README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The port is given as 0 and the address is read back through url(), so no fixed port is
        // assumed.
        YouTubeDataApiServer api = new YouTubeDataApiServer(
                System.getProperty("youtube.data", YouTubeDataApiServer.DEFAULT_DATA), 0);
        System.setProperty(AppController.YOUTUBE_API_URL, api.url());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its fragment
        // and first-launch dialog exist on return.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Runs work posted to the main thread, such as the first fragment commit, before the title
        // and entries are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + home.getTitle());
        // Every id here must name a TextView in the home layout, or the cast below throws
        // ClassCastException.
        for (int entry : new int[]{R.id.home_new_songs, R.id.home_favourite, R.id.home_share,
                R.id.home_more_apps, R.id.home_aboutUs}) {
            System.out.println("  " + ((TextView) home.findViewById(entry)).getText());
        }
        NavigationView navigation = (NavigationView) home.findViewById(R.id.nav_view);
        // Each pair is a drawer menu id and the id of the ListView that the screen it opens shows.
        int[][] screens = {{R.id.nav_new_songs, R.id.videoListView}, {R.id.nav_best_songs, R.id.BestVideoListView}};
        for (int[] screen : screens) {
            // Triggers the drawer item as a tap would, through the menu's listener, which swaps
            // the content fragment.
            navigation.getMenu().performIdentifierAction(screen[0], 0);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) home.findViewById(screen[1]);
            // Volley answers on its own threads and delivers on the main looper; the footer goes
            // when the last page is in.
            for (int wait = 0; wait < 500 && list.getFooterViewsCount() > 0; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println(home.getTitle() + ":");
            // getCount() includes the footer, so it is subtracted; the remaining items are
            // VideoData.
            for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
                System.out.println("  " + ((VideoData) list.getItemAtPosition(i)).getDescription());
            }
        }
        // Stops the server; this is not reached if an earlier step throws.
        api.stop();
    }
}
