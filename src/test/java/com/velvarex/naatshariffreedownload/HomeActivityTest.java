/*
 * Checks HomeActivity end to end under Robolectric: the first-launch disclaimer and alarm
 * scheduling, what each home entry and drawer item opens, the settings switches, and the
 * back-button sequence that ends in the exit dialog. Static helpers launch the activity, trigger
 * drawer items, find the current content fragment and read dialogs. Each helper that changes
 * screens runs the main looper afterwards, so fragment transactions are done before a test
 * inspects anything. VideoListsTest, NotificationAlaramTest and VideoActivityTest reuse launch,
 * drawerItem and screen.
 */
package com.velvarex.naatshariffreedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The store listing's web page; it is expected in the share text and when no store app can
     * open the market URI.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.velvarex.naatshariffreedownload";
    /**
     * The store-app URI that feedback, check updates and the exit dialog's neutral button open
     * first.
     */
    static final String MARKET = "market://details?id=com.velvarex.naatshariffreedownload";

    /** Starts HomeActivity from the launcher intent, the way Android does. */
    static HomeActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Runs work posted during setup, such as the first fragment commit and the disclaimer,
        // before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void drawerItem(HomeActivity activity, int id) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        // The same path a tap takes, through the menu's item listener.
        navigation.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment screen(HomeActivity activity) {
        // Only support fragments are found here; the settings screen is a framework fragment and
        // is looked up separately.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    static String dialogTitle() {
        // Returns the latest dialog shown since the last ShadowDialog.reset(), so tests reset
        // before an action whose dialog they check.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private static String startedUri(HomeActivity activity) {
        // Consumes one intent from the shadow's queue of started activities; if none was started,
        // getAction throws on null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void firstLaunchShowsDisclaimerAndSetsAlarmsOnlyOnce() {
        HomeActivity activity = launch();
        assertEquals("Naat Sharif", activity.getTitle().toString());
        assertTrue(screen(activity) instanceof HomeFragment);
        // The interstitial is a static field, filled in during launch.
        assertNotNull(HomeActivity.interstitialAd);
        LinearLayout banner = (LinearLayout) activity.findViewById(R.id.homeAd);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals("Disclaimer", dialogTitle());
        for (int entry : new int[]{R.id.home_new_songs, R.id.home_favourite, R.id.home_share, R.id.home_more_apps,
                R.id.home_aboutUs}) {
            // A height above zero shows the entries were laid out, not only inflated.
            assertTrue(activity.findViewById(entry).getHeight() > 0);
        }
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Two alarms are expected, daily and weekly, and both must target NotificationAlaram.
        assertEquals(2, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            assertEquals(NotificationAlaram.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            Calendar first = Calendar.getInstance();
            first.setTimeInMillis(alarm.triggerAtTime);
            // The interval tells the two alarms apart: one day means daily, and anything else must
            // be exactly seven days.
            boolean daily = alarm.interval == AlarmManager.INTERVAL_DAY;
            assertEquals(daily ? AlarmManager.INTERVAL_DAY : 7 * AlarmManager.INTERVAL_DAY, alarm.interval);
            // Daily fires at hour 19 and weekly at hour 11 on a Sunday, each with its first
            // trigger still in the future.
            assertEquals(daily ? 19 : 11, first.get(Calendar.HOUR_OF_DAY));
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            assertTrue(daily || first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        }

        // Reset so that any disclaimer on the second launch would show up as the latest dialog.
        ShadowDialog.reset();
        // Emptying the schedule means any alarm set by the second launch would be seen.
        for (ScheduledAlarm alarm : scheduled) {
            alarms.cancel(alarm.operation);
        }
        // Preferences persist within the test, so this is a later launch: it must show no
        // disclaimer and set no alarms.
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void homeEntriesDoWhatTheirDrawerItemsDo() {
        HomeActivity activity = launch();
        // Each screen switch needs the looper run before screen() sees the new fragment.
        activity.findViewById(R.id.home_new_songs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof NewvideosFragment);
        assertEquals("New Videos", activity.getTitle().toString());

        activity.onBackPressed();
        // Back returns to the home fragment, so the next entry's view exists again.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.home_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof FavouriteFragment);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.home_share).performClick();
        // Share and more apps start an activity at once, with no looper run needed.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.home_more_apps).performClick();
        // More apps opens the same page as the drawer's more apps item.
        assertEquals("https://publisher.example/privacy-policy.html", startedUri(activity));
        activity.findViewById(R.id.home_aboutUs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof AboutusFragment);
    }

    @Test
    public void settingsSwitchesAreStoredWhereTheAlarmReadsThem() {
        HomeActivity activity = launch();
        drawerItem(activity, R.id.nav_settings);
        // Looked up through the framework fragment manager rather than screen(), because
        // SettingsFragment is a framework fragment.
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.content_main);
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content_main);
        // One child means the settings view replaced the home view rather than being stacked over
        // it.
        assertEquals(1, content.getChildCount());
        assertEquals(settings.getView(), content.getChildAt(0));
        assertEquals("Settings", activity.getTitle().toString());
        // Both switches start switched on.
        assertTrue(((SwitchPreference) settings.findPreference("dailyNotification")).isChecked());
        assertTrue(((SwitchPreference) settings.findPreference("weeklyNotification")).isChecked());

        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // Positions 0 and 1 of the framework preference list are the daily and weekly switches;
        // each click toggles one.
        list.performItemClick(null, 0, 0);
        // The default passed is true, so false proves a stored value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("dailyNotification", true));
        list.performItemClick(null, 1, 1);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("weeklyNotification", true));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After back, the home view must again be the only child, with no settings view left
        // behind.
        assertEquals(1, content.getChildCount());
        assertEquals(screen(activity).getView(), content.getChildAt(0));

        // Going from settings straight to another drawer item must also leave exactly one child.
        drawerItem(activity, R.id.nav_settings);
        drawerItem(activity, R.id.nav_new_songs);
        assertEquals(1, content.getChildCount());
        assertEquals(screen(activity).getView(), content.getChildAt(0));
    }

    @Test
    public void shareSendsTheAppNameTextAndStoreLink() {
        HomeActivity activity = launch();
        drawerItem(activity, R.id.nav_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text is the app name, a sentence and the store's web page.
        assertEquals("Naat Sharif: watch and share naat videos. " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing leaves the home screen in place.
        assertTrue(screen(activity) instanceof HomeFragment);
    }

    @Test
    public void feedbackAndUpdatesOpenTheStoreOrItsWebPage() {
        HomeActivity activity = launch();
        drawerItem(activity, R.id.nav_feedback);
        // Activities are not checked yet, so the market URI is started as it is.
        assertEquals(MARKET, startedUri(activity));
        drawerItem(activity, R.id.nav_check_updates);
        assertEquals(MARKET, startedUri(activity));

        // No store app: only a browser handles the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // nothing resolves, so the market intent fails. Only the browser registered here resolves
        // the web page, and that is what must be opened instead.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        drawerItem(activity, R.id.nav_feedback);
        assertEquals(STORE, startedUri(activity));
    }

    @Test
    public void moreAppsOpensThePublisherPage() {
        HomeActivity activity = launch();
        drawerItem(activity, R.id.nav_more_apps);
        assertEquals("https://publisher.example/privacy-policy.html", startedUri(activity));
    }

    @Test
    public void aboutUsShowsItsScreen() {
        HomeActivity activity = launch();
        drawerItem(activity, R.id.nav_about_us);
        assertTrue(screen(activity) instanceof AboutusFragment);
        assertEquals("About Us", activity.getTitle().toString());
        // The fragment's root view is the TextView itself.
        assertTrue(((TextView) screen(activity).getView()).getText().toString().startsWith("Naat Sharif lists"));
    }

    @Test
    public void disclaimerFromTheDrawer() {
        HomeActivity activity = launch();
        // Clears the launch's own disclaimer, so the dialog checked is the one the drawer opens.
        ShadowDialog.reset();
        drawerItem(activity, R.id.nav_disclaimer);
        assertEquals("Disclaimer", dialogTitle());
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets anything the button posts finish before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Nothing is drawn here, so the frames that move the drawer are stepped by hand. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms, just under a second; each computeScroll moves the drawer one step of
        // its slide.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void backClosesDrawerThenReturnsHomeThenOffersExit() {
        HomeActivity activity = launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the open drawer.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawerItem(activity, R.id.nav_best_songs);
        // From a list screen, back goes to the home fragment.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof HomeFragment);

        ShadowDialog.reset();
        // On the home screen, back shows the exit dialog titled with the app name.
        activity.onBackPressed();
        assertEquals("Naat Sharif", dialogTitle());
        // Negative stays, neutral opens the store app and stays, positive finishes. Back is
        // pressed again before each press because press() clicks the latest dialog.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(MARKET, startedUri(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
