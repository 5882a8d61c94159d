/*
 * Lets the user set a new password, using a reset code passed in the launching intent's "code"
 * extra. The fab or the keyboard's Done action runs attemptSubmit, which checks both fields and
 * then calls ApiRequests.resetPassword. The callback hides the progress dialog and, on success,
 * saves the returned session and password and opens home. Text watchers clear each field's error
 * as soon as that field is edited.
 */
package com.alsalix.notereminder.activities;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsalix.chipsysdk.async.ModelCallback;
import com.alsalix.chipsysdk.model.BaseModel;
import com.alsalix.notereminder.R;
import com.alsalix.notereminder.api.ApiRequests;
import com.alsalix.notereminder.api.Session;
import com.alsalix.notereminder.model.NRBaseResModel;
import com.alsalix.notereminder.model.signup.NRSignUpResModel;
import com.alsalix.notereminder.util.AppUtils;
import com.alsalix.notereminder.util.NavigationUtils;

public class NRChangePassActivity extends BaseActivity implements View.OnClickListener {

    EditText passwordField;
    EditText rePasswordField;
    TextInputLayout passwordLayout;
    TextInputLayout rePasswordLayout;
    /**
     * Reset code from the intent; it stays null if the extra is absent and is sent as it stands.
     */
    String resetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrchangepass);

        readIntentExtras();
        initViews();
    }

    private void initViews() {
        passwordField = (EditText) findViewById(R.id.password);
        rePasswordField = (EditText) findViewById(R.id.repassword);

        passwordLayout = (TextInputLayout) findViewById(R.id.til_pass);
        rePasswordLayout = (TextInputLayout) findViewById(R.id.til_repass);

        findViewById(R.id.fab_signup).setOnClickListener(this);


        CardView cardView = (CardView) findViewById(R.id.cardView);
        // Turns off the extra inner padding CardView can add to keep content clear of its rounded
        // corners.
        cardView.setPreventCornerOverlap(false);

        addTextWatchers();

        rePasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only Done submits; any other action returns false so the system handles it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptSubmit();
                    handled = true;
                }
                return handled;
            }
        });

    }

    private void addTextWatchers() {
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any keystroke clears this field's error, so a message shown by attemptSubmit
                // lasts until the user edits the field.
                passwordLayout.setErrorEnabled(false);
                passwordLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        rePasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                rePasswordLayout.setErrorEnabled(false);
                rePasswordLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void attemptSubmit() {
        // Checks run in order and stop at the first failure: empty password, empty confirmation,
        // then mismatch. Only text that passes all three is submitted, and emptiness is tested on
        // untrimmed text.
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.cannot_be_empty));
            passwordField.requestFocus();
        } else if (TextUtils.isEmpty(rePasswordField.getText().toString())) {
            rePasswordLayout.setErrorEnabled(true);
            rePasswordLayout.setError(getString(R.string.cannot_be_empty));
            rePasswordField.requestFocus();
        } else if (!passwordField.getText().toString().equals(rePasswordField.getText().toString())) {
            // Clearing the fields fires the text watchers, which disable the errors, so the errors
            // are enabled only afterwards; reversing the order would erase them. Both layouts are
            // flagged, but the message goes on the password layout only.
            passwordField.setText("");
            rePasswordField.setText("");
            passwordLayout.setErrorEnabled(true);
            rePasswordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.pass_mismatch));
            passwordField.requestFocus();
        } else {
            submitNewPassword();
        }
    }

    private void submitNewPassword() {
        showProgress(this, "Please wait a while..", false);
        // The trimmed password is sent, so " abc " becomes "abc", and the same trimmed value is
        // stored on success.
        ApiRequests.resetPassword(resetCode, passwordField.getText().toString().trim(), new ModelCallback() {
            @Override
            public void onResponse(final BaseModel model, int apiCode, int errorCode) {
                hideProgress();
                // If the activity is already finishing, the late response is ignored rather than
                // touching its views.
                if (isFinishing()) return;

                NRBaseResModel resModel = (NRBaseResModel) model;
                // When handleError returns true, this callback does nothing more.
                if (AppUtils.handleError(NRChangePassActivity.this, resModel, errorCode))
                    return;

                // Success needs both errorCode 0 and status code 0; the model is then cast to
                // NRSignUpResModel to reach the session.
                if (errorCode == 0) {
                    NRSignUpResModel responseModel = (NRSignUpResModel) resModel;
                    if (responseModel.getStatus().getCode() == 0) {
                        Session.saveSession(responseModel.getSession());
                        Session.setPassword(passwordField.getText().toString().trim());
                        Toast.makeText(NRChangePassActivity.this, getString(R.string.pass_reset_success), Toast.LENGTH_SHORT).show();
                        NavigationUtils.openHome(NRChangePassActivity.this);
                        NRChangePassActivity.this.finish();

                    } else if (responseModel.getStatus().getCode() == 1) {

                    }

                }
            }
        });
    }


    /**
     * Copies the "code" extra into resetCode only when extras exist and contain that key.
     */
    private void readIntentExtras() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.containsKey("code")) {
                resetCode = data.getString("code");
            }
        }
    }


    @Override
    public void onClick(View view) {
        // fab_signup is the submit button here; clicks from other ids are ignored.
        switch (view.getId()) {
            case R.id.fab_signup:
                attemptSubmit();
                break;
            default:
                break;
        }
    }


}
