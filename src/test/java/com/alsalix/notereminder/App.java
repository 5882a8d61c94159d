/*
 * Test helpers that boot the app in Robolectric against a local AppServer and a registered
 * CalendarProvider, then drive its screens by view id the way a user would. launch points the app
 * at the server through a system property and opens the launcher activity. open and next turn
 * intents into running activities, so a test follows navigation by chaining click and then next.
 * await pumps the main looper while network answers arrive on other threads, and call talks to the
 * same server directly to check what the app sent. The server and its mail buffer are static and
 * created once, when the class initialises.
 */
package com.alsalix.notereminder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;
import standin.CalendarProvider;

/** Starts the app as Android does, against the stand-ins, and drives it as a user would. */
public final class App {

    /** What the stand-in server printed: its reset-code mails. */
    public static final ByteArrayOutputStream mail = new ByteArrayOutputStream();
    /**
     * Built during class initialisation; startServer turns any constructor failure into an
     * IllegalStateException, so App cannot initialise and every test that touches it fails.
     */
    public static final AppServer server = startServer();
    /**
     * Counter for newAccount, so successive accounts in one class loader differ even when two
     * nanoTime readings happen to match.
     */
    private static int accounts;

    private static AppServer startServer() {
        try {
            // The mail PrintStream is created with autoflush on, so text the server prints reaches
            // the mail buffer without an explicit flush.
            return new AppServer(0, 3600000L, new PrintStream(mail, true));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The port is read back from the running server rather than fixed. The trailing slash lets
     * call append relative paths such as user/register directly.
     */
    private static String address() {
        return "http://127.0.0.1:" + server.port() + "/notereminder/app/";
    }

    /**
     * Points the app at the stand-in server, registers the calendar stand-in, grants what the screens
     * ask for, and opens the launcher activity.
     */
    public static Activity launch() {
        // each Robolectric sandbox has its own server, and this setting is the JVM's
        System.setProperty("notereminder.base_url", address());
        // The Application of the current Robolectric sandbox; its package manager supplies the
        // launch intent below.
        Application app = RuntimeEnvironment.getApplication();
        // the app leaves its cursors open; their leak traces would bury the test output
        dalvik.system.CloseGuard.setEnabled(false);
        // Registers CalendarProvider under the com.android.calendar authority, so the app's
        // calendar inserts and queries, and HomeTest's reads, all reach one provider.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // Granted up front because the reminder screens need both permissions. HomeTest later
        // revokes WRITE_CALENDAR to drive the denied path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The launcher intent names its component, which open needs in order to resolve the
        // activity class.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity open(Intent intent) {
        try {
            // The intent must name an explicit component. An implicit intent, such as a dial or
            // view intent, has no component to load, so those are read with getNextStartedActivity
            // instead.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the returned activity
            // has its views laid out and ready for clicks.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, opened; null when none was. */
    public static Activity next() {
        // getNextStartedActivity removes the oldest recorded start intent, so each recorded start
        // is returned only once. A second next after a single navigation gives null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Runs the main looper until the condition holds; requests answer from other threads. */
    public static void await(BooleanSupplier condition) {
        // Fifteen seconds of wall-clock time for the whole wait, not for each pass.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs whatever background threads posted to the main thread since the
            // last pass. This is how a server answer becomes UI or database state that the
            // condition can see.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that becomes true at the deadline still
            // passes. Only a still-false condition past the deadline fails, with the message timed
            // out.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                // A short pause gives the request threads time to answer, without spinning the
                // CPU.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so a button that is not
        // wired fails here. The idle afterwards runs the work the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        // Searching from the decor view also finds ids outside the content view, such as those in
        // a toolbar.
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog fragment shown under this tag, or null. */
    public static android.support.v4.app.DialogFragment dialog(Activity activity, String tag) {
        // The activity must be a support FragmentActivity, or the cast fails. findFragmentByTag
        // returns null when no fragment has that tag.
        return (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Adds a note through Home's add button and the note dialog (the NOTES tab must be showing). */
    public static void addNote(Activity home, String title, String description) {
        // click idles the looper, so the dialog fragment's show transaction has run before it is
        // looked up by tag.
        click(home, R.id.fabAdd);
        android.app.Dialog dialog = dialog(home, "NoteAddDialog").getDialog();
        ((TextView) dialog.findViewById(R.id.noteTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.noteDesc)).setText(description);
        // The idle after saving lets the save and the work it posts run before the caller inspects
        // the list.
        dialog.findViewById(R.id.fab_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh email address and mobile number for a new account. */
    public static String[] newAccount() {
        // The mobile number is 9 followed by nine zero-padded digits, so it is always ten digits
        // long. For example, if (nanoTime + 3) % 1000000000 is 1234567, the result is 9001234567.
        accounts++;
        return new String[]{"user" + accounts + "x" + System.nanoTime() % 100000 + "@mail.example",
                String.format("9%09d", (System.nanoTime() + accounts) % 1000000000L)};
    }

    /** Signs a new account up through the screens and returns Home. */
    public static Activity signUpToHome(String email, String mobile, String password) {
        // The launcher activity must show the sign-up link clicked below.
        Activity login = launch();
        click(login, R.id.btn_signupLayout);
        Activity signUp = next();
        type(signUp, R.id.email_address, email);
        type(signUp, R.id.mobile_number, mobile);
        type(signUp, R.id.password, password);
        type(signUp, R.id.retype_password, password);
        click(signUp, R.id.fab_signup);
        // The sign-up answer arrives from another thread, and the screen finishes once it is
        // accepted. Waiting for isFinishing makes sure Home's start intent is recorded before next
        // reads it.
        await(signUp::isFinishing);
        // The earlier next consumed the sign-up screen's intent, so this one returns Home.
        return next();
    }

    /** Calls the stand-in server as another device of the user would; the answer's JSON. */
    public static JSONObject call(String path, String form, String token) {
        try {
            // setDoOutput makes HttpURLConnection send a POST, so every call carries a form body,
            // even an empty one.
            HttpURLConnection connection = (HttpURLConnection) new URL(address() + path).openConnection();
            connection.setDoOutput(true);
            if (token != null) {
                // The token goes in a header named Authorizations, the same key that register
                // reads from the reply's session object.
                connection.setRequestProperty("Authorizations", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status, and that becomes an
            // IllegalStateException, so callers only ever receive the JSON of successful answers.
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers an account on the server; its token. */
    public static String register(String email, String mobile, String password) throws Exception {
        // A reply without session.Authorizations throws JSONException, which leaves through the
        // declared throws clause.
        return call("user/register", "email=" + email + "&mobile=" + mobile + "&password=" + password, null)
                .getJSONObject("session").getString("Authorizations");
    }
}
