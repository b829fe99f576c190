/*
 * Shows the app's home menu of five text entries above a banner ad. A tap on an entry passes a
 * navigation menu id to the hosting activity's updateView, so the fragment has to be hosted by a
 * HomeActivity. The banner is built and loaded each time the view is created, and it is released
 * in onDestroy.
 */
package com.velvarex.naatshariffreedownload;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

public class HomeFragment extends Fragment {

    /**
     * Kept as a field so onDestroy can release the banner that onCreateView created.
     */
    AdView adView;

    //interstitial ad
    private InterstitialAd interstitialAd;

    @Override
    public void onDestroy() {
        // The ad only exists once onCreateView has run, so the fragment can be destroyed while
        // this field is still null.
        if(adView!=null) {
            adView.destroy();
        }

        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the activity title from app_name each time the fragment is created.
        getActivity().setTitle(getResources().getString(R.string.app_name));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Empty the views of fragment in case we need to clear before updating the layout.
        container.removeAllViews();

        //facebook ad
        adView = new AdView(getActivity(), getActivity().getResources().getString(R.string.facebook_home_fragment), AdSize.BANNER_HEIGHT_50);
        // Loading starts before the layout is inflated; the ad is put into the homeAd layout
        // further down.
        adView.loadAd();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        TextView newSongsText = rootView.findViewById(R.id.home_new_songs);
        TextView favouriteText = rootView.findViewById(R.id.home_favourite);
        TextView shareText = rootView.findViewById(R.id.home_share);
        TextView moreAppsText = rootView.findViewById(R.id.home_more_apps);
        TextView aboutUsText = rootView.findViewById(R.id.home_aboutUs);
        LinearLayout adLayout = rootView.findViewById(R.id.homeAd);
        adLayout.addView(adView);

        // Each listener casts the host to HomeActivity at tap time, which throws
        // ClassCastException under any other activity; the five handlers differ only in the menu
        // id they pass.
        newSongsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).updateView(R.id.nav_new_songs);
            }
        });

        favouriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).updateView(R.id.nav_favourite);
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).updateView(R.id.nav_share);
            }
        });
        moreAppsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).updateView(R.id.nav_more_apps);
            }
        });

        aboutUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).updateView(R.id.nav_about_us);
            }
        });


        return rootView;
    }
}
