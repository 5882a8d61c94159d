/*
 * Starts the app's screens from a given Context, one helper per destination. Most helpers use a
 * bare explicit Intent. The session-expiry login adds a boolean extra and task flags,
 * change-password passes a code string, and the store link falls back from the market scheme to a
 * web URL. Helpers without FLAG_ACTIVITY_NEW_TASK expect an Activity context, because Android
 * rejects that kind of start from other contexts.
 */
package com.alsalix.notereminder.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alsalix.notereminder.activities.NRAboutAlsalixActivity;
import com.alsalix.notereminder.activities.NRAboutUsActivity;
import com.alsalix.notereminder.activities.NRChangePassActivity;
import com.alsalix.notereminder.activities.NRContactUsActivity;
import com.alsalix.notereminder.activities.NRForgotPassActivity;
import com.alsalix.notereminder.activities.NRHomeActivity;
import com.alsalix.notereminder.activities.NRLoginActivity;
import com.alsalix.notereminder.activities.NRSignUpActivity;

public class NavigationUtils {
	
	/**
	 * Opens login with session_expired set to true and replaces the current task, so back
	 * navigation cannot return to the screens behind it.
	 */
	public static void openLoginSessionExpired(Context context){
		
		Intent intent = new Intent(context, NRLoginActivity.class);
		intent.putExtra("session_expired", true);
		// CLEAR_TASK only takes effect together with NEW_TASK; NEW_TASK also lets this call work
		// from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
		| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void openPlayStore(Context context) {
		final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}
	
    /**
     * The code string is passed unchecked under the "code" extra key; a null value is stored as
     * null.
     */
    public static void openChangePassword(Context context,String code){
		Intent intent=new Intent(context, NRChangePassActivity.class);
		intent.putExtra("code",code);
		context.startActivity(intent);
	}

    public static void openSignUp(Context context){
        context.startActivity(new Intent(context, NRSignUpActivity.class));
    }

    public static void openHome(Context context){
        context.startActivity(new Intent(context, NRHomeActivity.class));
    }

    public static void openLogin(Context context){
        context.startActivity(new Intent(context, NRLoginActivity.class));
    }

    /**
     * Starts the same NRSignUpActivity as openSignUp.
     */
    public static void openRegister(Context context){
        context.startActivity(new Intent(context, NRSignUpActivity.class));
    }

    public static void openForgotPassword(Context context){
        context.startActivity(new Intent(context, NRForgotPassActivity.class));
    }

    public static void openContactUs(Context context){
        context.startActivity(new Intent(context, NRContactUsActivity.class));
    }

    public static void openAboutUs(Context context){
        context.startActivity(new Intent(context, NRAboutUsActivity.class));
    }

    public static void openAboutAlsalix(Context context){
        context.startActivity(new Intent(context, NRAboutAlsalixActivity.class));
    }
}
