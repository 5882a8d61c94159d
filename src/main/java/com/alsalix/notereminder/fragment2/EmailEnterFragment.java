/*
 * Shows a dialog that asks for an email address and requests a password reset code for it.
 * Pressing OK trims the text, blocks an empty value with a field error, and otherwise calls
 * ApiRequests.resendVerificationCode behind a progress dialog. On response status 0 the address is
 * stored through Session.setNumber, a toast confirms, and the dialog closes. On status 1 a
 * not-found error is shown on the field. Typing clears any error shown.
 */
package com.alsalix.notereminder.fragment2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.alsalix.chipsysdk.async.ModelCallback;
import com.alsalix.chipsysdk.model.BaseModel;
import com.alsalix.notereminder.R;
import com.alsalix.notereminder.api.ApiRequests;
import com.alsalix.notereminder.api.Session;
import com.alsalix.notereminder.model.NRBaseResModel;
import com.alsalix.notereminder.util.AppUtils;

public class EmailEnterFragment extends ProgressFragment implements View.OnClickListener {

    /**
     * Bound in bindViews from onViewCreated, so they are null before the view exists.
     */
    EditText emailField;
    TextInputLayout emailLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nrenteremail, container, false);
        /**
         * To remove the dialog corners
         */
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /**
         * To remove the title
         */
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * Any error, from local validation or from the server, disappears on the next keystroke.
     */
    private void setupTextWatcher() {
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                emailLayout.setErrorEnabled(false);
                emailLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void validateEmail() {
        // Whitespace-only input trims to "" and counts as empty.
        if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.cannot_be_empty));
        } else {
            requestPasswordReset();
        }
    }

    private void requestPasswordReset() {
        // The progress dialog cannot be cancelled, so it stays up until the response arrives.
        showProgress(getActivity(), "Please wait a while", false);
        ApiRequests.resendVerificationCode(emailField.getText().toString().trim(), new ModelCallback() {

            @Override
            public void onResponse(BaseModel model, int requestCode, int error) {
                // The progress dialog is hidden before the view check, so it is not left on screen
                // when the fragment's view is already gone.
                hideProgress();
                // The response can arrive after the view was destroyed; the fields must not be
                // touched then.
                if(getView()==null){
                    return;
                }
                // A true result means AppUtils.handleError dealt with the failure itself, so
                // nothing more is done here.
                if(AppUtils.handleError(getActivity(),(NRBaseResModel)model,error)){
                    return;
                }
                // Only error 0 leads to the status checks; status codes other than 0 and 1 change
                // nothing on screen.
                if(error==0){
                   if(((NRBaseResModel)model).getStatus().getCode()==0){
                       // The trimmed email text is the value stored as the session number.
                       Session.setNumber(emailField.getText().toString().trim());
                       Toast.makeText(getActivity(),"Password reset code is sent successfully", Toast.LENGTH_SHORT).show();
                       dismiss();
                   }else if(((NRBaseResModel)model).getStatus().getCode()==1){
                       emailLayout.setErrorEnabled(true);
                       emailLayout.setError("This record is not found");
                       emailField.requestFocus();
                   }
                }

            }
        });
    }


    /**
     * Must run before any click or text change, since those handlers use both fields.
     */
    private void bindViews(View view) {
        emailField = (EditText) view.findViewById(R.id.email_address);
        emailLayout = (TextInputLayout) view.findViewById(R.id.til_email);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        setupTextWatcher();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                validateEmail();
                break;
        }
    }
}
