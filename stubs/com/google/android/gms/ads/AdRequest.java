// Stand-in for the Google Mobile Ads library. An ad service is not rebuilt.
package com.google.android.gms.ads;

/** An ad request; carries nothing. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
