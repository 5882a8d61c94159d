/*
 * Starts an AsyncTask with the given parameters, choosing the launch call by the device's platform
 * level.
 */
package com.alsalix.chipsysdk.async;

import android.os.AsyncTask;
import android.os.Build;

import com.alsalix.chipsysdk.util.AndroidVersion;

public class AsyncTaskRunner {

    @SuppressWarnings("unchecked")
    public static void executeTask(AsyncTask task, Object[] params) {
        // From Ice Cream Sandwich on, execute runs tasks one at a time, so the thread pool
        // executor is named to let tasks overlap.
        if (AndroidVersion.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            task.execute(params);
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }
}
