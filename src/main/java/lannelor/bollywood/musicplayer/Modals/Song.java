package lannelor.bollywood.musicplayer.Modals;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundled ringtones are the raw resources r1, r2, r3, ... in that order.
 */
public class Song {
    private Uri location;

    public Uri getLocation() {
        return location;
    }

    /**
     * Ids of r1, r2, ... for as long as the next name exists, so list position n is "r" + (n + 1).
     */
    public static List<Integer> getRawSongList(Context context) {
        List<Integer> rawList = new ArrayList<>();
        int id;
        while ((id = context.getResources().getIdentifier("r" + (rawList.size() + 1), "raw", context.getPackageName())) != 0) {
            rawList.add(id);
        }
        return rawList;
    }
}
