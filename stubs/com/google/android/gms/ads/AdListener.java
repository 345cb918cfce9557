// Stand-in for the Google Mobile Ads library. An ad service is not rebuilt.
package com.google.android.gms.ads;

/** Ad events; never fired by the stand-in. */
public class AdListener {
    public void onAdClosed() {
    }
}
