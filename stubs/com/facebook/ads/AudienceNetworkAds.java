/* Stand-in for the Facebook Audience Network SDK (not served here): there is no ad server, so nothing ever fills. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    /** Every load ends in the no-fill error, delivered on the main thread as the SDK calls back. */
    static void failLater(Ad ad, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(ad, AdError.NO_FILL);
        });
    }
}
