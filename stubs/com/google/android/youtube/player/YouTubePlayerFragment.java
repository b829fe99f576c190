// Stand-in for the YouTube Android Player API (a player, not rebuilt here): initialize answers at
// once with success and a player that draws nothing, takes no room and tells its listeners that
// the cued video is loading, loaded, started and playing.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private String developerKey;
    private String videoId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty frame: with wrap_content it measures to nothing.
        return new FrameLayout(getActivity());
    }

    /**
     * The developer key is stored but never checked, and success is reported before this call
     * returns, whereas the real fragment initialises asynchronously and can report failure.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void cueVideo(String videoId) {
            YouTubePlayerFragment.this.videoId = videoId;
            // These events fire at once, inside cueVideo, and only if a listener was set before
            // the cue, whereas the real player reports them later as loading proceeds.
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
            }
        }

        @Override
        public void play() {
            // With no video cued this does nothing; otherwise it reports start and playing at
            // once, and never reports buffering, pausing or the end of the video.
            if (videoId == null) {
                return;
            }
            if (stateListener != null) {
                stateListener.onVideoStarted();
            }
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
        }
    }
}
