/*
 * Fills a list with the videos of one YouTube playlist, fetched as JSON pages from the YouTube
 * Data API playlistItems endpoint through a Volley queue. onActivityCreated reads the playlist id
 * and key and requests a first page of 10. Each response appends its items as VideoData to
 * videoDataArrayList, which backs the adapter, and while a nextPageToken comes back, loadData
 * fetches the next page of 20. Pages chain one after another until the token is missing, and then
 * the loading footer is removed. If the first page fails, a button appears that restarts through
 * loadData, and tapping a row opens VideoActivity with its videoId.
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

public  class NewvideosFragment extends Fragment {

    private String playListId;
    private String apiKey;
    /**
     * Empty for the first request, so its URL carries an empty pageToken; each response then
     * stores the next page's token, or null when none came back, which ends the chain.
     */
    private String nextPageToken="";

    ListView listView;
    /**
     * Retry button, shown when the first page fails or when a later request fails while the list
     * is still empty.
     */
    Button button;
    ProgressBar mProgressBar;
   //status of load more data footer
    View mProgressFooter;

    /**
     * Wraps videoDataArrayList, so responses add to that list and call notifyDataSetChanged
     * instead of replacing the adapter's data.
     */
    VideoListAdapter arrayAdapter;
   AdView adView;

    //loader id
    private static final int NEW_VIDEO_LOADER_ID = 1061;


    private View root;
    /**
     * Stores the inflated layout so upDateView can look up empty_view after the view is built.
     */
    void setRoot(View view){
            root=view;
    }

    /**
     * Has to run before any request URL is built; onActivityCreated calls it first, before the
     * retry button can ever be shown.
     */
    public void readPlaylistIdAndKey() {


        playListId=getActivity().getResources().getString(R.string.youtube_playlist_new);
        apiKey= getActivity().getResources().getString(R.string.youtube_api_key);

    }

    boolean isNetworkAvailble(){
        ConnectivityManager connectivityManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so null counts as
        // offline; otherwise the network must be both available and connected.
        if(networkInfo!=null&& networkInfo.isAvailable()&& networkInfo.isConnected()){
            return true;

        }else{
            return false;
        }
    }


    /**
     * Binds the adapter to the list, sets the empty view, hides the spinner and installs the row
     * click handler. It runs on the first parsed item, on an empty first page and on a first-page
     * failure, so the empty view can only appear once a request has finished.
     */
    public void upDateView(){


        listView.setAdapter(arrayAdapter);
        listView.setEmptyView(root.findViewById(R.id.empty_view));
        mProgressBar.setVisibility(View.GONE);



        // Setup the item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                // Connectivity is checked at tap time, so rows that loaded earlier show a toast
                // instead of opening once the device goes offline.
                if(isNetworkAvailble()) {
                    // Get the {@link videoData} object at the given position the user clicked on
                    VideoData video = (VideoData) adapterView.getItemAtPosition(position);

                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    // Send the intent to launch a new activity
                    intent.putExtra("videoId", video.getVideoId());
                    startActivity(intent);
                }else{
                    Toast toast= Toast.makeText(getActivity(),getResources().getString(R.string.noNetworkAvailble),Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });




    }

    /**
     * Belongs to the fragment instance, so items survive a rebuilt view; onCreateView makes a new
     * adapter over this same list.
     */
    ArrayList<VideoData> videoDataArrayList= new ArrayList<VideoData>();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.newSongs));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container already shows before this layout is inflated into it.
        container.removeAllViews();

        arrayAdapter= new VideoListAdapter(getActivity(), videoDataArrayList);
        adView= new AdView(getActivity(),getActivity().getResources().getString(R.string.facebook_new_videos_fragment), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        View rootView= inflater.inflate(R.layout.fragment_newvideos, container, false);

        setRoot(rootView);

        button=rootView.findViewById(R.id.buttonNew);
        mProgressBar= rootView.findViewById(R.id.videoListProgressbar);
        LinearLayout adLayout= rootView.findViewById(R.id.videoAdId);


        listView=rootView.findViewById(R.id.videoListView);

        //load more data footer
        mProgressFooter = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_loading_view,null,false);

        // Added before upDateView calls setAdapter, since on older Android versions addFooterView
        // must come before setAdapter. It stays until a response without a next token removes it.
        listView.addFooterView(mProgressFooter);
        adLayout.addView(adView);

        // Retry calls loadData while the token is still empty, so it asks again for the first
        // page, this time for up to 20 items, and swaps the button for the spinner while it waits.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadData();
                if(mProgressBar.getVisibility()!=View.VISIBLE){
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                if(button.getVisibility()!=View.GONE){
                    button.setVisibility(View.GONE);
                }
            }
        });


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        readPlaylistIdAndKey();

        // The first page asks for up to 10 items; the fields parameter trims each item to its
        // title, standard thumbnail URL and videoId, plus the page's nextPageToken.
        String URL="https://www.googleapis.com/youtube/v3/playlistItems?" +
                "part=snippet" +
                "&pageToken="+nextPageToken +
                "&&maxResults=10&playlistId=" +
                playListId+"&fields=nextPageToken,items(snippet(title,thumbnails(standard(url)),resourceId/videoId))&key="+apiKey;

        JsonObjectRequest listitem = new JsonObjectRequest(Request.Method.GET,URL,null,
                new Response.Listener<JSONObject>(){


                    @Override
                    public void onResponse(JSONObject baseJsonObject) {

                        try{
                            // getString throws JSONException when the key is absent, which is how
                            // the last page is detected; null then stops the chain below.
                            nextPageToken=baseJsonObject.getString("nextPageToken");

                        } catch (JSONException e) {

                            nextPageToken=null;

                          }

                        // Starts empty so that a response without items gives zero loop passes
                        // instead of a null array.
                        JSONArray jsonArray=new JSONArray();
                        try {
                            jsonArray=baseJsonObject.getJSONArray("items");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Without items the loop never reaches upDateView, so it is called here to
                        // hide the spinner and show the empty view.
                        if(jsonArray.length()==0){upDateView();}

                        for (int i=0; i<jsonArray.length();i++){

                            JSONObject baseItem= null;
                            try {
                                baseItem = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            JSONObject snippet= null;
                            try {
                                snippet = baseItem.getJSONObject("snippet");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A field that fails to parse stays null after its stack trace is
                            // printed, and the item is still added with that null.
                            String title= null;
                            try {
                                title = snippet.getString("title");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            String image = null;
                            try {
                                //snippet, thumbnails, standard
                                image = snippet.getJSONObject("thumbnails").getJSONObject("standard").getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            String videoId = null;
                            try {
                                videoId = snippet.getJSONObject("resourceId").getString("videoId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            String duration= videoId;
                            videoDataArrayList.add(new VideoData(videoId,image,title,duration));

                            // Only the first item binds the adapter, and the rest refresh it; a
                            // page of 10 gives one upDateView call and nine notifyDataSetChanged
                            // calls.
                            if(i==0) {
                                upDateView();
                            }else{
                                arrayAdapter.notifyDataSetChanged();
                            }
                        }

                        // Requests the next page at once, so loading continues without user action
                        // until no token is returned; a single page ends the loading here.
                        if(nextPageToken!=null){
                            loadData();
                            }else{
                            listView.removeFooterView(mProgressFooter);
                        }
                    }

                },

                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // When the first page fails, the retry button appears and upDateView hides
                        // the spinner and shows the empty view; the footer remains in place.
                        button.setVisibility(View.VISIBLE);

                        upDateView();

                    }
                });

        // Queued on the app-wide queue from AppController; the listeners above run once a response
        // or an error arrives.
        AppController.getInstance().addToRequestQueue(listitem);



    }

    //to load more data
    void loadData(){
       // Same request as the first page, but with up to 20 items and whatever token the last
       // response stored. Each call queues one request, and only that request's response queues
       // the next, so only one page request is in flight at a time.
       String URL="https://www.googleapis.com/youtube/v3/playlistItems?" +
                "part=snippet" +
                "&pageToken="+nextPageToken +
                "&&maxResults=20&playlistId=" +
                playListId+"&fields=nextPageToken,items(snippet(title,thumbnails(standard(url)),resourceId/videoId))&key="+apiKey;

        JsonObjectRequest listitem = new JsonObjectRequest(Request.Method.GET,URL,null,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject baseJsonObject) {

                        try{
                            nextPageToken=baseJsonObject.getString("nextPageToken");

                        } catch (JSONException e) {

                            nextPageToken=null;

                         }

                        JSONArray jsonArray=new JSONArray();
                        try {
                            jsonArray=baseJsonObject.getJSONArray("items");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        for (int i=0; i<jsonArray.length();i++){

                            JSONObject baseItem= null;
                            try {
                                baseItem = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            JSONObject snippet= null;
                            try {
                                snippet = baseItem.getJSONObject("snippet");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String title= null;
                            try {
                                title = snippet.getString("title");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            String image = null;
                            try {
                                //snippet, thumbnails, standard
                                image = snippet.getJSONObject("thumbnails").getJSONObject("standard").getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            String videoId = null;
                            try {
                                videoId = snippet.getJSONObject("resourceId").getString("videoId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Every item from this path gets the same fixed duration string.
                            String  duration="PT20M1S";
                            videoDataArrayList.add(new VideoData(videoId,image,title,duration));

                            // Hides the spinner that the retry button showed, since this path
                            // never calls upDateView.
                            if(mProgressBar.getVisibility()!=View.GONE) {
                                mProgressBar.setVisibility(View.GONE);
                            }

                            // The adapter is already bound by this point, either by the first-page
                            // path or by upDateView after a failure, so a refresh is enough.
                            arrayAdapter.notifyDataSetChanged();
                        }

                        if(nextPageToken!=null){
                            loadData();
                        }else{
                            //ends of the loading
                            listView.removeFooterView(mProgressFooter);

                        }

                    }

                },

                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // A failed later page only hides the spinner. The footer stays and no
                        // retry is offered, unless this was a retry of the first page, which
                        // offers it again.
                        if(mProgressBar.getVisibility()!=View.GONE) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        if(videoDataArrayList.isEmpty()){button.setVisibility(View.VISIBLE);}

                    }

                });

        AppController.getInstance().addToRequestQueue(listitem);


    }

    @Override
    public void onDestroy() {
        // The banner may not exist if the view was never created.
        if(adView!=null) {
            adView.destroy();
        }

        super.onDestroy();
    }

}
