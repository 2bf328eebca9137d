/*
 * Reports whether the active network is connected. Each check reads the ConnectivityManager and
 * its active network info again into the fields, so the result reflects the moment of the call,
 * and missing info counts as disconnected.
 */
package lannelor.bollywood.musicplayer.Helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    public boolean isNetworkConnected(Context context) {
        setManagers(context);

        return networkInfo != null && networkInfo.isConnected();
    }

    public void setManagers(Context context) {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }
}
