/*
 * Loads one native banner ad into a given RelativeLayout, and if that load fails, hands the same
 * layout to BannerAds for a fallback banner. Each call builds a new ad object, keeps it in the
 * field, and loadAd starts the request. The listener then either renders the ad into the holder or
 * starts the fallback.
 */
package lannelor.bollywood.musicplayer.Ads;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import lannelor.bollywood.musicplayer.R;

/**
 * Requests a Facebook native banner and falls back to a Google banner on error. The view is added
 * to the holder only once an ad has loaded.
 */
public class NativeBannerAds {

    /**
     * The launch test reads log lines back by this tag to see which ad path ran.
     */
    private final String TAG = "NATIVE_BANNER_ADS";
    private Context context;
    private NativeBannerAd nativeBannerAd;

    public NativeBannerAds(Context context) {
        this.context = context;
    }

    public void showFacebookNativeBannerAd(RelativeLayout holder) {
        nativeBannerAd = new NativeBannerAd(context, context.getString(R.string.facebook_native_banner_id));

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
                Log.d(TAG, "AD ERROR CODE : " + adError.getErrorCode());
                Log.d(TAG, "AD ERROR : " + adError.getErrorMessage());
                // The placement id, error code and message are logged before falling back; the
                // launch test looks for the error-code line.
                new BannerAds(context).showGoogleBannerAds(holder);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "AD ID : " + ad.getPlacementId());
                // Rendering uses the stored ad, and addView appends, so a second successful call
                // on the same holder adds a second view.
                holder.addView(NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100));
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

        nativeBannerAd.loadAd();
    }
}
