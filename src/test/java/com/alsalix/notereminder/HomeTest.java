/*
 * Robolectric tests for Home and its two list tabs. Each test signs up a fresh account through the
 * screens, then adds, edits and deletes notes and reminders. It checks that three places agree:
 * the list views, the app's SQLite helpers, and the server, queried through App.call with the
 * session token. Reminders also write an event and an alarm row into the calendar provider, which
 * calendar reads back. Sync runs off the main thread, so tests wait with App.await on unsynced or
 * queued-deletion counts before asserting on the server. Fragment index 0 is the NOTES tab and
 * index 1 the REMINDER tab.
 */
package com.alsalix.notereminder;

import static com.alsalix.notereminder.App.await;
import static com.alsalix.notereminder.App.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsalix.notereminder.activities.NRAboutAlsalixActivity;
import com.alsalix.notereminder.activities.NRAboutUsActivity;
import com.alsalix.notereminder.activities.NRContactUsActivity;
import com.alsalix.notereminder.api.Session;
import com.alsalix.notereminder.database.NoteDbHelper;
import com.alsalix.notereminder.database.NoteDeleteDbHelper;
import com.alsalix.notereminder.database.ReminderDbHelper;
import com.alsalix.notereminder.database.ReminderDeleteDbHelper;
import com.alsalix.notereminder.fragment.NoteListFragment;
import com.alsalix.notereminder.fragment.ReminderListFragment;
import com.alsalix.notereminder.model.propertyModel.NRNotesPropertyModel;
import com.alsalix.notereminder.model.propertyModel.NRReminderPropertyModel;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, notes and reminders with their server sync and the device calendar. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A new account per call keeps one test's server items out of another test's lists. Only the
     * password is shared.
     */
    private static FragmentActivity home() {
        String[] account = App.newAccount();
        return (FragmentActivity) App.signUpToHome(account[0], account[1], "pw");
    }

    private static Dialog dialog(FragmentActivity home, String tag) {
        return App.dialog(home, tag).getDialog();
    }

    /**
     * Reads the list of the fragment at that index in the support fragment manager, which assumes
     * the two tab fragments are the first ones added.
     */
    private static ListView list(FragmentActivity home, int tab) {
        return home.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.listView);
    }

    /**
     * Selecting the tab and idling switches the visible page. That page decides whether fabAdd
     * opens the note dialog or the reminder dialog.
     */
    private static void showTab(FragmentActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account's items on the server: "note" or "reminder". */
    private static JSONArray onServer(String kind) {
        // There is one endpoint per kind, and the reply's array under data has the same name as
        // kind.
        String path = kind.equals("note") ? "notes/get-notes" : "reminder/get-reminders";
        try {
            // Session.getAuthorization is the token the app stored at sign-up, so this reads the
            // same account the screens use.
            return App.call(path, "", Session.getAuthorization()).getJSONObject("data").getJSONArray(kind);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Long-presses a row and picks Delete in its context menu. */
    private static void longPressDelete(ListView list, int position) {
        // The long press opens the context menu as a dialog, and entry 0 is taken to be Delete.
        list.getChildAt(position).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking through the menu's ListView delivers the item selection, and the idle then runs
        // the delete.
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Cursor calendar(String table) {
        // Reads every row of one table under the calendar authority that App.launch registered.
        return app.getContentResolver().query(Uri.parse("content://com.android.calendar/" + table), null, null, null, null);
    }

    /** Opens the reminder dialog on the REMINDER tab and fills it; the date and time only when given. */
    private static Dialog fillReminder(FragmentActivity home, String title, String description, int[] when, int before, int repeat) {
        // when holds the year, zero-based month, day, hour of day and minute, in the order the
        // pickers take them.
        showTab(home, 1);
        click(home, R.id.fabAdd);
        Dialog dialog = dialog(home, "ReminderAddDialog");
        ((TextView) dialog.findViewById(R.id.remTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.remDesc)).setText(description);
        if (when != null) {
            dialog.findViewById(R.id.et_dateselect).performClick();
            // The date field opens a DatePickerDialog. Setting it and pressing the positive button
            // fires the app's listener, which fills the field. The time field works the same way.
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(when[0], when[1], when[2]);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            dialog.findViewById(R.id.et_timeselect).performClick();
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(when[3], when[4]);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ((Spinner) dialog.findViewById(R.id.rem_spinner)).setSelection(before);
        ((Spinner) dialog.findViewById(R.id.rem_spinner_repeat)).setSelection(repeat);
        // Runs the spinner selection callbacks before the caller saves.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void homeTabsAddButtonMenuBannerAndBack() {
        FragmentActivity home = home();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals("NOTES", tabs.getTabAt(0).getText().toString());
        assertEquals("REMINDER", tabs.getTabAt(1).getText().toString());
        for (int tab = 0; tab < 2; tab++) {
            // Each tab fragment has its own adView, which reads Ad in these tests.
            TextView banner = home.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.adView);
            assertEquals("Ad", banner.getText().toString());
        }

        click(home, R.id.fabAdd);
        assertTrue(dialog(home, "NoteAddDialog").isShowing());
        dialog(home, "NoteAddDialog").findViewById(R.id.close).performClick();
        showTab(home, 1);
        click(home, R.id.fabAdd);
        assertTrue(dialog(home, "ReminderAddDialog").isShowing());
        dialog(home, "ReminderAddDialog").findViewById(R.id.close).performClick();

        // Menu items paired by position with the screen each must open.
        int[] items = {R.id.action_alsalix, R.id.action_contact, R.id.action_about};
        Class<?>[] screens = {NRAboutAlsalixActivity.class, NRContactUsActivity.class, NRAboutUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            // App.next opens the recorded intent, so the class check proves which activity was
            // started.
            assertEquals(screens[i], App.next().getClass());
        }

        // Back works as a double press: the first only shows a toast and keeps Home open, and the
        // second finishes it.
        home.onBackPressed();
        assertEquals("Tap Again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void notesAreAddedEditedAndDeletedHereAndOnTheServer() throws Exception {
        FragmentActivity home = home();
        NoteDbHelper notes = new NoteDbHelper(app);
        click(home, R.id.fabAdd);
        // Saving an empty dialog is refused with a toast and leaves the dialog open, so the same
        // tag still finds it for close.
        dialog(home, "NoteAddDialog").findViewById(R.id.fab_save).performClick();
        assertEquals("Fields cannot be empty", ShadowToast.getTextOfLatestToast());
        dialog(home, "NoteAddDialog").findViewById(R.id.close).performClick();

        App.addNote(home, "Milk", "Buy two");
        // Sync is done once NoteDbHelper has no unsynced notes, and only then is the server
        // checked.
        await(() -> notes.getUnsyncedNotes().getCount() == 0);
        ListView list = list(home, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Milk", App.text(list.getChildAt(0), R.id.notesTitle));
        assertTrue(App.text(list.getChildAt(0), R.id.dateTime).startsWith("Last updated: "));
        assertEquals("Buy two", onServer("note").getJSONObject(0).getString("notedescription"));

        // Clicking a row reopens NoteAddDialog in edit mode, filled with that row's values.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = dialog(home, "NoteAddDialog");
        assertEquals("Milk", ((TextView) edit.findViewById(R.id.noteTitle)).getText().toString());
        ((TextView) edit.findViewById(R.id.noteTitle)).setText("Oat milk");
        edit.findViewById(R.id.fab_save).performClick();
        await(() -> notes.getUnsyncedNotes().getCount() == 0);
        assertEquals("Oat milk", App.text(list(home, 0).getChildAt(0), R.id.notesTitle));
        JSONArray server = onServer("note");
        // The server still holds one note, so the edit updated the existing server row instead of
        // adding another.
        assertEquals(1, server.length());
        assertEquals("Oat milk", server.getJSONObject(0).getString("notetitle"));

        // The delete removes the row from the list at once and queues it in NoteDeleteDbHelper.
        // The queue empties once the server has deleted the note.
        longPressDelete(list(home, 0), 0);
        assertEquals(0, list(home, 0).getAdapter().getCount());
        NoteDeleteDbHelper queue = new NoteDeleteDbHelper(app).open();
        await(() -> queue.getAllDeletedNotes().getCount() == 0);
        assertEquals(0, onServer("note").length());
    }

    @Test
    public void remindersAreAddedEditedAndDeletedInTheCalendarHereAndOnTheServer() throws Exception {
        FragmentActivity home = home();
        ReminderDbHelper reminders = new ReminderDbHelper(app);
        // Example: 5 March 2027 (month index 2) at 14:30, remind-before position 5, repeat
        // position 2.
        Dialog add = fillReminder(home, "Dentist", "Check-up", new int[]{2027, 2, 5, 14, 30}, 5, 2);
        // The fields show dd/MM/yyyy and 12-hour time, so month index 2 appears as 03 and hour 14
        // as 02 PM.
        assertEquals("05/03/2027", App.text(add.getWindow().getDecorView(), R.id.et_dateselect));
        assertEquals("02:30 PM", App.text(add.getWindow().getDecorView(), R.id.et_timeselect));
        add.findViewById(R.id.fab_save2).performClick();
        await(() -> reminders.getUnsyncedReminders().getCount() == 0);

        // The first event row is taken to be this reminder's.
        Cursor event = calendar("events");
        assertTrue(event.moveToFirst());
        // The event id links the calendar alarm, the local reminder row and the list item's id, as
        // the later lookups and the item click show.
        long eventId = event.getLong(event.getColumnIndexOrThrow("_id"));
        assertEquals("Dentist", event.getString(event.getColumnIndexOrThrow("title")));
        assertEquals("Check-up", event.getString(event.getColumnIndexOrThrow("description")));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getLong(event.getColumnIndexOrThrow("dtstart")));
        assertEquals(2027, start.get(Calendar.YEAR));
        assertEquals(2, start.get(Calendar.MONTH));
        assertEquals(14, start.get(Calendar.HOUR_OF_DAY));
        // The event lasts one hour: dtend is dtstart plus 3600000 ms.
        assertEquals(3600000, event.getLong(event.getColumnIndexOrThrow("dtend")) - start.getTimeInMillis());
        // Repeat position 2 gives the weekly rule, and remind-before position 5 gives 60 alarm
        // minutes.
        assertEquals("FREQ=WEEKLY", event.getString(event.getColumnIndexOrThrow("rrule")));
        Cursor alarm = calendar("reminders");
        assertTrue(alarm.moveToFirst());
        assertEquals(eventId, alarm.getLong(alarm.getColumnIndexOrThrow("event_id")));
        assertEquals(60, alarm.getInt(alarm.getColumnIndexOrThrow("minutes")));
        // Column 4 of the local reminder row holds the title.
        assertEquals("Dentist", reminders.getReminder(eventId).getString(4));
        ListView list = list(home, 1);
        assertEquals("02:30 PM", App.text(list.getChildAt(0), R.id.dateTime));
        assertEquals("Weekly", App.text(list.getChildAt(0), R.id.dateTimeRepeat));
        JSONObject server = onServer("reminder").getJSONObject(0);
        // The server keeps the date text and the remind-before position (5), not the alarm
        // minutes.
        assertEquals("05/03/2027", server.getString("reminderdate"));
        assertEquals("5", server.getString("remindbefore"));

        // Clicking the item with its event id opens the edit dialog, which uses the NoteAddDialog
        // tag.
        list.performItemClick(list.getChildAt(0), 0, eventId);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = dialog(home, "NoteAddDialog");
        // Edit mode shows the time and date together, plus a sentence built from both spinners:
        // position 5 reads as 1 hour prior, position 2 as weekly.
        assertEquals("02:30 PM 05/03/2027", App.text(edit.getWindow().getDecorView(), R.id.conbined_timedate));
        assertEquals("remind 1 hour prior, repeat weekly", App.text(edit.getWindow().getDecorView(), R.id.conbined_bell));
        ((TextView) edit.findViewById(R.id.remTitle)).setText("Dentist at 3");
        ((Spinner) edit.findViewById(R.id.rem_spinner)).setSelection(8);
        edit.findViewById(R.id.fab_save).performClick();
        await(() -> reminders.getUnsyncedReminders().getCount() == 0);
        Cursor edited = calendar("events");
        edited.moveToFirst();
        assertEquals("Dentist at 3", edited.getString(edited.getColumnIndexOrThrow("title")));
        // Compared in whole minutes (milliseconds divided by 60000), so the check fails only if
        // the start moved by a minute or more.
        assertEquals(start.getTimeInMillis() / 60000, edited.getLong(edited.getColumnIndexOrThrow("dtstart")) / 60000);
        Cursor editedAlarm = calendar("reminders");
        editedAlarm.moveToFirst();
        assertEquals(1440, editedAlarm.getInt(editedAlarm.getColumnIndexOrThrow("minutes")));
        assertEquals("Dentist at 3", onServer("reminder").getJSONObject(0).getString("remindertitle"));

        // The delete clears the calendar event, its alarm and the local row at once. The server
        // catches up later, hence the await.
        longPressDelete(list(home, 1), 0);
        assertEquals(0, calendar("events").getCount());
        assertEquals(0, calendar("reminders").getCount());
        assertEquals(0, reminders.getReminder(eventId).getCount());
        await(() -> onServer("reminder").length() == 0);
    }

    @Test
    public void reminderValidationAsksForFieldsThenDateThenTime() {
        FragmentActivity home = home();
        // An empty dialog: no date or time, and both spinners at position 0.
        Dialog dialog = fillReminder(home, "", "", null, 0, 0);
        String[] messages = {app.getString(R.string.fields_not_empty), app.getString(R.string.select_date),
                app.getString(R.string.select_time)};
        // Each press reports the first missing item, in the order fields, date, time. After each
        // press the fields are filled, so the next press gets past that check.
        for (String message : messages) {
            dialog.findViewById(R.id.fab_save2).performClick();
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            ((TextView) dialog.findViewById(R.id.remTitle)).setText("t");
            ((TextView) dialog.findViewById(R.id.remDesc)).setText("d");
            // The date is set directly as text and the time never is, so the third press stops at
            // select_time.
            if (message.equals(app.getString(R.string.select_date))) {
                ((TextView) dialog.findViewById(R.id.et_dateselect)).setText("01/01/2027");
            }
        }
        // None of the refused saves wrote an event.
        assertEquals(0, calendar("events").getCount());
    }

    @Test
    public void withoutCalendarPermissionItIsAskedForAndNothingIsSaved() throws Exception {
        FragmentActivity home = home();
        // Revoking after sign-up means only the reminder save meets the missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        fillReminder(home, "t", "d", new int[]{2027, 0, 1, 9, 0}, 0, 0).findViewById(R.id.fab_save2).performClick();
        // The save requests WRITE_CALENDAR and stops, leaving no event and no local reminder.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, calendar("events").getCount());
        assertEquals(0, new ReminderDbHelper(app).open().getAllReminders().getCount());
    }

    @Test
    public void remindBeforeAndRepeatSpinnersMapToAlarmMinutesAndRecurrenceRules() {
        FragmentActivity home = home();
        // Alarm minutes for remind-before positions 0 to 9. Position 0 gives 10, the same as
        // position 3.
        int[] minutes = {10, 0, 5, 10, 30, 60, 120, 720, 1440, 2880};
        // Rules for repeat positions 0 to 4. Position 0 leaves rrule empty, and only position 1
        // ends with a semicolon.
        String[] rules = {"", "FREQ=DAILY;", "FREQ=WEEKLY", "FREQ=MONTHLY", "FREQ=YEARLY"};
        for (int i = 0; i < minutes.length; i++) {
            // Repeat cycles through the five rules with i % 5. For example, i = 7 uses repeat
            // position 2 and expects FREQ=WEEKLY with 720 alarm minutes.
            fillReminder(home, "r" + i, "d", new int[]{2027, 0, 1, 9, 0}, i, i % rules.length)
                    .findViewById(R.id.fab_save2).performClick();
            // Events get ids 1, 2 and so on in save order, so iteration i looks up id i + 1. This
            // holds only while the calendar tables start empty in this test.
            Cursor alarm = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null,
                    "event_id=" + (i + 1), null, null);
            assertTrue(alarm.moveToFirst());
            assertEquals(minutes[i], alarm.getInt(alarm.getColumnIndexOrThrow("minutes")));
            Cursor event = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, "_id=" + (i + 1), null, null);
            assertTrue(event.moveToFirst());
            assertEquals(rules[i % rules.length], event.getString(event.getColumnIndexOrThrow("rrule")));
        }
    }

    @Test
    public void queuedDeletionsLeaveTheQueueOnlyWhenTheServerConfirms() throws Exception {
        FragmentActivity home = home();
        App.addNote(home, "Keep", "until confirmed");
        NoteDbHelper notes = new NoteDbHelper(app);
        await(() -> notes.getUnsyncedNotes().getCount() == 0);

        // Clearing the active network makes the app treat the device as offline.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // While offline the delete only queues, so the queue holds one row and the note is still
        // on the server.
        longPressDelete(list(home, 0), 0);
        NoteDeleteDbHelper queue = new NoteDeleteDbHelper(app).open();
        assertEquals(1, queue.getAllDeletedNotes().getCount());
        assertEquals(1, onServer("note").length());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // This row's id is unknown to the server, which refuses it. Only the real note's deletion
        // is confirmed and leaves the queue.
        queue.insertDeletedNote(0, "unknown-on-server"); // sent after the note's row ("1" sorts first)
        ((NoteListFragment) home.getSupportFragmentManager().getFragments().get(0)).refreshList();
        // Waits until the real deletion has gone through: one queued row left and no note on the
        // server.
        await(() -> queue.getAllDeletedNotes().getCount() == 1 && onServer("note").length() == 0);
        // Keeps running the looper for another half second, so a late removal of the refused row
        // would still be caught.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        Cursor refused = queue.getAllDeletedNotes();
        assertTrue(refused.moveToFirst());
        assertEquals("unknown-on-server", refused.getString(refused.getColumnIndexOrThrow("serverid")));
    }

    @Test
    public void refusedUploadsAndDeletionsWaitForTheNextRefreshInsteadOfBeingResentAtOnce() throws Exception {
        FragmentActivity home = home();
        // an edited note, an edited reminder and a queued deletion whose ids the server does not know
        // (each store is read before and after it inserts)
        NoteDbHelper notes = new NoteDbHelper(app).open();
        assertEquals(0, notes.getUnsyncedNotes().getCount());
        // Inserted as already synced with server id 4242, which the server does not hold. The edit
        // then marks it unsynced, so the next refresh uploads it and is refused.
        notes.insertSyncedNote(new NRNotesPropertyModel("01/01/2027", "n", "d", "4242"));
        Cursor note = notes.getAllNotes();
        assertTrue(note.moveToFirst());
        notes.updateNote(note.getLong(0), "n", "edited", "02/01/2027");
        ReminderDbHelper reminders = new ReminderDbHelper(app).open();
        assertEquals(0, reminders.getReminder(4242).getCount());
        // A reminder with event id 4242, inserted as synced and then edited so it becomes
        // unsynced.
        reminders.insertSyncedReminder(new NRReminderPropertyModel("01/01/2027", "09:00 AM", "r", "d", 4242L, "0", "0"));
        assertEquals(1, reminders.getAllReminders().getCount());
        reminders.updateReminder(4242, "r", "edited", "01/01/2027", "09:00 AM", "0", "0");
        // A queued reminder deletion for id 4243, which is also unknown to the server.
        new ReminderDeleteDbHelper(app).open().insertDeletedReminder(4243, "4243");

        ((NoteListFragment) home.getSupportFragmentManager().getFragments().get(0)).refreshList();
        ((ReminderListFragment) home.getSupportFragmentManager().getFragments().get(1)).refreshList();
        // Runs the looper for a full second so all the refusals are handled.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        Thread.sleep(300); // a chain that sent the refused row again would have its answer waiting by now
        // An idle looper after the sleep means no further request callback is waiting to run.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // Each refused item is still stored, once, waiting for the next refresh.
        assertEquals(1, notes.getUnsyncedNotes().getCount());
        assertEquals(1, reminders.getUnsyncedReminders().getCount());
        assertEquals(1, new ReminderDeleteDbHelper(app).open().getAllDeletedReminders().getCount());
    }
}
