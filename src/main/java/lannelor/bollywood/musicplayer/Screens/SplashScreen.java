/*
 * Shows a splash layout while initializing the Facebook and Google ad SDKs, then routes the user
 * onward. If LibraryScreen's static songPlayer already exists, it goes straight to the library;
 * otherwise it fades in the app name and waits about a second on a background thread before
 * opening StartScreen. Both paths finish the splash, so Back never returns to it.
 */
package lannelor.bollywood.musicplayer.Screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import lannelor.bollywood.musicplayer.R;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_splash);
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // A second Google initialization call, this one passing the app id from string resources.
        MobileAds.initialize(this,
                getString(R.string.google_app_id));


        // A non-null player means music is already set up in this process, so the start screen is
        // skipped.
        if (LibraryScreen.songPlayer != null) {
            startActivity(new Intent(this, LibraryScreen.class));
            finish();
        } else {
            findViewById(R.id.app_name).animate().alpha(1).setDuration(500);
            // The one-second delay runs off the main thread so the fade-in animation keeps running
            // meanwhile.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs even when the sleep is interrupted, so the start screen follows unless
                    // the splash was closed meanwhile.
                    if (!isFinishing()) startScreen();
                }
            }.start();
        }
    }

    public void startScreen() {
        startActivity(new Intent(SplashScreen.this, StartScreen.class));
        finish();
    }
}
