// Stand-in for the YouTube Android Player API (a player, not rebuilt here): it draws nothing and
// reports a cued video as loading, loaded, started and playing.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    /**
     * Only DEFAULT is offered, whereas the real enum also has MINIMAL and CHROMELESS.
     */
    enum PlayerStyle {
        DEFAULT
    }

    /**
     * This enum is empty, so onError can never be given a reason, whereas the real enum lists
     * failures such as NETWORK_ERROR.
     */
    enum ErrorReason {
    }

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStyle(PlayerStyle style);

    void cueVideo(String videoId);

    void play();
}
