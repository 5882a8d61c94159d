// Stand-in for the ad service's SDK (not its code): a request carries nothing. See README.md.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
