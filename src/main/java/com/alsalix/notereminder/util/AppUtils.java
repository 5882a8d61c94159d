/*
 * Small stateless helpers for screens: a network check, the soft keyboard, the dialer, calendar
 * event ids and shared handling of failed requests. Each one takes the context it needs as a
 * parameter.
 */
package com.alsalix.notereminder.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alsalix.notereminder.model.NRBaseResModel;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null, which reads as offline; the test's goOffline
        // relies on this.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state rather than only showing it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token, so any view of the same window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callNumber(String number, Context context) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * The next free event id: the highest _id in the calendar's events plus one, or 1 when there is
     * none. A null uri means CalendarContract.Events.CONTENT_URI.
     */
    public static long getNewEventId(ContentResolver cr, Uri eventsUri) {
        // Sorting _ID in descending order puts the highest id first. For example, ids 3, 7 and 5
        // give 8, while an empty result or a null cursor gives 1.
        Cursor cursor = cr.query(eventsUri != null ? eventsUri : CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, null, null, CalendarContract.Events._ID + " DESC");
        long id = 1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0) + 1;
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Deals with a failed request. Returns false for code 0, which the caller handles. 401 (the
     * session was refused) opens sign-in; any other code shows the server error dialog.
     */
    public static boolean handleError(Activity activity, NRBaseResModel model, int code) {
        if (code == 0) {
            return false;
        }
        // Both branches return true, so the caller leaves its success path for every non-zero
        // code, including the -1 ApiTask gives when nothing could be read.
        if (code == 401) {
            NavigationUtils.openLoginSessionExpired(activity);
        } else {
            DialogUtils.showErrorMessage(activity, null, null);
        }
        return true;
    }
}
