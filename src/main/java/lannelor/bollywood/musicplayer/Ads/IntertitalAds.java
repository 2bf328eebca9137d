/*
 * Loads a full-screen interstitial ad, trying Facebook first and falling back to a Google
 * interstitial when Facebook reports an error. Both ad objects are public fields, so callers check
 * and show whichever one loaded. Results reach the optional MyIntertitalAdListener as strings. It
 * gets "DISMISS" when either ad is closed and "ERROR" when the Facebook load fails. A failed
 * Google load is logged but never reported to the listener.
 */
package lannelor.bollywood.musicplayer.Ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import lannelor.bollywood.musicplayer.R;

public class IntertitalAds {

    private final String TAG = "INTERTITIAL_ADS";
    /**
     * These are public so the caller can show whichever ad has loaded. The Google one stays null
     * unless the Facebook load fails.
     */
    public InterstitialAd faceBookInterstitialAd;
    public com.google.android.gms.ads.InterstitialAd googleIntertitialAd;
    private Context context;
    /**
     * This is optional, and every callback checks it for null. Only events that happen after it is
     * set are reported.
     */
    private MyIntertitalAdListener myIntertitalAdListener;

    public IntertitalAds(Context context) {
        this.context = context;
    }

    public void setInterstitialAdListener(MyIntertitalAdListener myIntertitalAdListener) {
        this.myIntertitalAdListener = myIntertitalAdListener;
    }

    /**
     * Only requests the ad; nothing in this class displays it.
     */
    public void loadFaceBookIntertitial() {
        // Each call builds a new Facebook ad and replaces the previous field value.
        faceBookInterstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_intertitial_id));

        faceBookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
                Log.d(TAG, "Dismissed");
                if (myIntertitalAdListener != null)
                    myIntertitalAdListener.OnIntertitalAdListener("DISMISS");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
                Log.d(TAG, "ADS ERROR CODE : " + adError.getErrorCode());
                Log.d(TAG, "ADS ERROR : " + adError.getErrorMessage());

                // "ERROR" is sent before the fallback starts, so the listener sees it even if the
                // Google ad later loads and is shown.
                if (myIntertitalAdListener != null)
                    myIntertitalAdListener.OnIntertitalAdListener("ERROR");

                // The Google fallback runs on every Facebook error.
                loadGoogleIntertitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "ADS ID : " + ad.getPlacementId());
            }
        });
        // load the ad

        faceBookInterstitialAd.loadAd();
    }

    // Fallback used when the Facebook interstitial fails to load
    private void loadGoogleIntertitial() {
        // Each fallback creates a new Google ad object, replacing any earlier one in the field.
        googleIntertitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        googleIntertitialAd.setAdUnitId(context.getString(R.string.google_intertital_id));
        googleIntertitialAd.loadAd(new AdRequest.Builder().build());

        googleIntertitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Closing the Google ad sends the same "DISMISS" as Facebook, so the listener
                // cannot tell which network was shown.
                if (myIntertitalAdListener != null)
                    myIntertitalAdListener.OnIntertitalAdListener("DISMISS");
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // This failure is only logged, so the listener hears nothing after the earlier
                // "ERROR".
                Log.d(TAG, "google intertitial ads failed to load");
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "google ads load successfully");
                super.onAdLoaded();
            }
        });
    }

    /**
     * Only the Facebook ad is released. This is a no-op if loadFaceBookIntertitial was never
     * called.
     */
    public void destroyIntertitial() {

        if (faceBookInterstitialAd != null)
            faceBookInterstitialAd.destroy();
    }

    /**
     * This is a single callback that receives the status strings "DISMISS" or "ERROR".
     */
    public interface MyIntertitalAdListener {
        void OnIntertitalAdListener(String messgae);
    }
}
