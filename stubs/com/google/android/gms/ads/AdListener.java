/* Stand-in for Google Mobile Ads (not served at the API the app calls): there is no ad server, so nothing ever fills. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
