/*
 * Walks the app's start-up path under Robolectric: the launcher intent opens the splash, the
 * splash starts the start screen, and its start button opens the library. It also checks the
 * splash shortcut when a player already exists, and that an offline start screen requests no ads.
 * The static LibraryScreen.songPlayer is shared by all tests, so setUp resets state and tearDown
 * clears it.
 */
package lannelor.bollywood.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import lannelor.bollywood.musicplayer.Screens.LibraryScreen;
import lannelor.bollywood.musicplayer.Screens.SplashScreen;
import lannelor.bollywood.musicplayer.Screens.StartScreen;

/** The launcher opens the splash, which leads to the start screen and on to the library. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshPlayerState();
    }

    @After
    public void tearDown() {
        // songPlayer is static and outlives each test; leaving one set would send a later splash
        // straight to the library.
        LibraryScreen.songPlayer = null;
    }

    private static <T extends Activity> T reach(Class<T> screen, Intent intent) {
        // setup drives the activity through creation, start and resume, so its views exist on
        // return.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        return activity;
    }

    /** The splash moves on from a thread of its own after a second. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls for up to 100 rounds of 50 ms, about five seconds, draining the main looper each
        // round so the posted start can run. It returns null if nothing starts.
        for (int i = 0; i < 100; i++) {
            TestSupport.idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void launcherLeadsThroughStartScreenToLibrary() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = reach(SplashScreen.class, launch);
        // After 600 ms of main-looper time, the app name must be fully opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1f, splash.findViewById(R.id.app_name).getAlpha(), 0f);

        Intent toStart = nextStarted(splash);
        assertEquals(StartScreen.class.getName(), toStart.getComponent().getClassName());
        // The splash must be finishing once it hands over.
        assertTrue(splash.isFinishing());

        StartScreen start = reach(StartScreen.class, toStart);
        TextView privacy = start.findViewById(R.id.privacy_policy);
        URLSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), URLSpan.class);
        // The privacy text must carry a link span whose target is the app's link string.
        assertEquals(start.getString(R.string.link), links[0].getURL());
        TestSupport.idle();
        // Online, both ads are requested; with no ad server each ends in its fallback's error path.
        assertTrue(logs("NATIVE_BANNER_ADS").contains("AD ERROR CODE : 1001"));
        assertTrue(logs("INTERTITIAL_ADS").contains("google intertitial ads failed to load"));

        // The start button opens the library and finishes the start screen.
        start.findViewById(R.id.start).performClick();
        Intent toLibrary = shadowOf(start).getNextStartedActivity();
        assertEquals(LibraryScreen.class.getName(), toLibrary.getComponent().getClassName());
        assertTrue(start.isFinishing());
        reach(LibraryScreen.class, toLibrary);
    }

    @Test
    public void splashOpensLibraryAtOnceWhenAPlayerExists() {
        // Any non-null static player counts; it need not hold a song.
        LibraryScreen.songPlayer = new MediaPlayer();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // This is read without idling, so the library must be started during setup itself, with no
        // delay.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LibraryScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineStartScreenRequestsNoAdsAndStillOpensLibrary() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how this test puts the device offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        TestSupport.idle();
        // Neither ad tag has any log line, so no ad request was made.
        assertTrue(logs("NATIVE_BANNER_ADS").isEmpty());
        assertTrue(logs("INTERTITIAL_ADS").isEmpty());
        start.findViewById(R.id.start).performClick();
        assertNotNull(shadowOf(start).getNextStartedActivity());
    }
}
