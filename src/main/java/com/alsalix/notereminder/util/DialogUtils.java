/*
 * Builds AlertDialogFragment instances for network errors, update prompts, forced-update prompts
 * and free-text errors, and sends each one through showDialog. Each builder does nothing when ctx
 * is null. showDialog shows the dialog only for a FragmentActivity and falls back to a state-loss
 * commit when a normal show fails. Callers receive confirm and cancel events through
 * UpdateCallback, which is attached with setConfirmListener.
 */
package com.alsalix.notereminder.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alsalix.notereminder.R;
import com.alsalix.notereminder.fragment2.AlertDialogFragment;

public class DialogUtils {
	
	public static void showNetworkError(Context ctx) {
		if (ctx != null) {
			AlertDialogFragment dialog = new AlertDialogFragment();
			dialog.setType(AlertDialogFragment.TYPE_TWO_BUTTON);
			dialog.setMessage(ctx.getString(R.string.network_error));
			dialog.setPositiveAction(AlertDialogFragment.ACTION_SETTINGS);
			showDialog(ctx, dialog);
		}
	}
	
	/**
	 * Nothing is shown unless ctx is a FragmentActivity. Every dialog uses the same "ErrorDialog" tag.
	 */
	public static void showDialog(Context ctx, AlertDialogFragment dialog) {
		// A null ctx or a non-activity Context, such as an application context, fails this check,
		// so the dialog is silently dropped.
		if (ctx instanceof FragmentActivity) {
		    try {
		        dialog.show(((FragmentActivity) ctx).getSupportFragmentManager(),
		                "ErrorDialog");
		    } catch (IllegalStateException beforeStateException) {
		        // Showing failed after state save; add through a transaction while the activity is still alive
		        if (!((FragmentActivity) ctx).isFinishing()) {
		            FragmentTransaction ft = ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction();
		            ft.add(dialog, "ErrorDialog");
		            // This commit can go through after state is saved, but the added dialog may
		            // then be lost if the activity is later restored from that state.
		            ft.commitAllowingStateLoss();
		        }
		    } catch (Exception e) {
		        // Any other failure is printed and swallowed, so callers never learn that the
		        // dialog was not shown.
		        e.printStackTrace();
		    }
		}
	}
	
	public static void showUpdateError(Context ctx, final UpdateCallback callback) {
		if (ctx != null) {
			AlertDialogFragment dialog = new AlertDialogFragment();
			dialog.setType(AlertDialogFragment.TYPE_TWO_BUTTON);
			// The app name is passed as a format argument to update_error, so that string resource
			// must contain a matching placeholder.
			dialog.setMessage(ctx.getString(R.string.update_error, ctx.getString(R.string.app_name)));
			dialog.setPositiveAction(AlertDialogFragment.ACTION_UPDATE);
			dialog.setConfirmListener(callback);	
			showDialog(ctx, dialog);
		}
	}
	
	public static void showErrorMessage(Context ctx, String msg, final UpdateCallback callback) {
		if (ctx != null) {
			AlertDialogFragment dialog = new AlertDialogFragment();
			// Null or empty msg falls back to the generic server message; for example, both "" and
			// null show err_server_not_accessible. No type is set here, unlike the other builders.
			dialog.setMessage(TextUtils.isEmpty(msg) ? ctx.getString(R.string.err_server_not_accessible) : msg);
			dialog.setConfirmListener(callback);	
			showDialog(ctx, dialog);
		}
	}
	
	public static void showForceUpdateError(Context ctx, final UpdateCallback callback) {
		if (ctx != null) {
			AlertDialogFragment dialog = new AlertDialogFragment();
			dialog.setType(AlertDialogFragment.TYPE_TWO_BUTTON);
			dialog.setMessage(ctx.getString(R.string.force_update_error));
			dialog.setPositiveAction(AlertDialogFragment.ACTION_UPDATE);
			dialog.setConfirmListener(callback);	
			showDialog(ctx, dialog);
		}
	}
	
	/**
	 * Single-method completion hook with no arguments.
	 */
	public static interface SimpleCallback {
		public void onComplete();
	}
	
	/**
	 * Passed to the dialog as its confirm listener; this utility class never calls it directly.
	 */
	public static interface UpdateCallback {
		public void onConfirm();
		public void onCancel();
	}
}
