package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Play services' ad banner: the layouts hold it, and it shows no ad and
 * takes no room.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Does nothing, unlike the real banner, which fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
