/*
 * Shows the notification switches from the settings XML resource in a framework
 * PreferenceFragment. It is found through the activity's framework fragment manager, not the
 * support one, yet it shares the same content container.
 */
package com.velvarex.naatshariffreedownload;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The two notification switches. They are stored in the default shared preferences, where
 * NotificationAlaram reads them.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.settings));
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A support fragment's view may still stand in the container, so it is cleared first.
        container.removeAllViews();
        // The framework builds the preference list; clearing first leaves this as the container's
        // only child.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
