/*
 * Second step of password recovery: the user enters a reset code, and a valid code opens the
 * change-password screen with that code. The "send code" link opens EmailEnterFragment as a
 * dialog, and the login link returns to the login screen. The fab or keyboard Done runs
 * attemptSubmit, which calls ApiRequests.sendVerificationCode. Status 0 moves on and closes this
 * screen, while status 1 marks the code as invalid in place.
 */
package com.alsalix.notereminder.activities;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alsalix.chipsysdk.async.ModelCallback;
import com.alsalix.chipsysdk.model.BaseModel;
import com.alsalix.notereminder.R;
import com.alsalix.notereminder.api.ApiRequests;
import com.alsalix.notereminder.fragment2.EmailEnterFragment;
import com.alsalix.notereminder.model.NRBaseResModel;
import com.alsalix.notereminder.util.AppUtils;
import com.alsalix.notereminder.util.NavigationUtils;

public class NRForgotPassActivity extends BaseActivity implements View.OnClickListener {

    EditText resetCodeField;
    TextInputLayout resetCodeLayout;
    /**
     * Support fragment manager saved in initViews and used to show the email dialog.
     */
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrforgotpass);

        initViews();
    }

    private void initViews() {

        fragmentManager = getSupportFragmentManager();
        findViewById(R.id.send_reset_code).setOnClickListener(this);
        resetCodeField = (EditText) findViewById(R.id.reset_code);
        resetCodeLayout = (TextInputLayout)findViewById(R.id.til_code);

        findViewById(R.id.fab_signup).setOnClickListener(this);
        findViewById(R.id.btn_loginLayout).setOnClickListener(this);

        CardView cardView = (CardView) findViewById(R.id.cardView);
        // Turns off the inner padding CardView may add to keep content clear of its rounded
        // corners.
        cardView.setPreventCornerOverlap(false);

        addTextWatcher();

        resetCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Done submits and reports the action as handled; other actions fall to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptSubmit();
                    handled = true;
                }
                return handled;
            }
        });

    }

    private void addTextWatcher() {
        resetCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Editing the code clears the error; an empty string is set here rather than null.
                resetCodeLayout.setErrorEnabled(false);
                resetCodeLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void attemptSubmit() {
        // The code is trimmed before the empty check, so "   " counts as empty and shows the
        // prompt.
        if(TextUtils.isEmpty(resetCodeField.getText().toString().trim())){
            resetCodeLayout.setErrorEnabled(true);
            resetCodeLayout.setError("Enter the password reset code");
            resetCodeField.requestFocus();
        }else {
            submitResetCode();
        }
    }

    private void submitResetCode() {
        showProgress(this, "Please wait a while", false);
        ApiRequests.sendVerificationCode(resetCodeField.getText().toString().trim(), new ModelCallback() {
            @Override
            public void onResponse(final BaseModel model, int apiCode, int errorCode) {
                hideProgress();
                // Responses that arrive after the activity has started finishing are dropped
                // before any view is touched.
                if (isFinishing()) return;

                NRBaseResModel resModel = (NRBaseResModel) model;
                // When handleError returns true, this callback does nothing more.
                if (AppUtils.handleError(NRForgotPassActivity.this, resModel, errorCode))
                    return;

                if (errorCode == 0) {
                    // Status 0 hands the trimmed code on and closes this screen, so Back does not
                    // return here; status 1 flags the field instead.
                    if (resModel.getStatus().getCode() == 0) {
                        NavigationUtils.openChangePassword(NRForgotPassActivity.this, resetCodeField.getText().toString().trim());
                        NRForgotPassActivity.this.finish();
                    } else if (resModel.getStatus().getCode() == 1){
                        resetCodeLayout.setErrorEnabled(true);
                        // The error sits on the code layout and focus returns to the field, so the
                        // user's next edit clears it through the watcher.
                        resetCodeLayout.setError("Invalid password reset code");
                        resetCodeField.requestFocus();
                    }

                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fab_signup:
                attemptSubmit();
                break;
            case R.id.send_reset_code:
                // Opens EmailEnterFragment as a dialog with the transparent dialog theme.
                EmailEnterFragment fragment = new EmailEnterFragment();
                fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog_Transparent);
                fragment.show(fragmentManager, "");
                break;
            case R.id.btn_loginLayout:
                // Opens login and finishes this screen so it leaves the back stack.
                NavigationUtils.openLogin(this);
                finish();
            default:
                break;
        }
    }
}
