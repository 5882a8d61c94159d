/*
 * Drives the sign-up, sign-in, password reset and token renewal screens under Robolectric. It
 * checks the results in Session, the note and reminder databases, toasts and the error text of
 * input layouts. Each test makes its own accounts with App.newAccount, so no test depends on
 * server records left by another. Steps that wait on a request use await before asserting, while
 * checks made locally are asserted at once. goOffline swaps in null network info, which
 * AppUtils.isNetworkAvailable reads as no connection, so the screens take their offline paths.
 */
package com.alsalix.notereminder;

import static com.alsalix.notereminder.App.await;
import static com.alsalix.notereminder.App.click;
import static com.alsalix.notereminder.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alsalix.notereminder.activities.NRChangePassActivity;
import com.alsalix.notereminder.activities.NRHomeActivity;
import com.alsalix.notereminder.activities.NRLoginActivity;
import com.alsalix.notereminder.api.Session;
import com.alsalix.notereminder.database.MyNoteDbHelper;
import com.alsalix.notereminder.database.NoteDbHelper;
import com.alsalix.notereminder.database.ReminderDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the layout shows no error, which is what the await loops poll for.
     */
    private static CharSequence error(Activity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    /**
     * Returns the same screen, so a refused attempt can be retried on it.
     */
    private static Activity signIn(Activity login, String user, String password) {
        type(login, R.id.email_address, user);
        type(login, R.id.password, password);
        click(login, R.id.fab_signup);
        return login;
    }

    /**
     * The previous screen must finish first; App.next then gives the activity it started, which
     * must be the home screen.
     */
    private static Activity awaitHome(Activity from) {
        await(from::isFinishing);
        Activity home = App.next();
        assertEquals(NRHomeActivity.class, home.getClass());
        return home;
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void signUpStoresSessionMovesOldNotesAndOpensHome() throws Exception {
        // a note kept by the earlier version of the app, before accounts
        SQLiteDatabase old = new MyNoteDbHelper(app).getWritableDatabase();
        ContentValues note = new ContentValues();
        note.put("date", "01/02/2020");
        note.put("title", "Old note");
        note.put("body", "kept");
        old.insert("MyNote1", null, note);

        String[] account = App.newAccount();
        App.signUpToHome(account[0], account[1], "secret1");

        assertEquals(account[0], Session.getEmail());
        assertEquals(account[1], Session.getMobile());
        assertFalse(Session.getPassword().contains("secret1"));
        assertTrue(Session.isLoggedIn());
        Cursor notes = new NoteDbHelper(app).open().getAllNotes();
        assertTrue(notes.moveToFirst());
        assertEquals("Old note", notes.getString(notes.getColumnIndexOrThrow("title")));
        // MyNoteDbHelper must be empty afterwards, which shows the note was moved rather than
        // copied.
        assertEquals(0, new MyNoteDbHelper(app).open().getAllNotes().getCount());
    }

    @Test
    public void signInOnlineDownloadsTheAccountsNotesAndReminders() throws Exception {
        String[] account = App.newAccount();
        String token = App.register(account[0], account[1], "pw");
        // noteid=0 asks the server to add the note, as ApiRequests.addNote does; the keys are the
        // ones it sends.
        App.call("notes/add-notes", "localid=1&noteid=0&notetitle=Milk&notedescription=Buy&updateddate=03/04/2024", token);
        App.call("reminder/add-reminders", "localid=7&reminderid=0&remindertitle=Call&reminderdescription=Mum"
                + "&reminderdate=05/06/2026&remindertime=10:30 AM&remindbefore=2&reminderrepeat=1", token);

        // A wrong password first shows the server's refusal on the email layout, and the same
        // screen then signs in.
        Activity login = signIn(App.launch(), account[0], "wrong");
        await(() -> error(login, R.id.til_email) != null);
        assertEquals("Invalid UserName/Password", error(login, R.id.til_email).toString());

        signIn(login, account[0], "pw");
        FragmentActivity home = (FragmentActivity) awaitHome(login);
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        Cursor note = new NoteDbHelper(app).open().getAllNotes();
        assertTrue(note.moveToFirst());
        assertEquals("Milk", note.getString(note.getColumnIndexOrThrow("title")));
        // A serverid other than 0 shows that the downloaded note is linked to its server record.
        assertNotEquals("0", note.getString(note.getColumnIndexOrThrow("serverid")));
        Cursor reminder = new ReminderDbHelper(app).open().getAllReminders();
        assertTrue(reminder.moveToFirst());
        assertEquals("Call", reminder.getString(reminder.getColumnIndexOrThrow("title")));
        // The time is stored as sent, 10:30 AM.
        assertEquals("10:30 AM", reminder.getString(reminder.getColumnIndexOrThrow("time")));

        // a downloaded reminder has no calendar event; it can still be edited and saved
        ListView reminders = home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
        reminders.performItemClick(null, 0, reminders.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog edit = App.dialog(home, "NoteAddDialog").getDialog();
        edit.findViewById(R.id.fab_save).performClick();
        assertFalse(edit.isShowing());
    }

    @Test
    public void signInOfflineChecksTheCredentialsOfTheLastOnlineSignIn() throws Exception {
        String[] account = App.newAccount();
        App.register(account[0], account[1], "pw");
        awaitHome(signIn(App.launch(), account[0], "pw"));
        // No dialog may be left showing after the online sign-in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        goOffline();
        Activity login = signIn(App.launch(), account[1], "bad");
        assertEquals("Invalid UserName/Password", error(login, R.id.til_email).toString());
        awaitHome(signIn(login, account[1], "pw"));
    }

    @Test
    public void passwordResetByMailedCodeThenSignInWithTheNewPassword() throws Exception {
        String[] account = App.newAccount();
        App.register(account[0], account[1], "old");

        Activity login = App.launch();
        click(login, R.id.forgotPass);
        Activity forgot = App.next();
        click(forgot, R.id.send_reset_code);
        DialogFragment emailDialog = App.dialog(forgot, "");
        emailDialog.getDialog().<android.widget.EditText>findViewById(R.id.email_address).setText(account[0]);
        emailDialog.getDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> emailDialog.getDialog() == null || !emailDialog.getDialog().isShowing());
        assertEquals("Password reset code is sent successfully", ShadowToast.getTextOfLatestToast());
        String mail = App.mail.toString();
        // The code is whatever follows the last occurrence of the account's email plus ': ' in the
        // mail log, trimmed. If the log ends with that email, ': ' and 4821, the code is 4821.
        // lastIndexOf picks the newest mail to this account.
        String code = mail.substring(mail.lastIndexOf(account[0] + ": ") + account[0].length() + 2).trim();

        type(forgot, R.id.reset_code, code);
        click(forgot, R.id.fab_signup);
        await(forgot::isFinishing);
        Activity change = App.next();
        assertEquals(NRChangePassActivity.class, change.getClass());
        type(change, R.id.password, "new");
        type(change, R.id.repassword, "new");
        click(change, R.id.fab_signup);
        awaitHome(change);
        assertTrue(Session.checkPassword("new"));

        awaitHome(signIn(App.launch(), account[0], "new"));
    }

    @Test
    public void anExpiredTokenIsRenewedBeforeANoteCallAndARefusedOneOpensSignIn() throws Exception {
        String[] account = App.newAccount();
        Activity home = App.signUpToHome(account[0], account[1], "pw");
        String token = Session.getAuthorization();
        Session.setExpiryTime(0);

        App.addNote(home, "First", "renewed");
        NoteDbHelper notes = new NoteDbHelper(app);
        // The note leaves the unsynced list only when its request went through after the renewal.
        await(() -> notes.getUnsyncedNotes().getCount() == 0);
        assertNotEquals(token, Session.getAuthorization());

        Session.setExpiryTime(0);
        Session.setUpdateToken("refused");
        App.addNote(home, "Second", "refused");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity login = App.next();
        assertEquals(NRLoginActivity.class, login.getClass());
        assertTrue(login.getIntent().getBooleanExtra("session_expired", false));
        // Only the second note is unsynced, because its request was never sent.
        assertEquals(1, notes.getUnsyncedNotes().getCount());
    }

    @Test
    public void signInAndSignUpRefuseEmptyOrMismatchedFields() {
        Activity login = App.launch();
        click(login, R.id.fab_signup);
        assertEquals(app.getString(R.string.cannot_be_empty), error(login, R.id.til_email));
        type(login, R.id.email_address, "someone");
        click(login, R.id.fab_signup);
        assertEquals(app.getString(R.string.cannot_be_empty), error(login, R.id.til_pass));

        click(login, R.id.btn_signupLayout);
        Activity signUp = App.next();
        // Pairs each input with its layout, in the order the screen checks them. Each round clicks
        // with the next field still empty, expects that field's error, then fills it.
        int[][] fields = {{R.id.email_address, R.id.til_email}, {R.id.mobile_number, R.id.til_mobile},
                {R.id.password, R.id.til_pass}, {R.id.retype_password, R.id.til_repass}};
        for (int[] field : fields) {
            click(signUp, R.id.fab_signup);
            assertEquals(app.getString(R.string.cannot_be_empty), error(signUp, field[1]));
            type(signUp, field[0], "x");
        }
        // All four fields hold x. Changing the retyped password to y leaves only the mismatch,
        // which is reported on the password layout, and the password field is cleared.
        type(signUp, R.id.retype_password, "y");
        click(signUp, R.id.fab_signup);
        assertEquals(app.getString(R.string.pass_mismatch), error(signUp, R.id.til_pass));
        assertEquals("", App.text(signUp, R.id.password));
    }

    @Test
    public void signUpShowsEachRefusalOfTheServerOnItsField() throws Exception {
        String[] taken = App.newAccount();
        App.register(taken[0], taken[1], "pw");
        String[] fresh = App.newAccount();
        Activity login = App.launch();
        click(login, R.id.btn_signupLayout);
        Activity signUp = App.next();
        type(signUp, R.id.password, "pw");
        type(signUp, R.id.retype_password, "pw");
        // Each case gives the email, the mobile number and the expected message; "Email" in the
        // message picks the layout it must appear on. The upper-cased taken email expects the
        // server to match emails regardless of case.
        String[][] cases = {
                {"not-an-email", fresh[1], "Invalid Email format"},
                {fresh[0], "12345", "Invalid Number format"},
                {taken[0].toUpperCase(), fresh[1], "Email already registered"},
                {fresh[0], taken[1], "Number already registered"}};
        for (String[] c : cases) {
            type(signUp, R.id.email_address, c[0]);
            type(signUp, R.id.mobile_number, c[1]);
            click(signUp, R.id.fab_signup);
            int layout = c[2].contains("Email") ? R.id.til_email : R.id.til_mobile;
            await(() -> error(signUp, layout) != null);
            assertEquals(c[2], error(signUp, layout).toString());
        }
        // No refusal may close the sign-up screen.
        org.junit.Assert.assertFalse(signUp.isFinishing());
    }

    @Test
    public void resetScreensRefuseEmptyUnknownAndWrongInput() throws Exception {
        Activity login = App.launch();
        click(login, R.id.forgotPass);
        Activity forgot = App.next();
        click(forgot, R.id.fab_signup);
        assertEquals("Enter the password reset code", error(forgot, R.id.til_code));
        type(forgot, R.id.reset_code, "000");
        click(forgot, R.id.fab_signup);
        await(() -> error(forgot, R.id.til_code) != null);
        assertEquals("Invalid password reset code", error(forgot, R.id.til_code).toString());

        click(forgot, R.id.send_reset_code);
        DialogFragment emailDialog = App.dialog(forgot, "");
        emailDialog.getDialog().findViewById(R.id.btn_ok).performClick();
        TextInputLayout emailLayout = emailDialog.getDialog().findViewById(R.id.til_email);
        assertEquals(app.getString(R.string.cannot_be_empty), emailLayout.getError());
        emailDialog.getDialog().<android.widget.EditText>findViewById(R.id.email_address).setText("nobody@mail.example");
        emailDialog.getDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> emailLayout.getError() != null);
        assertEquals("This record is not found", emailLayout.getError().toString());

        // Opens the change-password screen directly with a code extra, skipping the reset code
        // check.
        Activity change = App.open(new android.content.Intent(app, NRChangePassActivity.class).putExtra("code", "1"));
        click(change, R.id.fab_signup);
        assertEquals(app.getString(R.string.cannot_be_empty), error(change, R.id.til_pass));
        type(change, R.id.password, "a");
        click(change, R.id.fab_signup);
        assertEquals(app.getString(R.string.cannot_be_empty), error(change, R.id.til_repass));
        type(change, R.id.repassword, "b");
        click(change, R.id.fab_signup);
        assertEquals(app.getString(R.string.pass_mismatch), error(change, R.id.til_pass));
    }

    @Test
    public void errorDialogsWhenTheServerCannotBeReachedOrTheNetworkIsDown() {
        Activity unreachable = App.launch();
        // Port 1 on the loopback address is expected to refuse the connection, so the sign-in
        // request fails and the server-not-accessible dialog appears. The property is set after
        // the screen launches and before the sign-in click.
        System.setProperty("notereminder.base_url", "http://127.0.0.1:1/notereminder/app/");
        signIn(unreachable, "someone@mail.example", "pw");
        await(() -> App.dialog(unreachable, "ErrorDialog") != null);
        assertEquals(app.getString(R.string.err_server_not_accessible),
                App.text(App.dialog(unreachable, "ErrorDialog").getDialog().getWindow().getDecorView(), R.id.txt_title));

        goOffline();
        Activity login = signIn(App.launch(), "someone@mail.example", "pw");
        // Offline, the network error dialog comes without any request, so idling the main looper
        // is enough.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment network = App.dialog(login, "ErrorDialog");
        assertEquals(app.getString(R.string.network_error),
                App.text(network.getDialog().getWindow().getDecorView(), R.id.txt_title));
        // The dialog's positive button opens the system settings screen.
        network.getDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(android.provider.Settings.ACTION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
