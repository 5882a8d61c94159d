// Stand-in for the ad service's SDK (not its code): the app's ad calls compile and run, and no ad
// is fetched. See README.md, "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
