/*
 * Checks VideoActivity. It must hand the player fragment the key and the intent's video id, hide
 * its action bar while playing and bring it back on pause or touch, and write the favourite box to
 * favouritesDatabase with a short pop-up. Private fields of the activity and the player fragment
 * are read by reflection, so renaming them breaks these tests.
 */
package com.velvarex.naatshariffreedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** Opens the video the way the lists and the notification do. */
    private static VideoActivity open(String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("videoId", videoId);
        // Each call builds a new activity through create to resume and visible.
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoWithTheBarHiddenWhilePlaying() {
        // HomeActivity is launched first, which sets its static interstitial before the video
        // opens.
        HomeActivityTest.launch();
        VideoActivity video = open("newNaat0005");
        // Both values are read by reflection from private fields of the player fragment.
        assertEquals("YOUTUBE_API_KEY", ReflectionHelpers.getField(video.youTubePlayerFragment, "developerKey"));
        assertEquals("newNaat0005", ReflectionHelpers.getField(video.youTubePlayerFragment, "videoId"));
        assertFalse(video.getSupportActionBar().isShowing());

        // The listener the activity registered is taken by reflection and called directly, with no
        // real player.
        YouTubePlayer.PlaybackEventListener playback = ReflectionHelpers.getField(video, "playbackEventListener");
        playback.onPaused();
        assertTrue(video.getSupportActionBar().isShowing());
        playback.onPlaying();
        assertFalse(video.getSupportActionBar().isShowing());
        // A touch shows the bar while playing, and advancing the clock 4 s hides it again.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(video.getSupportActionBar().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(video.getSupportActionBar().isShowing());

        // The up button finishes the activity.
        video.findViewById(R.id.upButton).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void opensWhenNoHomeActivityRanFirst() {
        // Clearing the static ad matches a start with no earlier HomeActivity; the activity must
        // still open its video.
        HomeActivity.interstitialAd = null;
        VideoActivity video = open("bestNaat001");
        assertEquals("bestNaat001", ReflectionHelpers.getField(video.youTubePlayerFragment, "videoId"));
    }

    @Test
    public void favouriteBoxAddsAndRemovesTheVideo() {
        favouritesDatabase database = new favouritesDatabase(RuntimeEnvironment.getApplication());
        VideoActivity video = open("newNaat0005");
        CheckBox box = (CheckBox) video.findViewById(R.id.favouriteCheckBox);
        TextView popUp = (TextView) video.findViewById(R.id.popUp);
        // A video not in the database starts unchecked.
        assertFalse(box.isChecked());

        box.performClick();
        assertTrue(database.retreiveVideoId("newNaat0005"));
        assertEquals(View.VISIBLE, popUp.getVisibility());
        assertEquals("Added to favourites", popUp.getText().toString());
        // 50 ms in, the pop-up is on screen; 2 s later it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(popUp.getGlobalVisibleRect(new Rect()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, popUp.getVisibility());

        box.performClick();
        // A second click removes the video and shows the other message.
        assertFalse(database.retreiveVideoId("newNaat0005"));
        assertEquals(View.VISIBLE, popUp.getVisibility());
        assertEquals("Removed from favourites", popUp.getText().toString());

        // A video stored before opening starts with the box checked.
        database.addFavourite("bestNaat002");
        CheckBox stored = (CheckBox) open("bestNaat002").findViewById(R.id.favouriteCheckBox);
        assertTrue(stored.isChecked());
    }
}
