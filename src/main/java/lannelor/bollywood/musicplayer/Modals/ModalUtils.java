/*
 * Helpers that normalise media text for display and sorting.
 */
package lannelor.bollywood.musicplayer.Modals;

import android.content.res.Resources;
import android.provider.MediaStore;

import lannelor.bollywood.musicplayer.R;

public class ModalUtils {
    /**
     * Returns the replacement both for null and for the MediaStore unknown marker, so callers
     * never show that marker.
     */
    public static String parseUnknown(String name, String replacement){
        if(name==null || name.equals(MediaStore.UNKNOWN_STRING))
            return replacement;
        return name;
    }

    /**
     * The result is always lowercase with the first matching ignored prefix and its following
     * space removed; for example, a prefix "The" turns "The Beatles" into "beatles". A null name
     * gives "".
     */
    public static String sortableTitle(String name, Resources res) {
        if (name == null){
            return "";
        }
        String[] prefixes = res.getStringArray(R.array.ignored_title_prefixes);
        name = name.toLowerCase();
        for (String prefix: prefixes){
            if(name.startsWith(prefix.toLowerCase()+" ")){
                return name.substring(prefix.length() + 1);
            }
        }
        return name;
    }
}
