/*
 * Gives every screen one shared wait dialog and up-arrow handling.
 */
package com.alsalix.notereminder.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. One wait spinner is created lazily and reused, and a screen that calls
 * setupActionBar gets an up arrow that closes it.
 */
public class BaseActivity extends AppCompatActivity {

    ProgressDialog progressDialog;

    protected void showProgress(Context aContext, String message, boolean cancellable) {
        if (progressDialog == null) {
            // The dialog keeps the context of the first call; later calls reuse it, whatever
            // context they pass.
            progressDialog = new ProgressDialog(aContext);
        }
        // A null message keeps the text shown last.
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(cancellable);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog.isShowing()) {
            // hide rather than dismiss keeps the same dialog for the next showProgress.
            progressDialog.hide();
        }
    }

    /**
     * Call after setSupportActionBar.
     */
    protected void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by setupActionBar arrives as android.R.id.home; returning true
        // marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
