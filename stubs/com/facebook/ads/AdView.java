// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): a banner that never
// loads an ad and so shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
