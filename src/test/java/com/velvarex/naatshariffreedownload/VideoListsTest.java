/*
 * Checks the new, best and favourite lists against the local Data API server. It covers paging
 * until the footer goes, title order, retry after a failed first page, item clicks that start
 * VideoActivity only with a network, and favourites fetched in batches with missing videos left
 * out. Each test launches HomeActivity, opens a screen from the drawer and polls with waitFor,
 * because answers arrive on Volley's threads. The footer marks loading still in progress and goes
 * once the last page has arrived.
 */
package com.velvarex.naatshariffreedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import dataapi.YouTubeDataApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest extends StandInApi {

    private static NewvideosFragment openNew(HomeActivity home) {
        HomeActivityTest.drawerItem(home, R.id.nav_new_songs);
        // Returns the fragment right after the drawer item runs, before any page has loaded.
        return (NewvideosFragment) HomeActivityTest.screen(home);
    }

    private static void assertOpens(HomeActivity home, ListView list, int position, String videoId) {
        // The click must start VideoActivity with the tapped item's id in the videoId extra.
        list.performItemClick(null, position, position);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(videoId, video.getStringExtra("videoId"));
    }

    @Test
    public void newVideosListsThePlaylistInOrderAcrossPages() throws Exception {
        final NewvideosFragment fragment = openNew(HomeActivityTest.launch());
        // Right after opening, the footer shows loading has not finished.
        assertEquals(1, fragment.listView.getFooterViewsCount());
        waitFor(() -> fragment.listView.getFooterViewsCount() == 0);
        // All 33 titles in playlist order means every page was fetched and appended in order.
        assertEquals(numbered("New naat ", 33), titles(fragment.listView));
        assertEquals(View.GONE, fragment.mProgressBar.getVisibility());
        // A laid-out first row is needed before its thumbnail can be looked up.
        assertTrue(fragment.listView.getChildCount() > 0);
        NetworkImageView thumbnail = (NetworkImageView) fragment.listView.getChildAt(0).findViewById(R.id.videoImage);
        // The picture arrives through the ImageLoader, later than the list itself.
        waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void singlePageEndsTheLoading() throws Exception {
        File data = File.createTempFile("videos", ".tsv");
        // A one-row data file in the tab-separated form the server reads.
        Files.write(data.toPath(), Arrays.asList("PLACEHOLDER_NEW_PLAYLIST\tone\tPT1M\tOnly one"));
        // The base class's server is replaced; stopApi will stop the new one.
        api.stop();
        api = new YouTubeDataApiServer(data.getPath(), 0);
        // Set before the launch, because AppController reads it when it builds the queue.
        System.setProperty(AppController.YOUTUBE_API_URL, api.url());
        final NewvideosFragment fragment = openNew(HomeActivityTest.launch());
        waitFor(() -> fragment.listView.getFooterViewsCount() == 0);
        // A single page with a single item still ends loading, and the footer goes.
        assertEquals(Arrays.asList("Only one"), titles(fragment.listView));
    }

    @Test
    public void bestVideosListsThePlaylistInOrderAcrossPages() throws Exception {
        HomeActivity home = HomeActivityTest.launch();
        HomeActivityTest.drawerItem(home, R.id.nav_best_songs);
        final bestVideosFragment fragment = (bestVideosFragment) HomeActivityTest.screen(home);
        assertEquals("Best Videos", home.getTitle().toString());
        waitFor(() -> fragment.listView.getFooterViewsCount() == 0);
        assertEquals(numbered("Best naat ", 12), titles(fragment.listView));
        // Positions count from 0, so 11 is the last item, bestNaat012.
        assertOpens(home, fragment.listView, 11, "bestNaat012");
    }

    @Test
    public void failedFirstPageOffersRetryWhichContinues() throws Exception {
        // The port is kept so a new server can take it, since the property still names it.
        int port = api.port();
        api.stop();
        final NewvideosFragment fragment = openNew(HomeActivityTest.launch());
        // With no server the first page fails: the retry button and empty view show and the
        // progress bar goes.
        waitFor(() -> fragment.button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, fragment.mProgressBar.getVisibility());
        fragment.button.performClick();
        // A retry that fails again shows the button again.
        waitFor(() -> fragment.button.getVisibility() == View.VISIBLE);

        api = new YouTubeDataApiServer(YouTubeDataApiServer.DEFAULT_DATA, port);
        fragment.button.performClick();
        // The button hides as soon as retry is pressed, before any answer.
        assertEquals(View.GONE, fragment.button.getVisibility());
        waitFor(() -> fragment.listView.getFooterViewsCount() == 0);
        assertEquals(numbered("New naat ", 33), titles(fragment.listView));
        // After a successful retry the list fills and the empty view hides.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void clickOpensTheVideoOnlyWithANetwork() throws Exception {
        HomeActivity home = HomeActivityTest.launch();
        final NewvideosFragment fragment = openNew(home);
        waitFor(() -> fragment.listView.getFooterViewsCount() == 0);
        // Position 2 is the third video.
        assertOpens(home, fragment.listView, 2, "newNaat0003");

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click is refused with a toast, and nothing is started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fragment.listView.performItemClick(null, 2, 2);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("No network available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesListsStoredVideosInBatches() throws Exception {
        favouritesDatabase database = new favouritesDatabase(RuntimeEnvironment.getApplication());
        // A deleted video is left out of its batch's answer.
        String[] ids = {"bestNaat003", "deletedVid1", "newNaat0007", "newNaat0001", "bestNaat010", "newNaat0020",
                "newNaat0002", "newNaat0003", "newNaat0004", "newNaat0005", "deletedVid2", "bestNaat001", "newNaat0033"};
        // Thirteen ids, two with no video, so eleven titles are expected.
        for (String id : ids) {
            database.addFavourite(id);
        }
        HomeActivity home = HomeActivityTest.launch();
        HomeActivityTest.drawerItem(home, R.id.nav_favourite);
        final FavouriteFragment fragment = (FavouriteFragment) HomeActivityTest.screen(home);
        // Waits on the count, since the list fills as each batch answers.
        waitFor(() -> titles(fragment.listView).size() == ids.length - 2);
        // Titles follow the order the ids were stored, not playlist order, and skip both ids with
        // no video.
        assertEquals(Arrays.asList("Best naat 3", "New naat 7", "New naat 1", "Best naat 10", "New naat 20",
                "New naat 2", "New naat 3", "New naat 4", "New naat 5", "Best naat 1", "New naat 33"),
                titles(fragment.listView));
        assertOpens(home, fragment.listView, 1, "newNaat0007");
        // Position 10, the last, shows positions stay aligned after the skipped ids.
        assertOpens(home, fragment.listView, 10, "newNaat0033");
    }

    @Test
    public void favouritesThatDoNotLoadShowTheNotLoadedView() throws Exception {
        // No video answers for a deleted favourite; then the request fails.
        new favouritesDatabase(RuntimeEnvironment.getApplication()).addFavourite("deletedVid1");
        HomeActivity home = HomeActivityTest.launch();
        HomeActivityTest.drawerItem(home, R.id.nav_favourite);
        View notLoaded = HomeActivityTest.screen(home).getView().findViewById(R.id.favouriteempty_view);
        waitFor(() -> notLoaded.getVisibility() == View.VISIBLE);

        api.stop();
        // Opening the screen again with the server stopped makes the request fail, and the same
        // view shows.
        HomeActivityTest.drawerItem(home, R.id.nav_favourite);
        View failed = HomeActivityTest.screen(home).getView().findViewById(R.id.favouriteempty_view);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouritesAnswerAfterTheAppIsLeftIsIgnored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new favouritesDatabase(app).addFavourite("newNaat0001");
        // Built without launch(), so the looper has not run since setup.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The screen opens and the app is left before the looper runs again, so the answer comes after.
        controller.get().updateView(R.id.nav_favourite);
        // Commits the fragment at once, without running the looper.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        final FavouriteFragment fragment = (FavouriteFragment) HomeActivityTest.screen(controller.get());
        // The activity is destroyed before any answer; the late answer must still reach
        // videoDataArray without throwing.
        controller.pause().stop().destroy();
        waitFor(() -> fragment.videoDataArray.size() == 1);
    }

    @Test
    public void noFavouritesShowsTheNoFavouritesView() {
        HomeActivity home = HomeActivityTest.launch();
        HomeActivityTest.drawerItem(home, R.id.nav_favourite);
        FavouriteFragment fragment = (FavouriteFragment) HomeActivityTest.screen(home);
        assertEquals("Favourites", home.getTitle().toString());
        // With no favourites stored, the no-favourites text shows and the list stays empty with
        // nothing to wait for.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.noFavText).getVisibility());
        assertTrue(titles(fragment.listView).isEmpty());
    }
}
