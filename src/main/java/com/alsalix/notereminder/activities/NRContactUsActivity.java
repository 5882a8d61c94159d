/*
 * Contact screen with three tappable rows. One calls a fixed number through AppUtils.callNumber,
 * one opens an email compose screen for a fixed address, and one opens the company website through
 * an ACTION_VIEW intent. All three route through this activity's onClick by view id.
 */
package com.alsalix.notereminder.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alsalix.notereminder.R;
import com.alsalix.notereminder.util.AppUtils;

public class NRContactUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrcontactus);

        initViews();
    }

    private void initViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.contact_us));
        setSupportActionBar(mToolbar);

        setupActionBar();

        findViewById(R.id.call_layout).setOnClickListener(this);
        findViewById(R.id.email_layout).setOnClickListener(this);
        findViewById(R.id.web_layout).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_layout:
                // The number is passed as a plain digit string, and AppUtils.callNumber decides
                // how the call is placed.
                AppUtils.callNumber("5550100100", this);
                break;
            case R.id.email_layout:
                // ACTION_SENDTO with a mailto URI offers only email apps. Without one, startActivity
                // throws ActivityNotFoundException and nothing opens.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@company.example"));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    // When no email app is installed, the failure is only logged and the screen
                    // stays as it is.
                    e.printStackTrace();
                }
                break;
            case R.id.web_layout:
                // The URI is opened by whichever app handles viewing web links, usually a browser.
                Uri uri = Uri.parse( "http://www.company.example" );
                Intent launchBrowser = new Intent( Intent.ACTION_VIEW, uri );
                startActivity( launchBrowser );
                break;
            default:
                break;
        }
    }
}
