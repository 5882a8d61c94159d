/*
 * Shows an about screen. A toolbar titled from resources becomes the action bar with no elevation
 * shadow, and a WebView then loads a page bundled in the app's assets.
 */
package com.alsalix.notereminder.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.alsalix.notereminder.R;

public class NRAboutAlsalixActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nraboutchipsy);

        setupViews();
    }

    private void setupViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.about_us));
        setSupportActionBar(mToolbar);
        // getSupportActionBar() only returns this toolbar's bar after setSupportActionBar, so this
        // order must hold.
        getSupportActionBar().setElevation(0.0F);

        setupActionBar();

        WebView wv = (WebView) findViewById(R.id.web_aboutchipsy);
        wv.loadUrl("file:///android_asset/alsalix.html");
    }
}
