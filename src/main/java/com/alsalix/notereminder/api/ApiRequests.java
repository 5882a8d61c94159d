/*
 * Each call packs its form fields into ContentValues and passes them to send with a numeric
 * request type and the expected model class. send wraps them in a ModelDescriptor and runs a new
 * ApiTask. In ApiTask the type picks the endpoint and HTTP method through Endpoints, and the JSON
 * body is parsed into the model class, so a type, its field names and its model must change
 * together. Calls return at once, and results arrive only through the callback.
 */
package com.alsalix.notereminder.api;

import android.content.ContentValues;

import com.alsalix.chipsysdk.async.AsyncTaskRunner;
import com.alsalix.chipsysdk.async.ModelCallback;
import com.alsalix.chipsysdk.model.ModelDescriptor;
import com.alsalix.notereminder.model.NRBaseResModel;
import com.alsalix.notereminder.model.noteAdd.NRAllNotesResModel;
import com.alsalix.notereminder.model.noteAdd.NRNoteDeleteResModel;
import com.alsalix.notereminder.model.noteAdd.NRNoteResModel;
import com.alsalix.notereminder.model.reminderAdd.NRAllReminderResModel;
import com.alsalix.notereminder.model.reminderAdd.NRReminderDeleteResModel;
import com.alsalix.notereminder.model.reminderAdd.NRReminderResModel;
import com.alsalix.notereminder.model.signup.NRSignUpResModel;

/**
 * The app's server calls. Each one runs in the background and answers on the main thread through
 * its callback (see ApiTask).
 */
public class ApiRequests {

    public static void signUp(String email, String mobile, String password, ModelCallback callback) {
        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("mobile", mobile);
        values.put("password", password);
        send(102, NRSignUpResModel.class, values, callback);
    }

    /**
     * email holds the typed email or mobile number.
     */
    public static void signIn(String email, String password, ModelCallback callback) {
        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("password", password);
        // Sign-in reuses the sign-up model, so both responses must fit its fields.
        send(103, NRSignUpResModel.class, values, callback);
    }

    /**
     * Asks the server to mail a password reset code to this address.
     */
    public static void resendVerificationCode(String email, ModelCallback callback) {
        ContentValues values = new ContentValues();
        values.put("email", email);
        send(104, NRBaseResModel.class, values, callback);
    }

    /**
     * Checks a password reset code.
     */
    public static void sendVerificationCode(String code, ModelCallback callback) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        send(105, NRBaseResModel.class, values, callback);
    }

    public static void resetPassword(String code, String password, ModelCallback callback) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("password", password);
        // The answer is parsed into the sign-up model, as for signIn.
        send(106, NRSignUpResModel.class, values, callback);
    }

    public static void fetchAllNotes(ModelCallback callback) {
        // Fetches send no fields, but still pass an empty ContentValues rather than null.
        send(111, NRAllNotesResModel.class, new ContentValues(), callback);
    }

    public static void fetchAllReminders(ModelCallback callback) {
        send(112, NRAllReminderResModel.class, new ContentValues(), callback);
    }

    /**
     * A remoteId of "0" adds the note on the server, any other id updates it.
     */
    public static void addNote(String localId, String title, String description, String remoteId, String date,
                               ModelCallback callback) {
        // The test adds a note by posting these same keys directly with noteid=0, so a key renamed
        // here must match the server.
        ContentValues values = new ContentValues();
        values.put("localid", localId);
        values.put("noteid", remoteId);
        values.put("notetitle", title);
        values.put("notedescription", description);
        values.put("updateddate", date);
        send(107, NRNoteResModel.class, values, callback);
    }

    public static void deleteNote(String noteId, ModelCallback callback) {
        ContentValues values = new ContentValues();
        values.put("noteid", noteId);
        send(108, NRNoteDeleteResModel.class, values, callback);
    }

    /**
     * A remoteId of "0" adds the reminder on the server, any other id updates it.
     */
    public static void addReminder(String localId, String title, String description, String remoteId, String time,
                                   String date, String remindBefore, String repeat, ModelCallback callback) {
        // The keys mirror those the test posts for a reminder with reminderid=0. remindbefore and
        // reminderrepeat go out as the strings passed in.
        ContentValues values = new ContentValues();
        values.put("localid", localId);
        values.put("reminderid", remoteId);
        values.put("remindertitle", title);
        values.put("reminderdescription", description);
        values.put("reminderdate", date);
        values.put("remindertime", time);
        values.put("remindbefore", remindBefore);
        values.put("reminderrepeat", repeat);
        send(109, NRReminderResModel.class, values, callback);
    }

    public static void deleteReminder(String reminderId, ModelCallback callback) {
        ContentValues values = new ContentValues();
        values.put("reminderid", reminderId);
        send(110, NRReminderDeleteResModel.class, values, callback);
    }

    /**
     * Takes a raw Class because callers pass any model; ApiTask later treats it as Class<? extends
     * BaseModel>. Each call needs a new ApiTask, since an AsyncTask instance can execute only
     * once.
     */
    private static void send(int requestType, Class modelClass, ContentValues values, ModelCallback callback) {
        ModelDescriptor descriptor = new ModelDescriptor.Builder(requestType, modelClass)
                .setInsertValues(values)
                .build();
        AsyncTaskRunner.executeTask(new ApiTask(callback), new Object[]{descriptor});
    }
}
