/*
 * A base dialog fragment that gives subclasses one shared ProgressDialog. showProgress creates it
 * on first use with the given context, then reuses it and updates its message and cancel flag.
 * hideProgress hides it, so showProgress must have run first.
 */
package com.alsalix.notereminder.fragment2;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;

public class ProgressFragment extends DialogFragment {
    
    ProgressDialog progressDialog;

    protected void hideProgress() {
        if (progressDialog.isShowing()) {
            // Hiding keeps the same ProgressDialog for the next showProgress call.
            progressDialog.hide();
        }
    }

    protected void showProgress(Context aContext, String message, boolean cancellable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(aContext);
        }
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(cancellable);
        progressDialog.show();

    }

}
