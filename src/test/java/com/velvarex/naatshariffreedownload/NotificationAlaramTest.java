/*
 * Checks what NotificationAlaram posts when its alarm fires at different local times, with the
 * switches on or off and with the Data API server up or down. The receiver goes by the local hour,
 * so localTime moves the default time zone instead of the clock. fire launches HomeActivity to
 * schedule the alarms, fires the first one and polls for a notification. The original zone is
 * restored after each test.
 */
package com.velvarex.naatshariffreedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import dataapi.YouTubeDataApiServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlaramTest extends StandInApi {
    /**
     * Captured when the test instance is built, before any test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The real clock runs here, so the default time zone is chosen to make now hour:minute:30. */
    private static void localTime(int hour, int minute) {
        long day = 24 * 3600000L;
        // The offset is the wanted local time of day minus the current UTC time of day, modulo a
        // day. Example: at 10:00:00 UTC, wanting 19:00:30 gives 9 h 0 m 30 s, so the zone is
        // UTC+09:00:30.
        long offset = Math.floorMod((hour * 60 + minute) * 60000L + 30000L - System.currentTimeMillis() % day, day);
        // Offsets over half a day are used as negative, keeping the zone within ±12 h. Example:
        // wanting 11:00:30 at 23:00 UTC gives 12 h 0 m 30 s, used as −11 h 59 m 30 s.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    /**
     * Fires the alarm that the first launch of HomeActivity set and gives the receiver's fetch time
     * to answer; returns what was then posted.
     */
    private static List<Notification> fire() throws InterruptedException {
        HomeActivity home = HomeActivityTest.launch();
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // Every test fires only the first scheduled alarm, at 19:00 and at 11:00 alike.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 3 s, running the looper each round, until something is posted; an empty
        // result after that means nothing was posted.
        for (long end = System.currentTimeMillis() + 3000; shadowOf(notifications).size() == 0
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(notifications).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void dailyWindowPostsAVideoOfAPlaylist() throws Exception {
        localTime(19, 0);
        List<Notification> posted = fire();
        assertEquals(1, posted.size());
        Intent video = opens(posted.get(0));
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        List<String> data = Files.readAllLines(Paths.get(YouTubeDataApiServer.DEFAULT_DATA));
        // Data lines are tab-separated, and the posted videoId must match the second column of one
        // of them.
        assertTrue(data.stream().anyMatch(line -> line.split("\t")[1].equals(video.getStringExtra("videoId"))));
    }

    @Test
    public void failedFetchPostsOneThatOpensHome() throws Exception {
        // With the server stopped the fetch fails, yet one notification is still posted, and it
        // opens HomeActivity.
        api.stop();
        localTime(11, 0);
        List<Notification> posted = fire();
        assertEquals(1, posted.size());
        assertEquals(HomeActivity.class.getName(), opens(posted.get(0)).getComponent().getClassName());
    }

    @Test
    public void switchedOffPostsNothing() throws Exception {
        // apply() updates the in-memory preferences at once, so the receiver sees both switches
        // off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("dailyNotification", false).putBoolean("weeklyNotification", false).apply();
        localTime(19, 0);
        // Both windows are tried within one test, each through a fresh launch.
        assertTrue(fire().isEmpty());
        localTime(11, 0);
        assertTrue(fire().isEmpty());
    }

    @Test
    public void outsideBothWindowsPostsNothing() throws Exception {
        // 15:00 lies in neither the daily nor the weekly window.
        localTime(15, 0);
        assertTrue(fire().isEmpty());
    }
}
