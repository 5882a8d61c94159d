/*
 * Logs a user in and, on first login, fills the local note and reminder tables from the server.
 * Empty fields are flagged on their input layouts. With a network, the credentials go to the
 * sign-in API; without one, they are compared with those Session kept from an earlier login. After
 * a successful remote login the chain runs loadNotesIfEmpty, then fetchNotes and saveNotes, then
 * fetchReminders and saveReminders, and each fetch happens only while its local table is empty.
 * One progress dialog stays up across the fetch steps and is hidden by whichever step ends the
 * chain, which then opens home and finishes.
 */
package com.alsalix.notereminder.activities;

import android.database.Cursor;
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
import com.alsalix.notereminder.database.NoteDbHelper;
import com.alsalix.notereminder.database.ReminderDbHelper;
import com.alsalix.notereminder.util.AppUtils;
import com.alsalix.notereminder.util.DialogUtils;
import com.alsalix.notereminder.util.NavigationUtils;
import com.alsalix.notereminder.model.NRBaseResModel;
import com.alsalix.notereminder.model.noteAdd.NRAllNotesModel;
import com.alsalix.notereminder.model.noteAdd.NRAllNotesResModel;
import com.alsalix.notereminder.model.propertyModel.NRNotesPropertyModel;
import com.alsalix.notereminder.model.propertyModel.NRReminderPropertyModel;
import com.alsalix.notereminder.model.reminderAdd.NRAllRemModel;
import com.alsalix.notereminder.model.reminderAdd.NRAllReminderResModel;
import com.alsalix.notereminder.model.signup.NRSignUpResModel;

import java.sql.SQLDataException;
import java.util.ArrayList;

public class NRLoginActivity extends BaseActivity implements View.OnClickListener {

    EditText emailField, passwordField;
    TextInputLayout emailLayout, passwordLayout;
    /**
     * Both helpers are opened once in initDatabaseAndViews and used by the sync steps after login.
     */
    NoteDbHelper noteDao;
    ReminderDbHelper reminderDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlogin);
        initDatabaseAndViews();
    }

    /**
     * Inserts each server note with its server id. On the last item it picks the next step: fetch
     * reminders if the local reminder table is empty, otherwise hide progress and go home.
     * Example: with 3 notes, the check runs only when i is 2. With an empty list the loop body
     * never runs and no next step is taken.
     */
    private void saveNotes(ArrayList<NRAllNotesModel> list) {
        for (int i = 0; i < list.size(); i++) {
            NRNotesPropertyModel model = new NRNotesPropertyModel(
                    list.get(i).getUpdateddate(),
                    list.get(i).getNotetitle(),
                    list.get(i).getNotedescription(),
                    list.get(i).getNoteid()
            );
            noteDao.insertSyncedNote(model);
            if (i == list.size() - 1) {
                // The cursor is closed right after its count is read, so it is not left open
                // during the network call that may follow.
                Cursor cursor = reminderDao.getAllReminders();
                int count = cursor.getCount();
                cursor.close();
                if (count <= 0) {
                    fetchReminders();
                } else {
                    hideProgress();
                    NavigationUtils.openHome(NRLoginActivity.this);
                    finish();
                }
            }
        }
    }

    private void saveReminders(ArrayList<NRAllRemModel> list) {
        for (int i = 0; i < list.size(); i++) {
            NRReminderPropertyModel model = new NRReminderPropertyModel(
                    list.get(i).getReminderdate(),
                    list.get(i).getRemindertime(),
                    list.get(i).getRemindertitle(),
                    list.get(i).getReminderdescription(),
                    Long.parseLong(list.get(i).getReminderid()),
                    list.get(i).getRemindbefore(),
                    list.get(i).getReminderrepeat()
            );
            reminderDao.insertSyncedReminder(model);
            // Reminders are the last step of the chain, so the final item ends the login flow.
            if (i == list.size() - 1) {
                hideProgress();
                NavigationUtils.openHome(NRLoginActivity.this);
                finish();
            }
        }
    }

    private void initDatabaseAndViews() {
        noteDao = new NoteDbHelper(this);
        reminderDao = new ReminderDbHelper(this);
        // An SQLDataException is only printed, and the activity carries on either way.
        try {
            noteDao.open();
            reminderDao.open();
        } catch (SQLDataException e) {
            e.printStackTrace();
        }

        emailField = (EditText) findViewById(R.id.email_address);
        passwordField = (EditText) findViewById(R.id.password);
        emailLayout = (TextInputLayout) findViewById(R.id.til_email);
        passwordLayout = (TextInputLayout) findViewById(R.id.til_pass);
        CardView cardView = (CardView) findViewById(R.id.cardView);
        cardView.setPreventCornerOverlap(false);

        attachTextWatchers();
        findViewById(R.id.fab_signup).setOnClickListener(this);
        findViewById(R.id.btn_signupLayout).setOnClickListener(this);
        findViewById(R.id.forgotPass).setOnClickListener(this);

        // The keyboard's Done action on the password field submits like the login button. Other
        // actions return false and are left to the system.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void attachTextWatchers() {
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in a field clears its layout's error, so a validation or failed-login
                // message disappears as soon as the user edits.
                emailLayout.setErrorEnabled(false);
                emailLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordLayout.setErrorEnabled(false);
                passwordLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The checks run in order and stop at the first problem: empty email, then empty password,
     * then login. Only emptiness is tested, on the untrimmed text, so a field holding only spaces
     * passes and is later sent trimmed.
     */
    private void attemptLogin() {
        if (TextUtils.isEmpty(emailField.getText().toString())) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.cannot_be_empty));
            emailField.requestFocus();
        } else if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.cannot_be_empty));
            passwordField.requestFocus();
        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                loginRemote();
            } else {
                // Offline: check against the credentials stored from the last session
                if (!Session.getEmail().equals("")) {
                    // The email field accepts either the saved email or the saved mobile number,
                    // and Session.checkPassword judges the password.
                    if ((emailField.getText().toString().trim().equals(Session.getEmail())
                            || emailField.getText().toString().trim().equals(Session.getMobile()))
                            && Session.checkPassword(passwordField.getText().toString().trim())) {
                        Toast.makeText(this, "Login Successful", Toast.LENGTH_SHORT).show();
                        NavigationUtils.openHome(NRLoginActivity.this);
                        finish();
                    } else {
                        passwordField.setText("");
                        emailLayout.setErrorEnabled(true);
                        emailLayout.setError("Invalid UserName/Password");
                        emailField.requestFocus();
                    }
                } else {
                    DialogUtils.showNetworkError(this);
                }
            }
        }
    }

    private void loginRemote() {
        showProgress(this, getString(R.string.login_message), false);
        // Both values are trimmed before sending. The same trimmed password is later stored in
        // Session for offline logins.
        ApiRequests.signIn(emailField.getText().toString().trim(), passwordField.getText().toString().trim(), new ModelCallback() {
            @Override
            public void onResponse(BaseModel response, int apiCode, int errorCode) {
                // Progress is hidden before the finishing check, so the dialog is dismissed even
                // when the activity is closing and the rest of the callback is skipped.
                hideProgress();
                if (isFinishing()) return;
                // When handleError returns true, it has already dealt with the response and this
                // callback stops.
                if (AppUtils.handleError(NRLoginActivity.this, (NRBaseResModel) response, errorCode)) {
                    return;
                }
                if (errorCode == 0) {
                    // Status 0 is success and 1 is wrong credentials. Any other status only leaves
                    // the progress dialog hidden.
                    if (((NRSignUpResModel) response).getStatus().getCode() == 0) {
                        // The session is saved before loadNotesIfEmpty, so the fetch requests that
                        // may follow run after it is in place.
                        Session.saveSession(((NRSignUpResModel) response).getSession());
                        Session.setPassword(passwordField.getText().toString().trim());
                        Toast.makeText(NRLoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
                        loadNotesIfEmpty();
                    } else if (((NRSignUpResModel) response).getStatus().getCode() == 1) {
                        passwordField.setText("");
                        emailLayout.setErrorEnabled(true);
                        emailLayout.setError("Invalid UserName/Password");
                        emailField.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * When notes already exist locally the fetch is skipped and home opens directly; the reminder
     * table is not checked on this path.
     */
    private void loadNotesIfEmpty() {
        Cursor cursor = noteDao.getAllNotes();
        int count = cursor.getCount();
        cursor.close();
        if (count <= 0) {
            fetchNotes();
        } else {
            NavigationUtils.openHome(NRLoginActivity.this);
            finish();
        }
    }

    private void fetchNotes() {
        // This dialog stays open through saveNotes and fetchReminders, and each step that ends the
        // chain hides it.
        showProgress(this, "Please wait while loading your data", false);
        ApiRequests.fetchAllNotes(new ModelCallback() {
            @Override
            public void onResponse(BaseModel response, int apiCode, int errorCode) {
                if (isFinishing()) return;
                if (AppUtils.handleError(NRLoginActivity.this, (NRBaseResModel) response, errorCode)) {
                    // Progress is hidden here only on the error path; on success it must stay up
                    // for the next step.
                    hideProgress();
                    return;
                }
                if (errorCode == 0) {
                    if (((NRAllNotesResModel) response).getStatus().getCode() == 0) {
                        // A null data block or an empty note list counts as no notes. The flow
                        // then moves to the same reminder check saveNotes makes after its last
                        // item.
                        if (((NRAllNotesResModel) response).getData() != null &&
                                ((NRAllNotesResModel) response).getData().getNote().size() != 0) {
                            ArrayList<NRAllNotesModel> noteList = (
                                    (NRAllNotesResModel) response).getData().getNote();
                            saveNotes(noteList);
                        } else {
                            Cursor cursor = reminderDao.getAllReminders();
                            int count = cursor.getCount();
                            cursor.close();
                            if (count <= 0) {
                                fetchReminders();
                            } else {
                                hideProgress();
                                NavigationUtils.openHome(NRLoginActivity.this);
                                finish();
                            }
                        }
                    } else {
                        // A non-zero status hides progress and leaves the user on the login
                        // screen.
                        hideProgress();
                    }
                }
            }
        });
    }

    private void fetchReminders() {
        ApiRequests.fetchAllReminders(new ModelCallback() {
            @Override
            public void onResponse(BaseModel response, int apiCode, int errorCode) {
                // Progress is hidden at once here, unlike in fetchNotes, because every path after
                // this either ends the flow or runs saveReminders, which hides it again.
                hideProgress();
                if (isFinishing()) return;
                if (AppUtils.handleError(NRLoginActivity.this, (NRBaseResModel) response, errorCode)) {
                    return;
                }
                if (errorCode == 0) {
                    if (((NRAllReminderResModel) response).getStatus().getCode() == 0) {
                        if (((NRAllReminderResModel) response).getData() != null
                                && ((NRAllReminderResModel) response).getData().getReminder().size() != 0) {
                            ArrayList<NRAllRemModel> reminderList = (
                                    (NRAllReminderResModel) response).getData().getReminder();
                            saveReminders(reminderList);
                        } else {
                            // Having no reminders on the server still counts as a completed login.
                            NavigationUtils.openHome(NRLoginActivity.this);
                            finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_signup:
                attemptLogin();
                break;
            // Leaving for sign-up or password reset finishes this activity, which removes it from
            // the back stack.
            case R.id.btn_signupLayout:
                NavigationUtils.openRegister(NRLoginActivity.this);
                finish();
                break;
            case R.id.forgotPass:
                NavigationUtils.openForgotPassword(NRLoginActivity.this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
    }
}
