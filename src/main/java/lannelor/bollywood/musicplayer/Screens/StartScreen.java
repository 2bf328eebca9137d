/*
 * Entry screen shown before the library. When the network is connected, it loads a Facebook
 * interstitial and a native banner. It also shows a privacy-policy link and makes the Start button
 * pass through an interstitial when one is ready. The library opens either at once, when no ad is
 * ready, or later through the listener once a shown ad is dismissed.
 */
package lannelor.bollywood.musicplayer.Screens;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lannelor.bollywood.musicplayer.Ads.IntertitalAds;
import lannelor.bollywood.musicplayer.Ads.NativeBannerAds;
import lannelor.bollywood.musicplayer.Helpers.NetworkUtils;
import lannelor.bollywood.musicplayer.R;

public class StartScreen extends AppCompatActivity {

    TextView txt_privacy;
    private NetworkUtils networkUtils;
    private IntertitalAds intertitalAds;
    private NativeBannerAds nativeBannerAds;
    private RelativeLayout nativeAdsHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_start);
        networkUtils = new NetworkUtils();
        intertitalAds = new IntertitalAds(StartScreen.this);
        nativeBannerAds = new NativeBannerAds(StartScreen.this);
        // The listener is registered before any load, so a dismiss event from a shown ad reaches
        // this screen.
        intertitalAds.setInterstitialAdListener(myIntertitalAdListener);
        if (networkUtils.isNetworkConnected(StartScreen.this)) {
            intertitalAds.loadFaceBookIntertitial();
        }

        txt_privacy = findViewById(R.id.privacy_policy);
        txt_privacy.setClickable(true);
        txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        String link = getResources().getString(R.string.link);
        // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod makes that span
        // open the resource URL when tapped.
        String text = "<a href='" + link + "'> Privacy Policy </a>";
        txt_privacy.setText(Html.fromHtml(text));

        nativeAdsHolder = findViewById(R.id.native_ads_holder);

        if (networkUtils.isNetworkConnected(StartScreen.this)) {
            nativeBannerAds.showFacebookNativeBannerAd(nativeAdsHolder);
        }

        findViewById(R.id.start).setOnClickListener(view -> {
            // Facebook is preferred but counts only if loaded and not invalidated; Google is the
            // fallback. For example, when offline at creation no Facebook ad was loaded, so with
            // no loaded Google ad the library opens directly.
            if (intertitalAds.faceBookInterstitialAd != null && intertitalAds.faceBookInterstitialAd.isAdLoaded()
                    && !intertitalAds.faceBookInterstitialAd.isAdInvalidated()) {
                intertitalAds.faceBookInterstitialAd.show();
            } else if (intertitalAds.googleIntertitialAd != null && intertitalAds.googleIntertitialAd.isLoaded()) {
                intertitalAds.googleIntertitialAd.show();
            } else {
                loadMusicListScreen();
            }
        });
    }

    private IntertitalAds.MyIntertitalAdListener myIntertitalAdListener
            = new IntertitalAds.MyIntertitalAdListener() {
        @Override
        public void OnIntertitalAdListener(String type) {
            // Only "DISMISS" is acted on; any other event type leaves the user on this screen.
            switch (type) {
                case "DISMISS":
                    loadMusicListScreen();
                    break;
            }
        }
    };

    /**
     * Finishing keeps this screen out of the back stack, so Back from the library does not return
     * here.
     */
    private void loadMusicListScreen() {
        startActivity(new Intent(this, LibraryScreen.class));
        finish();
    }
}
