/* Stand-in for Google Mobile Ads (not served at the API the app calls): there is no ad server, so nothing ever fills. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
