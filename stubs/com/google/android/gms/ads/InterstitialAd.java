// Stand-in for the Google Mobile Ads library. An ad service is not rebuilt: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial ad that never loads. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Always false: the stand-in never loads an ad. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
