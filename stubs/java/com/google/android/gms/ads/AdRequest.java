// Stand-in for play-services-ads' com.google.android.gms.ads.AdRequest (the registry does not serve
// play-services-ads): an empty request built by AdRequest.Builder, plus the no-fill error code that
// the stand-in ads report.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
