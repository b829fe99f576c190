/*
 * Plays one YouTube video whose id comes from the "videoId" intent extra, and lets the user mark
 * it as a favourite. onCreate sets up a custom action bar and a Facebook banner, opens
 * favouritesDatabase, and sets the checkbox from the stored state through check. It then
 * initializes the player fragment, and onInitializationSuccess cues and plays the video. Toggling
 * the checkbox writes or deletes the id and shows a popup text for two seconds. The action bar is
 * hidden while playback runs and shown when it pauses, stops, buffers, ends or an ad starts; a
 * touch shows it for four seconds.
 */
package com.velvarex.naatshariffreedownload;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class VideoActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
    private String developerKey;
    /**
     * Read from the launching intent in onCreate and used by check, the favourite listener and
     * cueVideo, so it must be set before the player finishes initializing.
     */
    private String videoId;
    AdView adView;
    YouTubePlayerFragment youTubePlayerFragment;

    CheckBox checkBox;
    favouritesDatabase database;
    TextView    textView;

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Makes the checkbox match whether the id has a stored row. It runs before the change listener
     * is attached, so setting the box here neither writes to the database nor shows the popup.
     */
    private void check(String videoId){
        if(database.retreiveVideoId(videoId)){
            checkBox.setChecked(true);
        }else {
            if(checkBox.isChecked()){
                checkBox.setChecked(false);
            }
        }
    }

    void finishActivity(){
        this.finish();
    }
    @Override
    public void onBackPressed() {
        finishActivity();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.favourite_action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_video);
        HomeActivity.showInterstitial();
        // The banner placement id comes from a string resource, and the view is added to the
        // videoPageAdId layout below; onDestroy releases it.
        adView = new AdView(this, getResources().getString(R.string.facebook_video_page), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        database = new favouritesDatabase(this);
        ImageView imageView = findViewById(R.id.upButton);
        textView = findViewById(R.id.popUp);
        LinearLayout adLayout = findViewById(R.id.videoPageAdId);
        adLayout.addView(adView);
        youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.youtubeView);
        videoId = getIntent().getStringExtra("videoId");
        checkBox = findViewById(R.id.favouriteCheckBox);
        // Needs both videoId and checkBox to be assigned, and must come before the listener below
        // is installed.
        check(videoId);
        developerKey = getResources().getString(R.string.youtube_api_key);
        // Initialization is asynchronous; its result comes back to this activity through
        // onInitializationSuccess or onInitializationFailure.
        youTubePlayerFragment.initialize(developerKey, this);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Each change writes through to the database at once and reuses the single popup TextView,
        // with a message chosen by the new state.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    database.addFavourite(videoId);
                    textView.setText(getResources().getString(R.string.favouriteChecked));
                    showPopUp();
                }else {
                    database.removeFavourite(videoId);
                    textView.setText(getResources().getString(R.string.favouriteunChecked));
                    showPopUp();
                }
            }
        });
    }
    /**
     * Shows the popup and posts a task that hides it after 2000 ms on the current thread's looper.
     * Earlier tasks are not cancelled. If the user toggles at 0 ms and again at 1500 ms, the first
     * task hides the popup at 2000 ms, only 500 ms after the second message appeared.
     */
    void showPopUp(){
        if(textView.getVisibility()!= View.VISIBLE){
            textView.setVisibility(View.VISIBLE);
        }
        Handler    handlePopUp = new Handler();
        handlePopUp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textView.getVisibility()!= View.GONE) {
                    textView.setVisibility(View.GONE);
                }

            }
        },2000);

    }
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);
        // When the player reports that it restored its own state, cueing and starting again are
        // skipped so the restored playback continues.
        if (!wasRestored ) {
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            // cueVideo loads the video without starting it; the play call that follows starts
            // playback.
            player.cueVideo(videoId);
            player.play();
        }
    }
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
    }
    /**
     * A touch while the action bar is hidden shows it and schedules a hide after 4000 ms; a touch
     * while it is showing schedules nothing. The event always goes on to the default dispatch, so
     * the views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!getSupportActionBar().isShowing()){
            getSupportActionBar().show();
            Handler    handleActionBar = new Handler();
            handleActionBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSupportActionBar().hide();
                }
            },4000);

        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Hides the action bar once playback runs and brings it back on pause, stop or buffering, so
     * the bar is visible whenever the video is not actively playing.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
            if (getSupportActionBar().isShowing()){
                getSupportActionBar().hide();
            }
        }
        @Override
        public void onPaused() {
            if (!getSupportActionBar().isShowing()){
            getSupportActionBar().show();
            }
        }
        @Override
        public void onStopped() {
            if (!getSupportActionBar().isShowing()){
                getSupportActionBar().show();
            }
        }
        @Override
        public void onBuffering(boolean b) {
            if (!getSupportActionBar().isShowing()){
                getSupportActionBar().show();
            }
        }
        @Override
        public void onSeekTo(int i) {

        }
    };
    /**
     * Only an ad starting or the video ending shows the action bar; the other state callbacks do
     * nothing.
     */
    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener(){
        @Override
        public void onLoading() {

        }
        @Override
        public void onLoaded(String s) {

        }
        @Override
        public void onAdStarted() {
            if (!getSupportActionBar().isShowing()){
                getSupportActionBar().show();
            }
        }
        @Override
        public void onVideoStarted() {


        }
        @Override
        public void onVideoEnded() {
            if (!getSupportActionBar().isShowing()){
                getSupportActionBar().show();
            }
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }


    };
}
