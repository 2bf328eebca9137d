/*
 * Checks the read-external-storage permission. If it is not granted, it starts the request with
 * code 10 and returns false, and the answer arrives later in the activity's permission callback,
 * so callers must try again afterward.
 */
package lannelor.bollywood.musicplayer.Helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static boolean checkAndRequestReadExternalStoragePermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    10);
            return false;
        }
        return true;
    }

}
