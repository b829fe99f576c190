// Stand-in for the YouTube Android Player API (a player, not rebuilt here): initialisation always
// succeeds, so no result is ever reported.
package com.google.android.youtube.player;

/**
 * This enum is empty, so no outcome can be named, whereas the real enum lists outcomes such as
 * SUCCESS.
 */
public enum YouTubeInitializationResult {
}
