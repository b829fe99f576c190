package com.velvarex.naatshariffreedownload;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: HomeActivity is launched from the manifest's
 * launcher intent, as Android launches it, and what the home screen shows is printed. It is kept
 * out of the normal test run; README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + home.getTitle());
        for (int entry : new int[]{R.id.home_new_songs, R.id.home_favourite, R.id.home_share,
                R.id.home_more_apps, R.id.home_aboutUs}) {
            System.out.println("  " + ((TextView) home.findViewById(entry)).getText());
        }
    }
}
