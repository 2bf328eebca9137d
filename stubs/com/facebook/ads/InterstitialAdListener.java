/* Stand-in for the Facebook Audience Network SDK (not served here): there is no ad server, so nothing ever fills. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
