// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): a banner that never
// loads an ad and so shows nothing and takes no room.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No ad ever loads, so the banner measures to nothing, as a banner with no ad does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd() {
    }

    /**
     * Does nothing here, whereas the real banner releases its resources.
     */
    public void destroy() {
    }
}
