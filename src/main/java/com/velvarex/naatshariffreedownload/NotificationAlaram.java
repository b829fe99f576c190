/*
 * Posts a reminder notification when the broadcast arrives within the first two minutes after
 * 11:00 or 19:00, as long as the matching preference is set (weeklyNotification or
 * dailyNotification, both on by default); at other times it does nothing. A hit fetches one page
 * of up to 50 items from one of two playlists picked at random and collects their video ids into
 * videoArrayList. buildNotification then opens VideoActivity with a random id, or HomeActivity
 * when the fetch failed or found no ids. The 11:00 check ignores the weekday, so it can fire on
 * any day.
 */
package com.velvarex.naatshariffreedownload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAlaram extends BroadcastReceiver {

        /**
         * Notification id, raised after each notify so that later notifications from this instance
         * do not replace earlier ones.
         */
        public int MID=1;
        /**
         * Ids gathered by the fetch, from which buildNotification picks one at random.
         */
        ArrayList<String> videoArrayList= new ArrayList<String>();

        /**
         * Set to 1 by a failed fetch, which makes buildNotification fall back to the home screen.
         */
        public int internetTracker=0;

         @Override
         public void onReceive(Context context, Intent intent) {

        //getting preferences
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(context);



                 //Only weekly notification

        Calendar weeklyCalender= Calendar.getInstance();
                     // Only the hour and minute are replaced, so the seconds and milliseconds keep
                     // their current values, and 60L*2000L adds 120000 ms. The window is therefore
                     // exactly the clock minutes 11:00 and 11:01. At 11:01:45 the start is
                     // 11:00:45 and the end is 11:02:45, so the check passes; at 11:02:10 the end
                     // is 11:02:10 and the check fails.
                     weeklyCalender.set(Calendar.HOUR_OF_DAY,11);
                     weeklyCalender.set(Calendar.MINUTE,0);
             //checks if now is within two minutes after 11:00
             if((System.currentTimeMillis()>=weeklyCalender.getTimeInMillis())&&(System.currentTimeMillis()<(weeklyCalender.getTimeInMillis()+(60L*2000L)))) {

                 if (preferences.getBoolean("weeklyNotification", true)) {

                     getVideoId(context);
                 }

             }


        Calendar dailyCalender= Calendar.getInstance();
                // The same two-minute test at 19:00; the two windows cannot overlap, so one
                // broadcast starts at most one fetch.
                dailyCalender.set(Calendar.HOUR_OF_DAY,19);
                dailyCalender.set(Calendar.MINUTE,0);
                 //checks if now is within two minutes after 19:00
                 if((System.currentTimeMillis()>=dailyCalender.getTimeInMillis())&&(System.currentTimeMillis()<(dailyCalender.getTimeInMillis()+(60L*2000L)))) {
                 if (preferences.getBoolean("dailyNotification", true)) {
              getVideoId(context);
                 }
                 }


         }

         /**
          * Requests only the first page (the pageToken is empty) of up to 50 items; no further
          * pages are fetched.
          */
         void getVideoId(final Context context){


         String playListId;
        String apiKey;
        String nextPageToken="";

        //plyalist id
         int playlistIdRand=(int)((Math.random()*(2)) + 1);
         // The expression yields 1 or 2, each about half the time, choosing youtube_playlist_new
         // or youtube_playlist_best.
         if(playlistIdRand==1) {
            playListId = context.getResources().getString(R.string.youtube_playlist_new);
         }else{
            playListId = context.getResources().getString(R.string.youtube_playlist_best);
         }

         //api key
        apiKey= context.getResources().getString(R.string.youtube_api_key);

        String URL="https://www.googleapis.com/youtube/v3/playlistItems?" +
                "part=snippet" +
                "&pageToken="+nextPageToken +
                "&&maxResults=50&playlistId=" +
                playListId+"&fields=nextPageToken,items(snippet(title,thumbnails(standard(url)),resourceId/videoId))&key="+apiKey;



        JsonObjectRequest listitem = new JsonObjectRequest(Request.Method.GET,URL,null,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject baseJsonObject) {

                        // A missing items key leaves the list empty, which sends the notification
                        // to the home screen.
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


                            String videoId = null;
                            try {
                                videoId = snippet.getJSONObject("resourceId").getString("videoId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // A videoId that fails to parse is added as null.
                            videoArrayList.add(videoId);

                        }
                           // The notification is built only after all ids are collected, inside
                           // the response callback.
                           buildNotification(context);
                    }

                },

                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                               // On a network or server failure the notification is still posted,
                               // pointing at the home screen.
                               internetTracker=1;
                               buildNotification(context);

                    }
                });

        AppController.getInstance().addToRequestQueue(listitem);


    }


    private void  buildNotification(Context context){

        //get notification
        NotificationManager mNotifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        //schedule intent
        Intent notificationIntent;

        // Set the info for the views that show in the notification panel.
        //getting videoId for notification
        int randomId=(int)(Math.random()*(videoArrayList.size()));

        //sound
        Uri alaramSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // randomId lies in [0, size), so any collected id can be chosen. With none collected the
        // notification opens the home screen.
        if(internetTracker==0 && !videoArrayList.isEmpty()) {
             notificationIntent = new Intent(context, VideoActivity.class);
            // Send the intent to launch a new activity
            notificationIntent.putExtra("videoId", videoArrayList.get(randomId));
            // CLEAR_TOP closes any activities above an existing instance of the target in the
            // task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);




        }else{
            notificationIntent=new Intent(context,HomeActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes notifications that open the same activity
        // share one PendingIntent whose extras the newest replaces, so an older VideoActivity
        // notification still on screen opens the latest chosen video.
        PendingIntent pendingIntent= PendingIntent.getActivity(context,0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getResources().getString(R.string.title))
                .setContentText(context.getResources().getString(R.string.message))
                .setAutoCancel(true)
                .setSound(alaramSound)
                .setContentIntent(pendingIntent);

        mNotifyMgr.notify(MID,mNotifyBuilder.build());

        // The next call from this instance uses a new id; starting from 1, the second notification
        // gets id 2.
        MID++;


    }
}
