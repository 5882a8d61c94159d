/*
 * Returns the running device's API level as a plain int.
 */
package com.alsalix.chipsysdk.util;

import android.os.Build;

public class AndroidVersion {

    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

}
