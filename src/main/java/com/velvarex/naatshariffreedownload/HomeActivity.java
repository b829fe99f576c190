/*
 * Hosts the app's navigation drawer and swaps the main screens into content_main. On start it sets
 * up push notifications, loads an interstitial ad and reads two flags from shared preferences, so
 * that the disclaimer dialog and the repeating notification alarms are set up only on the first
 * launch. Drawer items go through updateView, which either replaces the content fragment or runs
 * an action such as sharing or opening the store page. fragmentTracker links updateView to
 * onBackPressed, so Back goes home from other screens and asks before exiting from home. The
 * interstitial lives in a static field that createAndLoadAds refills, and other classes show it
 * through showInterstitial.
 */
package com.velvarex.naatshariffreedownload;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.onesignal.OneSignal;

import java.util.Calendar;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener  {
    /**
     * 0 while home is current; any other screen sets 1 so that Back returns home instead of
     * offering to exit. A drawer action that opens no screen leaves it as it was.
     */
    int fragmentTracker;
    NavigationView navigationView;
    AlarmManager alarmManager;
    AlarmManager manager;
    /**
     * Static so that showInterstitial can reach the current ad without an activity instance;
     * createAndLoadAds replaces it.
     */
    static InterstitialAd interstitialAd ;

    private void shareApp() {
        // Plain-text share made of the app name, the share text and the store web link for this
        // package.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)+getResources().getString(R.string.share_text) + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }

    private void goToPlayStore() {
        // Tries the market: scheme first; if no app handles it, ActivityNotFoundException sends
        // the user to the same page over https.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToPlayStore = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as a separate task.
        goToPlayStore.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so it is added only there.
        if (Build.VERSION.SDK_INT >= 21) {
            goToPlayStore.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        try {
            startActivity(goToPlayStore);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }
    private void goToPublisherPage() {
        Uri uri = Uri.parse("https://publisher.example/privacy-policy.html");
        Intent goToPublisherPage = new Intent(Intent.ACTION_VIEW, uri);
        goToPublisherPage.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (Build.VERSION.SDK_INT >= 21) {
            goToPublisherPage.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        try {
            // Same launch pattern as goToPlayStore; the fallback opens the same page without the
            // extra flags.
            startActivity(goToPublisherPage);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://publisher.example/privacy-policy.html")));
        }
    }
    private void buildDisclaimerDialogBox() {
        AlertDialog.Builder disclaimerDialog ;

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the dialog uses the AppCompat light alert theme; older versions use the
            // builder's default theme.
            disclaimerDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        } else {
            disclaimerDialog = new AlertDialog.Builder(this);
        }

        disclaimerDialog.setTitle(getResources().getString(R.string.disclaimerMessage))
                .setMessage(getResources().getString(R.string.disclaimerContent))
                .setIcon(R.drawable.alert_two_disclaimer)
                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    // Empty handler: pressing the button only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })

                .show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Push notifications that arrive while the app is in front are shown as system
        // notifications, and the user is unsubscribed when notifications are turned off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        final String APP_FIRST_TIME_CHECK = getResources().getString(R.string.first_time_opening);


        // Loads the interstitial early so that it is ready by the time other screens call
        // showInterstitial.
        createAndLoadAds();

        SharedPreferences loadDataPreferences = getSharedPreferences(APP_FIRST_TIME_CHECK, Context.MODE_PRIVATE);
        // The flag defaults to true and is written false before the dialog is shown, so the
        // disclaimer appears only once until the app data is cleared.
        boolean firstTime = loadDataPreferences.getBoolean(getResources().getString(R.string.firstTime), true);
        if (firstTime){
            loadDataPreferences.edit().putBoolean(getResources().getString(R.string.firstTime), false).apply();
            buildDisclaimerDialogBox();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle (this,drawer,
                toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();


        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Home is shown at start, which also sets fragmentTracker to 0 and checks the home item.
        updateView(R.id.nav_home);

        // The alarm flag works the same way, so the two alarms are scheduled only on the first
        // launch.
        boolean alaram = loadDataPreferences.getBoolean(getResources().getString(R.string.manageAlaram), true);

        if (alaram){
            loadDataPreferences.edit().putBoolean(getResources().getString(R.string.manageAlaram), false).apply();
            setAlaram();
        }

    }
    private void appExit() {

        AlertDialog.Builder exitDialog ;

        if (Build.VERSION.SDK_INT >= 21) {
            exitDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        } else {
            exitDialog = new AlertDialog.Builder(this);
        }

        exitDialog.setTitle(getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.exit_message))
                .setPositiveButton(R.string.positive_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button closes the activity; the negative button just
                        // dismisses the dialog and the neutral one opens the store.
                        finish();
                    }
                })
                .setNegativeButton(R.string.negative_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })

                .setNeutralButton(R.string.rate_us_exit,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToPlayStore();
                            }
                        })

                .show();
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The order matters: an open drawer is closed first, a screen other than home goes back to
        // home, and only on home does Back offer to exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragmentTracker!=0){
            updateView(R.id.nav_home);
        }else {
            appExit();
        }
    }


    /**
     * Maps a drawer item to a screen or an action. fragmentTracker defaults to 1, is reset to 0 for
     * home and keeps its previous value for items that open no fragment.
     */
    public void updateView(int id){
        android.support.v4.app.Fragment fragment = null;
        int previousTracker = fragmentTracker;
        // Screen items leave this at 1, so e.g. opening Favourites and then pressing Back returns
        // home.
        fragmentTracker =1;
        int checkedItemId = 0;
        switch (id) {
            case R.id.nav_home:
                fragmentTracker=0;
                fragment = new HomeFragment();
                checkedItemId=R.id.nav_home;
                break;

            case R.id.nav_new_songs:
                fragment = new NewvideosFragment();
                checkedItemId=R.id.nav_new_songs;
                break;
            case R.id.nav_best_songs:
                fragment = new bestVideosFragment();
                checkedItemId=R.id.nav_best_songs;
                break;
            case R.id.nav_favourite:
                fragment = new FavouriteFragment();
                checkedItemId=R.id.nav_favourite;
                break;
            case R.id.nav_settings:
                checkedItemId=R.id.nav_settings;
                // Settings goes through the framework fragment manager, not the support one, so
                // fragment stays null and no support transaction is made for it.
                getFragmentManager().beginTransaction().replace(R.id.content_main, new SettingsFragment()).commit();
                break;
            case R.id.nav_share:
                // Actions that open no screen restore the previous value, so sharing from
                // Favourites still sends Back to home.
                fragmentTracker=previousTracker;
                shareApp();
                break;
            case R.id.nav_feedback:
                fragmentTracker=previousTracker;
                goToPlayStore();
                break;
            case R.id.nav_more_apps:
                fragmentTracker=previousTracker;
                goToPublisherPage();
                break;
            case R.id.nav_check_updates:
                fragmentTracker=previousTracker;
                goToPlayStore();
                break;

            case R.id.nav_about_us:
                checkedItemId=R.id.nav_about_us;
                fragment = new AboutusFragment();
                break;
            case R.id.nav_disclaimer:
                fragmentTracker=previousTracker;
                buildDisclaimerDialogBox();
                break;

        }
        if(checkedItemId !=0){
            // Only items that show a screen are checked in the drawer; for actions checkedItemId
            // stays 0 and nothing is checked.
            navigationView.getMenu().findItem(checkedItemId).setChecked(true);
        }

        if (fragment!=null) {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Each new screen replaces the content and is recorded on the back stack.
            ft.replace(R.id.content_main, fragment).addToBackStack(null).commit();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        updateView(item.getItemId());
        return true;
    }
    public void setAlaram (){

        // Schedules both notification alarms; onCreate calls this only on the first launch.
        dailyNotification();
        weeklyNotification();

    }
    public void dailyNotification()
    {

        Calendar calendar = Calendar.getInstance();
        // Targets 19:00:00 today; at 20:15 that time has passed, so it moves to 19:00 tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        if(calendar.getTimeInMillis()<System.currentTimeMillis())
        {
            calendar.add(Calendar.DAY_OF_MONTH,1);
        }
        manager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent alertIntent = new Intent(this, NotificationAlaram.class);
        // Request code 0 keeps this PendingIntent apart from the weekly one, which uses 1, so
        // FLAG_UPDATE_CURRENT does not merge the two alarms.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm repeats every
        // INTERVAL_DAY.
        manager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pending);
    }
    /**
     * Weekly alarm anchored on Sunday 11:00 of the current week, or of the next week once that has
     * passed.
     */
    public void weeklyNotification()
    {

        Calendar calendar = Calendar.getInstance();
        // Which Sunday counts as this week's depends on the Calendar's first day of the week for
        // the default locale.
        calendar.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        if(System.currentTimeMillis() > calendar.getTimeInMillis())
        {
            calendar.add(Calendar.WEEK_OF_YEAR,1);
        }
        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent alertIntent = new Intent(this, NotificationAlaram.class);
        PendingIntent pending = PendingIntent.getBroadcast(this, 1, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Repeats every seven days from the chosen Sunday, sending the same receiver as the daily
        // alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY*7,pending);
    }


    public void createAndLoadAds(){
        // Each call builds a fresh ad object, so the static field always refers to the latest one.
        interstitialAd = new InterstitialAd(HomeActivity.this,getResources().getString(R.string.facebook_interstitial_ad));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // After the ad is shown, dismissed or fails, a new one is created and loaded so
                // that the next showInterstitial call has an ad to show.
                createAndLoadAds();
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                createAndLoadAds();
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                createAndLoadAds();
            }
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }
    /**
     * interstitialAd stays null until a HomeActivity has run createAndLoadAds, as when a
     * notification opens VideoActivity first. It shows only an ad that has already loaded and
     * otherwise just logs.
     */
    public static void showInterstitial(){
        if(interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            Log.e("BESTTAMILSONGS", "showInterstitial: shown");
        } else {
            Log.e("BESTTAMILSONGS", "showInterstitial:  not shown");
        }
    }
}
