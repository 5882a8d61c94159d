/*
 * Registers a new account, then moves data kept before sign-up into the account's local tables.
 * Fields are checked for emptiness, and the two passwords for equality, before the sign-up API is
 * called. Server status codes become messages on the matching input layout. On success the session
 * and password go into Session. Then syncTempNotes and syncTempReminders copy every row from the
 * temporary note and reminder tables into the account tables, deleting each source row after its
 * copy. The flow ends by opening home and finishing.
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
import com.alsalix.notereminder.database.MyNoteDbHelper;
import com.alsalix.notereminder.database.MyReminderDbHelper;
import com.alsalix.notereminder.database.NoteDbHelper;
import com.alsalix.notereminder.database.ReminderDbHelper;
import com.alsalix.notereminder.util.AppUtils;
import com.alsalix.notereminder.util.NavigationUtils;
import com.alsalix.notereminder.model.NRBaseResModel;
import com.alsalix.notereminder.model.propertyModel.NRNotesPropertyModel;
import com.alsalix.notereminder.model.propertyModel.NRReminderPropertyModel;
import com.alsalix.notereminder.model.signup.NRSignUpResModel;

import java.sql.SQLDataException;

public class NRSignUpActivity extends BaseActivity implements View.OnClickListener {

    EditText emailField, mobileField, passwordField, retypePasswordField;
    TextInputLayout emailLayout, mobileLayout, passwordLayout, retypeLayout;
    /**
     * The temporary helpers hold the rows created before sign-up and are the source side of the
     * sync.
     */
    MyNoteDbHelper tempNoteDao;
    MyReminderDbHelper tempReminderDao;
    /**
     * The account tables that receive the copied rows.
     */
    NoteDbHelper noteDao;
    ReminderDbHelper reminderDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrsignup);
        initDatabaseAndViews();
    }

    private void initDatabaseAndViews() {
        tempNoteDao = new MyNoteDbHelper(this);
        tempReminderDao = new MyReminderDbHelper(this);
        noteDao = new NoteDbHelper(this);
        reminderDao = new ReminderDbHelper(this);
        // All four helpers must be open before the sync reads and writes them. An SQLDataException
        // here is only printed, and the screen still loads.
        try {
            tempNoteDao.open();
            tempReminderDao.open();
            noteDao.open();
            reminderDao.open();
        } catch (SQLDataException e) {
            e.printStackTrace();
        }

        emailField = (EditText) findViewById(R.id.email_address);
        mobileField = (EditText) findViewById(R.id.mobile_number);
        passwordField = (EditText) findViewById(R.id.password);
        retypePasswordField = (EditText) findViewById(R.id.retype_password);
        emailLayout = (TextInputLayout) findViewById(R.id.til_email);
        mobileLayout = (TextInputLayout) findViewById(R.id.til_mobile);
        passwordLayout = (TextInputLayout) findViewById(R.id.til_pass);
        retypeLayout = (TextInputLayout) findViewById(R.id.til_repass);
        findViewById(R.id.fab_signup).setOnClickListener(this);
        findViewById(R.id.btn_loginLayout).setOnClickListener(this);

        attachTextWatchers();

        CardView cardView = (CardView) findViewById(R.id.cardView);
        cardView.setPreventCornerOverlap(false);
        // The Done action on the last field submits the form; other editor actions return false
        // and are left to the system.
        retypePasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptSignUp();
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
                // Editing a field clears its own error, so messages from validation or the server
                // go away once the user types.
                emailLayout.setErrorEnabled(false);
                emailLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileLayout.setErrorEnabled(false);
                mobileLayout.setError(null);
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
        retypePasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                retypeLayout.setErrorEnabled(false);
                retypeLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The checks stop at the first empty field in screen order (email, mobile, password, retype),
     * and only then are the passwords compared. The comparison uses the untrimmed text, while the
     * request sends trimmed text.
     */
    private void attemptSignUp() {
        if (TextUtils.isEmpty(emailField.getText().toString())) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.cannot_be_empty));
            emailField.requestFocus();
        } else if (TextUtils.isEmpty(mobileField.getText().toString())) {
            mobileLayout.setErrorEnabled(true);
            mobileLayout.setError(getString(R.string.cannot_be_empty));
            mobileField.requestFocus();
        } else if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.cannot_be_empty));
            passwordField.requestFocus();
        } else if (TextUtils.isEmpty(retypePasswordField.getText().toString())) {
            retypeLayout.setErrorEnabled(true);
            retypeLayout.setError(getString(R.string.cannot_be_empty));
            retypePasswordField.requestFocus();
        } else {
            if (passwordField.getText().toString().equals(retypePasswordField.getText().toString())) {
                signUpRemote();
            } else {
                // On a mismatch both password fields are cleared and flagged, but only the first
                // layout gets the message. Focus returns to the first password field.
                passwordField.setText("");
                retypePasswordField.setText("");
                passwordLayout.setErrorEnabled(true);
                retypeLayout.setErrorEnabled(true);
                passwordLayout.setError(getString(R.string.pass_mismatch));
                passwordField.requestFocus();
            }
        }
    }

    private void signUpRemote() {

        showProgress(this, getString(R.string.signup_message), false);
        ApiRequests.signUp(emailField.getText().toString().trim(),
                mobileField.getText().toString().trim(), passwordField.getText().toString().trim(),
                new ModelCallback() {
                    @Override
                    public void onResponse(BaseModel response, int apiCode, int errorCode) {
                        // Progress is hidden before the finishing check so it never lingers.
                        // syncTempNotes shows its own dialog while it moves data.
                        hideProgress();
                        if (isFinishing()) return;
                        // When handleError returns true it has dealt with the response, and this
                        // callback stops.
                        if (AppUtils.handleError(NRSignUpActivity.this, (NRBaseResModel) response, errorCode)) {
                            return;
                        }
                        if (errorCode == 0) {
                            // Status 0 is success, and 2 and 3 mean the mobile number or email is
                            // already taken. Statuses 5 and 6 mean a bad email or number format.
                            // Any other code changes nothing on screen.
                            if (((NRSignUpResModel) response).getStatus().getCode() == 0) {
                                // Storing the session and password lets a later offline login in
                                // NRLoginActivity match this email or mobile number and this
                                // password.
                                Session.saveSession(((NRSignUpResModel) response).getSession());
                                Toast.makeText(NRSignUpActivity.this, "SignUp Successful", Toast.LENGTH_SHORT).show();
                                Session.setPassword(passwordField.getText().toString().trim());
                                syncTempNotes();
                            } else if (((NRSignUpResModel) response).getStatus().getCode() == 2) {
                                mobileLayout.setErrorEnabled(true);
                                mobileLayout.setError("Number already registered");
                                mobileField.requestFocus();
                            } else if (((NRSignUpResModel) response).getStatus().getCode() == 3) {
                                emailLayout.setErrorEnabled(true);
                                emailLayout.setError("Email already registered");
                                emailField.requestFocus();
                            } else if (((NRSignUpResModel) response).getStatus().getCode() == 5) {
                                emailLayout.setErrorEnabled(true);
                                emailLayout.setError("Invalid Email format");
                                emailField.requestFocus();
                            } else if (((NRSignUpResModel) response).getStatus().getCode() == 6) {
                                mobileLayout.setErrorEnabled(true);
                                mobileLayout.setError("Invalid Number format");
                                mobileField.requestFocus();
                            }
                        }
                    }
                });
    }

    // Moves notes kept before sign-up into the account's note table
    private void syncTempNotes() {
        // Each temporary row is inserted into the account table before it is deleted from the
        // temporary table. A row is never removed before its copy is written. The note model is
        // built without the temporary id.
        Cursor cursor = tempNoteDao.getAllNotes();
        if (cursor != null) {
            showProgress(this, "Syncing previous data", false);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                String noteTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String noteBody = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                String dateStamp = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                NRNotesPropertyModel model = new NRNotesPropertyModel(dateStamp, noteTitle, noteBody);
                noteDao.insertNote(model);
                // The temporary "_id" was read as text and is parsed back to a long for the
                // delete.
                tempNoteDao.deleteNote(Long.parseLong(id));
            }
            cursor.close();
            // Reminders sync only after the notes loop has finished and its cursor is closed.
            syncTempReminders();
        }
    }

    private void syncTempReminders() {
        Cursor cursor = tempReminderDao.getAllReminders();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                String repeat = cursor.getString(cursor.getColumnIndexOrThrow("repeat_pos"));
                String rem = cursor.getString(cursor.getColumnIndexOrThrow("rem_pos"));
                // Unlike notes, the reminder model keeps the temporary id. The "rem_pos" value
                // goes before "repeat_pos", the same order NRLoginActivity uses for remindbefore
                // and reminderrepeat.
                NRReminderPropertyModel model = new NRReminderPropertyModel(date, time, title, body, Long.parseLong(id), rem, repeat);
                reminderDao.insertReminder(model);
                tempReminderDao.deleteReminder(Long.parseLong(id));
            }
            cursor.close();
            // Both branches end the sign-up flow the same way: progress is hidden, home opens and
            // the activity finishes.
            hideProgress();
            NavigationUtils.openHome(NRSignUpActivity.this);
            finish();
        } else {
            hideProgress();
            NavigationUtils.openHome(NRSignUpActivity.this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_signup:
                attemptSignUp();
                break;
            // Switching to login finishes this activity, so the two screens do not pile up on the
            // back stack.
            case R.id.btn_loginLayout:
                NavigationUtils.openLogin(NRSignUpActivity.this);
                finish();
                break;
            default:
                break;
        }
    }
}
