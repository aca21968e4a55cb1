/* Stand-in for the Google Mobile Ads class of this name: no ad server exists here. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
