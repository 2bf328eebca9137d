package lannelor.bollywood.musicplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.robolectric.shadows.ShadowMediaPlayer;

import lannelor.bollywood.musicplayer.Screens.LibraryScreen;

/** What the tests share: a fresh player state, the phone's media info, and the popup menu's items. */
final class TestSupport {
    /** Every bundled ringtone reports 2:05 to Robolectric's MediaPlayer, as the phone would read it. */
    static final int DURATION_MS = 125_000;

    static void freshPlayerState() throws Exception {
        LibraryScreen.songPlayer = null;
        Field position = LibraryScreen.class.getDeclaredField("currentSongPosition");
        position.setAccessible(true);
        position.setInt(null, -1);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the item with this id in the popup menu that was shown last. */
    static void clickPopupItem(int itemId) {
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findListView(windows.get(windows.size() - 1));
        for (int i = 0; menu != null && i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no popup menu item " + itemId);
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findListView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
