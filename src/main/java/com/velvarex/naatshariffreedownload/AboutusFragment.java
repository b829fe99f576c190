/*
 * Shows the about text in a support fragment, setting the activity title when created and
 * inflating its layout for the main content container.
 */
package com.velvarex.naatshariffreedownload;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * About screen: a short text on what the app does.
 */
public class AboutusFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.about_us));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears anything left in the container, such as the settings screen.
        container.removeAllViews();
        // attachToRoot is false because the fragment manager adds the returned view itself; a null
        // container would already have thrown at removeAllViews.
        return inflater.inflate(R.layout.fragment_aboutus, container, false);
    }
}
