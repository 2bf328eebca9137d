/* Stand-in for Google Mobile Ads (not served at the API the app calls): there is no ad server, so nothing ever fills. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
