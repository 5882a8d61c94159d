/*
 * Maps numeric request codes to relative server paths and tells callers whether a code needs
 * authorization and which request mode it uses. The base URL comes from the system property
 * notereminder.base_url, with a built-in default when the property is unset, and every path is
 * appended to it.
 */
package com.alsalix.notereminder.api;

public class Endpoints {

    private static String getBaseUrl() {
        return System.getProperty("notereminder.base_url", "https://app-server.example/notereminder/app/");
    }

    /**
     * An unknown code leaves the path empty, so the bare base URL is returned. For example, 111
     * gives the base URL followed by "notes/get-notes".
     */
    public static String getEndpoint(int requestType) {
        String urlEndpoints = "";
        switch (requestType) {

            case 101:
                urlEndpoints = "user/version";
                break;
            case 102:
                urlEndpoints = "user/register";
                break;
            case 103:
                urlEndpoints = "user/login";
                break;
            case 104:
                urlEndpoints = "user/forgot-password";
                break;
            case 105:
                urlEndpoints = "user/forgot-verify";
                break;
            case 106:
                urlEndpoints = "user/verify-forgot";
                break;
            case 100:
                urlEndpoints = "user/refresh-token";
                break;
            case 107:
                urlEndpoints = "notes/add-notes";
                break;
            case 108:
                urlEndpoints = "notes/delete-notes";
                break;
            case 109:
                urlEndpoints = "reminder/add-reminders";
                break;
            case 110:
                urlEndpoints = "reminder/delete-reminders";
                break;
            case 111:
                urlEndpoints = "notes/get-notes";
                break;
            case 112:
                urlEndpoints = "reminder/get-reminders";
                break;
        }
        return getBaseUrl() + urlEndpoints;
    }

    /**
     * Only the notes and reminder codes 107 to 112 need a stored authorization. The user codes 100
     * to 106 and any unknown code return false.
     */
    public static boolean isAuthRequired(int requestType) {
        boolean isAuthRequired = false;
        switch (requestType) {

            // notes and reminder requests
            case 107:
            case 108:
            case 109:
            case 110:
            case 112:
            case 111:
                isAuthRequired = true;
                break;

        }
        return isAuthRequired;
    }

    // 1 for read requests, 4 for delete requests, 2 for everything else
    public static int getRequestMode(int requestType) {
        // The default 2 covers the refresh, register, login, password and add codes and any
        // unknown code.
        int mode = 2;
        switch (requestType) {

            case 108:
            case 110:
                mode = 4;
                break;
            case 111:
            case 112:
            case 101:
                mode = 1;
                break;

        }
        return mode;
    }

}
