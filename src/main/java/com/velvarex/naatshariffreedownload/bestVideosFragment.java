/*
 * Lists the videos of one YouTube playlist, fetched from the YouTube Data API v3 playlistItems
 * endpoint. A tapped row opens VideoActivity when a network is connected. onActivityCreated
 * requests the first 10 items. While a reply carries nextPageToken, loadData fetches the next 20,
 * chaining until no token comes back, and then the footer spinner is removed. Parsed items are
 * appended to videoDataArrayList, the same list the adapter holds, followed by
 * notifyDataSetChanged. If the first request fails, a retry button appears, and clicking it
 * restarts the chain through loadData.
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

public class bestVideosFragment extends Fragment {
    AdView adView;
    VideoListAdapter    arrayAdapter;

    ListView listView;
    Button button;
    View mProgressFooter;
    ProgressBar mProgressBar;
    private String apiKey;
    private String playListId;
    /**
     * Starts empty so the first URL has a blank pageToken and gets the first page. Each reply
     * replaces it with the returned token, or with null when the key is missing, and null ends the
     * chain.
     */
    private String nextPageToken="";

    /**
     * Kept so upDateView can find the empty view inside this fragment's layout.
     */
    private View root;
    /**
     * The adapter holds this same list, so adding to it and notifying the adapter is enough to
     * grow the visible list.
     */
    ArrayList<VideoData> videoDataArrayList = new ArrayList<>();

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    void setRoot(View rootView) {
        root = rootView;
    }

    /**
     * True only when there is an active network that is both available and connected; it needs the
     * fragment to be attached, because it uses getActivity.
     */
    boolean isNetworkAvailble() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
    }
    /**
     * Attaches the adapter, the empty view and the click listener, and hides the full-screen
     * progress bar. It runs on the first item of the first reply, on a first reply with no items,
     * and on a first-request error. Running it again just sets the same adapter and listener
     * again.
     */
    public void upDateView() {


        listView.setAdapter(arrayAdapter);
        listView.setEmptyView(root.findViewById(R.id.bestempty_view));
        mProgressBar.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isNetworkAvailble()) {
                    VideoData videoData = (VideoData) parent.getItemAtPosition(position);
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    intent.putExtra("videoId", videoData.getVideoId());
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.noNetworkAvailble), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle( getResources().getString(R.string.bestSongs));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes whatever views the container already holds before this fragment's layout is
        // attached to it.
        container.removeAllViews();
        adView = new AdView(getActivity(),getActivity().getResources().getString(R.string.facebook_best_videos_fragment), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        View rootView= inflater.inflate(R.layout.fragment_best_videos, container, false);
        setRoot(rootView);
        button = rootView.findViewById(R.id.buttonBest);
        mProgressBar =    rootView.findViewById(R.id.BestVideoListProgressbar);
        LinearLayout    adLayout = rootView.findViewById(R.id.BestVideoAdId);

        arrayAdapter  = new VideoListAdapter(getActivity(), videoDataArrayList);
        listView =  rootView.findViewById(R.id.BestVideoListView);
        // This footer spinner stays at the end of the list until a reply arrives without
        // nextPageToken.
        mProgressFooter  = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_loading_view, null, false);
        // Added here, before upDateView calls setAdapter; older Android versions require footers
        // to be added before the adapter is set.
        listView.addFooterView(mProgressFooter);

        adLayout.addView(adView);
        // A failed first request leaves nextPageToken empty, so this retry makes loadData fetch
        // the first page again, this time with maxResults=20.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                if(button.getVisibility()!= View.GONE){
                    button.setVisibility(View.GONE);
                }
                loadData();
            }
        });

        return rootView;

    }


    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData reads playListId and apiKey, so both are set here before anything can call it.
        playListId = getActivity().getResources().getString(R.string.youtube_playlist_best);
        apiKey =    getResources().getString(R.string.youtube_api_key);
        // Asks for at most 10 items. The fields filter trims the reply to nextPageToken and, for
        // each item, its title, standard thumbnail URL and videoId.
        String URL = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&pageToken="+nextPageToken+"&&maxResults=10&playlistId="+playListId+"&fields=nextPageToken,items(snippet(title,thumbnails(standard(url)),resourceId/videoId))&key="+apiKey;
        JsonObjectRequest listitem = new JsonObjectRequest(Request.Method.GET, URL,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject baseJsonObject) {
                        JSONArray items = new JSONArray();
                        try {
                            // A missing nextPageToken marks the last page; the null set in the
                            // catch later removes the footer instead of asking for more.
                            nextPageToken=baseJsonObject.getString("nextPageToken");
                        } catch (JSONException e) {
                            nextPageToken=null;
                        }
                        try {
                            items = baseJsonObject.getJSONArray("items");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If "items" is missing or empty, the list is still set up with nothing in
                        // it, so the empty view and the click handling are in place.
                        if(items.length()==0){upDateView();}
                        // Each field is read in its own try block. A missing title, thumbnail or
                        // videoId is printed and leaves that field null, and the item is still
                        // added.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject baseItem = null;
                            try {
                                baseItem = items.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject snippet = null;
                            try {
                                snippet = baseItem.getJSONObject("snippet");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String title = null;
                            try {
                                title = snippet.getString("title");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String image = null;
                            try {
                                image = snippet.getJSONObject("thumbnails").
                                        getJSONObject("standard").getString("url");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String videoId = null;
                            try {
                                videoId = snippet.getJSONObject("resourceId").
                                        getString("videoId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Every item gets the same fixed duration string; the adapter does not
                            // display it.
                            String duration = "PT20M1S";
                            videoDataArrayList.add(new VideoData(videoId, image, title, duration));
                            // The first item triggers upDateView, so the list appears and the
                            // progress bar hides as soon as one row exists; later items only
                            // notify the adapter.
                            if(i==0) {
                                upDateView();
                            }else {
                                arrayAdapter.notifyDataSetChanged();
                            }

                        }
                        // If a token came back, the chain continues through loadData at 20 items
                        // per request. A 45-item playlist loads 10 here, then 20 and 15 through
                        // loadData; the reply without a token then removes the footer.
                        if(nextPageToken!=null){
                            loadData();
                        }else {

                            listView.removeFooterView(mProgressFooter);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Wires up the list even on failure, so its adapter and empty view are set, then
                // offers the retry button.
                upDateView();
                if(button.getVisibility()!= View.VISIBLE){
                    button.setVisibility(View.VISIBLE);
                }

            }
        });
        // Sent on the application's shared Volley queue. Volley delivers the listener callbacks on
        // the main thread, so they can touch the views.
        AppController.getInstance().addToRequestQueue(listitem);


    }

    /**
     * Fetches the page named by nextPageToken, up to 20 items, and appends them. It calls itself
     * from its own reply until no token comes back, so the remaining pages load one after another
     * with no user action. The retry button also calls it, with an empty token, and then it
     * fetches the first page.
     */
    void loadData(){
        String URL = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&pageToken="+nextPageToken+"&&maxResults=20&playlistId="+playListId+"&fields=nextPageToken,items(snippet(title,thumbnails(standard(url)),resourceId/videoId))&key="+apiKey;
        JsonObjectRequest listitem = new JsonObjectRequest(Request.Method.GET, URL,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject baseJsonObject) {
                        JSONArray itemsJson = new JSONArray();
                        try {
                            nextPageToken=baseJsonObject.getString("nextPageToken");
                        } catch (JSONException e) {
                            nextPageToken=null;
                        }
                        try {
                            itemsJson = baseJsonObject.getJSONArray("items");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Unlike the first request, upDateView is never called here. These
                        // callbacks rely on the earlier call from the first request's handlers,
                        // which has already run whenever this method is reached.
                        for (int i = 0; i < itemsJson.length(); i++) {
                            JSONObject baseItem = null;
                            try {
                                baseItem = itemsJson.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject snippet = null;
                            try {
                                snippet = baseItem.getJSONObject("snippet");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String title = null;
                            try {
                                title = snippet.getString("title");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String image = null;
                            try {
                                image = snippet.getJSONObject("thumbnails").
                                        getJSONObject("standard").getString("url");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String videoId = null;
                            try {
                                videoId = snippet.getJSONObject("resourceId").
                                        getString("videoId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            String duration ="PT20M1S";

                            videoDataArrayList.add(new VideoData(videoId, image, title, duration));
                            // Hides the progress bar that the retry button made visible, once the
                            // first item of this page has been added.
                            if(mProgressBar.getVisibility()!= View.GONE){
                                mProgressBar.setVisibility(View.GONE);
                            }
                            arrayAdapter.notifyDataSetChanged();
                        }
                        if(nextPageToken!=null){
                            loadData();
                        }else {

                            listView.removeFooterView(mProgressFooter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The chain stops here and the footer stays attached. A failed retry of the first
                // page offers the retry button again.
                if(mProgressBar.getVisibility()!= View.GONE){
                    mProgressBar.setVisibility(View.GONE);
                }
                if(videoDataArrayList.isEmpty()){button.setVisibility(View.VISIBLE);}
            }
        });
        AppController.getInstance().addToRequestQueue(listitem);

    }
}
