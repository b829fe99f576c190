/*
 * Shows the user's saved favourite videos as a list that fills in batches of ten from the YouTube
 * Data API videos endpoint. onCreateView builds the views and a banner ad, and onActivityCreated
 * reads the saved ids and sends the first batch. Each successful response appends parsed VideoData
 * to videoDataArray and then calls loadData while favTracker is still below the number of ids, so
 * the batches chain one after another. upDateView attaches the adapter and click handler once the
 * first answer, an empty result or an error arrives. Tapping an item opens VideoActivity only when
 * a network is connected.
 */
package com.velvarex.naatshariffreedownload;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends Fragment {
    /**
     * Inflated layout kept so that upDateView can look up the empty views after onCreateView has
     * returned.
     */
    private View root;
    ProgressBar mProgressBar;
    VideoListAdapter arrayAdapter;
    /**
     * Backing list handed to the adapter in onCreateView; responses append to it and then notify
     * the adapter.
     */
    ArrayList<VideoData> videoDataArray ;
    /**
     * Saved video ids read from favouritesDatabase, in the order that retreiveAllVideoIds returns
     * them.
     */
    ArrayList<String> favourites;
    /**
     * Index of the next id in favourites still to be requested; the batch loops advance it before
     * their request is sent.
     */
    int favTracker;
    ListView listView;
    Button button ;
    View mProgressFooter;
    LinearLayout adLayout;
    private String apiKey;

    AdView adView ;
    void setRoot(View view){
        root = view;
    }
    boolean isNetworkAvailble(){
        // True only when there is an active network that reports both available and connected; a
        // null active network counts as offline.
        ConnectivityManager conectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conectivityManager.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
    }
    @Override
    public void onDestroy() {
        // The banner is created in onCreateView, so it may be null if the view was never built.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Attaches the adapter, chooses the empty view, hides the progress bar and installs the click
     * handler. It runs on the first item of the first batch, when the first batch has no item or
     * there are no favourites, and after a failed first request. An answer that comes after the
     * fragment has left its activity changes nothing.
     */
    public void upDateView(){
        if(getActivity()==null){return;}
        listView.setAdapter(arrayAdapter);
        favouritesDatabase dbHelper = new favouritesDatabase(getActivity());
        boolean found =dbHelper.presnentVideos();
        if(found){
            // presnentVideos decides which of the two layout views the list shows while its
            // adapter has no rows.
            listView.setEmptyView(root.findViewById(R.id.favouriteempty_view));
        }else{
            listView.setEmptyView(root.findViewById(R.id.noFavText));
        }
        mProgressBar.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(isNetworkAvailble()) {
                    // The row's VideoData comes from the adapter, so its id is the one taken from
                    // the API response and not the local list.
                    VideoData localVideoData = (VideoData) parent.getItemAtPosition(position);
                    Intent videoIntent = new Intent(getActivity(), VideoActivity.class);
                    videoIntent.putExtra("videoId", localVideoData.getVideoId());
                    startActivity(videoIntent);
                }else{
                    // With no connection the tap only shows a short toast and nothing is opened.
                    Toast.makeText(getActivity(), getResources().getString(R.string.noNetworkAvailble), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Sets the host activity's title to the favourites string as soon as the fragment is
        // created.
        getActivity().setTitle(getResources().getString(R.string.favourite));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever views the container already holds before this fragment's layout is
        // inflated.
        container.removeAllViews();
        // Banner ad for this screen, placed in adLayout below and released in onDestroy.
        adView = new AdView(getActivity(), getActivity().getResources().getString(R.string.facebook_favourite_videos_fragment), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        setRoot(rootView);
        mProgressBar = rootView.findViewById(R.id.favouriteListProgressbar);
        button = rootView.findViewById(R.id.buttonFav);
        adLayout = rootView.findViewById(R.id.favouriteAdId);
        videoDataArray = new ArrayList<VideoData>();
        listView = rootView.findViewById(R.id.favouriteListView);
        arrayAdapter = new VideoListAdapter(getActivity(),videoDataArray);
        LayoutInflater layoutInflater =(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mProgressFooter =layoutInflater.inflate(R.layout.footer_loading_view, null, false);

        adLayout.addView(adView);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap requests the next batch from favTracker, then hides the button and shows
                // the spinner until that batch answers.
                loadData();
                if(button.getVisibility()!=View.GONE){
                    button.setVisibility(View.GONE);
                }
                if (mProgressBar.getVisibility() != View.VISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The API key must be read before any request URL is built, so this step comes first here
        // and loadData relies on it.
        apiKey = getActivity().getResources().getString(R.string.youtube_api_key);
        favouritesDatabase dbHelper = new favouritesDatabase(getActivity());
        favourites = dbHelper.retreiveAllVideoIds();
        favTracker=0;
        String listOfIds ="";
        if(favourites.size()!=0) {
            // first request covers at most 10 favourites
            while(favTracker<favourites.size() && favTracker<10){
                if(favTracker==0){
                    listOfIds = listOfIds+favourites.get(favTracker);
                }else{
                    listOfIds = listOfIds+","+favourites.get(favTracker);}

                favTracker=favTracker+1;
            }
        }else{
            // With no saved ids the list is shown at once with the empty view chosen in
            // upDateView.
            upDateView();
        }
        // Asks for the snippet and contentDetails parts, trimmed by the fields filter to each
        // video's id, title, standard thumbnail URL and duration.
        String URL = "https://www.googleapis.com/youtube/v3/videos?"+"id="+listOfIds+"&part=contentDetails,snippet&&fields=items(id,snippet(title,thumbnails(standard(url))),contentDetails(duration))&key="+apiKey;
        JsonObjectRequest listitem = new JsonObjectRequest(
                Request.Method.GET, URL, null,
                new com.android.volley.Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject baseJsonObject) {
                        // Starts as an empty array, so a response without "items" behaves like an
                        // empty batch.
                        JSONArray items =new JSONArray();
                        try {
                            items = baseJsonObject.getJSONArray("items");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty first batch still has to attach the adapter and hide the
                        // spinner.
                        if(items.length()==0){upDateView();}
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item =null;
                            try {
                                item = items.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject snippet=null;
                            try {
                                snippet = item.getJSONObject("snippet");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String title=null;
                            try {
                                // A failed lookup is only printed, so title, thumbnail URL or
                                // duration may stay null in the VideoData built below.
                                title = snippet.getString("title");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject thumbnails =null;
                            String thumbnailURL=null;
                            try {
                                thumbnails = snippet.getJSONObject("thumbnails");
                                JSONObject standard = thumbnails.getJSONObject("standard");
                                thumbnailURL = standard.getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The id comes from the response, as a deleted video is left out of it.
                            String videoId = item.optString("id");

                            String duration=null;
                            try {
                                JSONObject contentDetails = item.getJSONObject("contentDetails");
                                duration = contentDetails.getString("duration");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            videoDataArray.add(new VideoData(videoId,thumbnailURL, title,duration));
                               // The first item triggers upDateView, which sets the adapter; later
                               // items in the batch only refresh it.
                               if(i==0){upDateView(); }else{
                                   arrayAdapter.notifyDataSetChanged();
                               }
                        }
                        // Chains the next batch: with 23 ids favTracker is 10 here, so loadData
                        // asks for ids 10 to 19.
                        if(favTracker<favourites.size() ){
                            loadData();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed first request the list is replaced with an empty one before the view
                // is set up.
                videoDataArray = new ArrayList<>();
                upDateView();
            }
        });
        // Volley runs the request asynchronously through the app's shared queue and calls one of
        // the two listeners later.
        AppController.getInstance().addToRequestQueue(listitem);
    }

    /**
     * Requests the next ten favourites from favTracker onward. It is called from the button and
     * again from each successful response while ids remain.
     */
    void loadData(){
        String listOfIds ="";
        // index of the first favourite requested in this batch
        final int batchStart = favTracker;
        // The upper bound is ten past batchStart, so with 23 ids and batchStart 20 the loop takes
        // ids 20 to 22 and stops at the list size.
        while(favTracker<favourites.size() && favTracker<batchStart+10){
            // Only the first id of the batch is written without a leading comma.
            if(favTracker==batchStart){
                listOfIds = listOfIds+favourites.get(favTracker);
            }else{
                listOfIds = listOfIds+","+favourites.get(favTracker);}

            favTracker=favTracker+1;
        }
        // Same query as the first request, but covering only this batch's ids.
        String URL = "https://www.googleapis.com/youtube/v3/videos?"+"id="+listOfIds+"&part=contentDetails,snippet&&fields=items(id,snippet(title,thumbnails(standard(url))),contentDetails(duration))&key="+apiKey;
        JsonObjectRequest listitem = new JsonObjectRequest(
                Request.Method.GET, URL, null,
                new com.android.volley.Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject baseJsonObject) {
                        JSONArray items =new JSONArray();
                        try {
                            items = baseJsonObject.getJSONArray("items");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item =null;
                            try {
                                item = items.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject snippet=null;
                            try {
                                snippet = item.getJSONObject("snippet");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String title=null;
                            try {
                                title = snippet.getString("title");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject thumbnails =null;
                            String thumbnailURL=null;
                            try {
                                thumbnails = snippet.getJSONObject("thumbnails");
                                JSONObject standard = thumbnails.getJSONObject("standard");
                                thumbnailURL = standard.getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String videoId = item.optString("id");
                            String duration=null;
                            try {
                                JSONObject contentDetails = item.getJSONObject("contentDetails");
                                duration = contentDetails.getString("duration");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            videoDataArray.add(new VideoData(videoId,thumbnailURL, title,duration));
                            // Each appended row refreshes the adapter, because upDateView has
                            // already attached it.
                            arrayAdapter.notifyDataSetChanged();

                        }
                        // The spinner from a button tap is hidden once any batch has answered.
                        mProgressBar.setVisibility(View.GONE);
                        // Keeps chaining until every id has been requested: with 23 ids the batch
                        // that ends at 20 leads to one last call for ids 20 to 22.
                        if(favTracker<favourites.size()){
                            loadData();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure ends the chain; favTracker has already moved past the failed ids, so a
                // later loadData starts with the batch after them.
                if (mProgressBar.getVisibility()!= View.GONE) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        AppController.getInstance().addToRequestQueue(listitem);
    }
}
