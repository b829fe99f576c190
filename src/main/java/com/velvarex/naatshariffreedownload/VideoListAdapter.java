/*
 * Turns a list of VideoData into video_list_view rows, each showing a network-loaded thumbnail,
 * the title and the video id. The adapter keeps a reference to the caller's list, so items the
 * fragment appends show up after notifyDataSetChanged. Recycled row views arrive as convertView
 * and are filled again on every call.
 */
package com.velvarex.naatshariffreedownload;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

class VideoListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<VideoData> videoDataList = new ArrayList<>();
    /**
     * Shared Volley image loader from the application singleton; getView fetches it again if this
     * field is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    public VideoListAdapter(Activity activity, ArrayList<VideoData> objects){
        this.activity= activity;
        this.videoDataList = objects;


    }
    @Override
    public int getCount() {

        // A null list is reported as zero rows.
        return videoDataList==null?0:videoDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Strips the ISO 8601 duration markers. "PT1H2M3S" becomes "1:2:3" and "PT20M1S" becomes
     * "20:1". Parts are not zero-padded, and "PT5M" becomes "5:".
     */
    private String durationConvert(String string){
        string=string.replace("PT","");
        string=string.replace("H",":");
        string=string.replace("M",":");
        string=string.replace("S","");
        return string;
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The inflater is created from the activity on the first call and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout parameters are not resolved
            // against the ListView.
            convertView = inflater.inflate(R.layout.video_list_view,  null);
        }


        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        NetworkImageView videoImage = convertView
                .findViewById(R.id.videoImage);



        videoImage.setImageUrl(videoDataList.get(position).getImage(),imageLoader);

        TextView duration = convertView.findViewById(R.id.durationTextView);
        // Cleared on every bind, so a recycled row never keeps old text in this field and the
        // stored duration is not shown.
        duration.setText("");

        TextView title = convertView.findViewById(R.id.titleTextView);
        title.setText(videoDataList.get(position).getDescription());
        TextView videoId = convertView.findViewById(R.id.videoId);
        videoId.setText(videoDataList.get(position).getVideoId());
        return convertView;

    }
}
