/*
 * Unit checks for the helper classes under Robolectric. They cover preference values
 * round-tripping across instances and the network check against Robolectric's connectivity shadow.
 * They also cover the two ModalUtils text helpers on missing and article-prefixed values.
 */
package lannelor.bollywood.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import lannelor.bollywood.musicplayer.Helpers.NetworkUtils;
import lannelor.bollywood.musicplayer.Helpers.SharedPref;
import lannelor.bollywood.musicplayer.Modals.ModalUtils;

/** The helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void sharedPrefStoresAndReturnsValues() {
        SharedPref pref = new SharedPref(app);
        assertEquals("none", pref.getString("NAME", "none"));
        pref.putString("NAME", "r1");
        pref.putBoolean("RATE", true);
        pref.putInt("COUNT", 3);
        pref.putLong("TIME", 5L);
        // A second instance must see the first one's writes, so the values live in shared
        // preferences, not in the object.
        SharedPref again = new SharedPref(app);
        assertEquals("r1", again.getString("NAME", "none"));
        assertTrue(again.getBoolen("RATE", false));
        assertEquals(Integer.valueOf(3), again.getInt("COUNT", 0));
        assertEquals(Long.valueOf(5L), again.getLong("TIME", 0L));
    }

    @Test
    public void networkUtilsTellsWhetherANetworkIsConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkUtils networkUtils = new NetworkUtils();
        // Robolectric starts with a connected active network, so the first check is true.
        assertTrue(networkUtils.isNetworkConnected(app));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(networkUtils.isNetworkConnected(app));
        // With no active network at all, the helper must still answer false rather than fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(networkUtils.isNetworkConnected(app));
    }

    @Test
    public void parseUnknownReplacesMissingTags() {
        assertEquals("Unknown", ModalUtils.parseUnknown(null, "Unknown"));
        // MediaStore.UNKNOWN_STRING, the media store's marker for a missing tag, is treated like
        // null.
        assertEquals("Unknown", ModalUtils.parseUnknown(MediaStore.UNKNOWN_STRING, "Unknown"));
        assertEquals("Dhoom", ModalUtils.parseUnknown("Dhoom", "Unknown"));
    }

    @Test
    public void sortableTitleDropsOneListedLeadingWord() {
        Resources res = app.getResources();
        assertEquals("song", ModalUtils.sortableTitle("The Song", res));
        // Only one leading listed word is dropped: "A An Evening" loses "A" but keeps "An", and
        // the result is lower case.
        assertEquals("an evening", ModalUtils.sortableTitle("A An Evening", res));
        // "Another" starts with "An" but is a different word, so the match is on whole words.
        assertEquals("another day", ModalUtils.sortableTitle("Another Day", res));
        // Null yields an empty string, not an exception.
        assertEquals("", ModalUtils.sortableTitle(null, res));
    }
}
