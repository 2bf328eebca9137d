/*
 * Fills a given layout with a banner ad, trying Facebook first and falling back to a Google banner
 * when Facebook reports an error. The Facebook view is added to the layout only after it has
 * loaded. The Google view, once loaded, replaces everything already in the layout.
 * destroyFacebookBanner releases only the Facebook view.
 */
package lannelor.bollywood.musicplayer.Ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import lannelor.bollywood.musicplayer.R;

public class BannerAds {

    private final String TAG = "BANNER_ADS";
    private Context context;
    private AdView facebookAdView;
    private com.google.android.gms.ads.AdView googleAdView;

    public BannerAds(Context context) {
        this.context = context;
    }

    public void showFacebookBanner(LinearLayout adLayout) {
        // The placement ID comes from a string resource, and the banner is 50dp tall.
        facebookAdView = new AdView(context, context.getString(R.string.facebook_home_banner_ids), AdSize.BANNER_HEIGHT_50);

        facebookAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
                Log.d(TAG, "AD ERROR CODE : " + adError.getErrorCode());
                Log.d(TAG, "AD ERROR : " + adError.getErrorMessage());
                // Any Facebook error triggers the Google fallback in the same layout.
                showGoogleBannerAds(adLayout);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
                Log.d(TAG, "Banner ads loaded successfully");
                // The view is attached only after it loads, so a failed request never puts an
                // empty view into the layout.
                adLayout.addView(facebookAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
            }
        });

        facebookAdView.loadAd();
    }

    // Fallback used when the Facebook banner fails to load
    void showGoogleBannerAds(ViewGroup adLayout) {
        googleAdView = new com.google.android.gms.ads.AdView(context);
        googleAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        googleAdView.setAdUnitId(context.getString(R.string.google_banner_id));
        googleAdView.loadAd(new AdRequest.Builder().build());

        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(TAG, "google ads failed to load");
                Log.d(TAG, "FAIL CODE ?? " + i);
                // A Google failure is only logged, and the layout stays as it was.
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "google ads loaded");
                // All existing children are removed first, so the Google banner ends up as the
                // layout's only child.
                adLayout.removeAllViews();
                adLayout.addView(googleAdView);
                super.onAdLoaded();
            }
        });
    }

    /**
     * This does nothing if showFacebookBanner was never called. The Google view is not released
     * here.
     */
    public void destroyFacebookBanner() {
        if (facebookAdView != null)
            facebookAdView.destroy();
    }

}
