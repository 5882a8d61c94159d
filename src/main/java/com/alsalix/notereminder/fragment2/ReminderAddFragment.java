/*
 * Shows a dialog for creating or editing one reminder, with title, description, date, time, a lead
 * time for the alert and a repeat choice. On save it writes a calendar event with an alert row
 * through the calendar provider and a row through ReminderDbHelper, then tells the host through
 * Callback. onViewCreated resolves the reminder id, initViews wires the views and opens the
 * database, and loadReminder fills the form when editing. The date and time pickers write into the
 * shared calendar field and the two text views. Pressing save runs validateInput, then
 * saveReminder, which fills the string fields that insertCalendarEvent or updateCalendarEvent read
 * next.
 */
package com.alsalix.notereminder.fragment2;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alsalix.notereminder.R;
import com.alsalix.notereminder.database.ReminderDbHelper;
import com.alsalix.notereminder.model.propertyModel.NRReminderPropertyModel;
import com.alsalix.notereminder.util.AppUtils;
import com.alsalix.notereminder.util.DebugLog;

import java.sql.SQLDataException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the click listener for the save, close, picker and summary views and as the listener for
 * both spinners; the spinner callbacks do nothing, so the chosen positions are read only when
 * saving.
 */
public class ReminderAddFragment extends ProgressFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so it is shared by every instance and holds today's date as written by the most
     * recent initViews call.
     */
    public static String currentDate = "";
    /**
     * Stays null when the attached context does not implement Callback.
     */
    Callback callback;
    LinearLayout combinedLayout, selectDateLayout;
    TextView dateText, timeText, combinedTimeDate, combinedBell;
    /**
     * Alert lead time in minutes, derived from the reminder spinner position by loadReminder and
     * again by saveReminder; position 5, for example, gives 60.
     */
    int reminderMinutes;
    EditText titleInput, descInput;
    public ReminderDbHelper database;
    /**
     * The two positions are kept as decimal strings, the form written to the database and parsed
     * back with Integer.parseInt in loadReminder.
     */
    String titleString, dateString, timeString, descString, minutesPosition, repeatPosition;
    Spinner reminderSpinner, repeatSpinner;
    ImageView fabSave2;
    /**
     * Null for a new reminder; otherwise the database id of the reminder being edited, which
     * updateCalendarEvent also uses to select the event and its alerts.
     */
    private Long reminderId;
    /**
     * amPmSuffix is set by the time picker, recurrenceRule is the RRULE value built in
     * saveReminder, and repeatType is the word shown in the edit summary.
     */
    String amPmSuffix = "", recurrenceRule = "", repeatType = "";
    /**
     * Holds the chosen date and time, starting at the moment the fragment is created, or at the
     * stored date and time of a reminder being edited.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public ReminderAddFragment() {

    }

    /**
     * Called at the end of saveReminder once the calendar and database writes have both been made.
     */
    public interface Callback {
        void onReminderSaved();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            this.callback = (Callback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nrreminderadd, container, false);
        // The transparent window background lets the layout's own background show through behind
        // the dialog content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A window accepts requestFeature only before its content is added, so this must stay in
        // onCreateView, ahead of the dialog being shown.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An id stored in the instance state under "_id" wins; the arguments are read only when
        // there is none.
        this.reminderId = savedInstanceState == null ? null : (Long) savedInstanceState.getSerializable("_id");
        if (this.reminderId == null) {
            Bundle args = getArguments();
            // Only arguments that hold an "_id" give a non-null id, and loadReminder then takes
            // the edit path. Otherwise it is a new reminder.
            this.reminderId = args != null && args.containsKey("_id")
                    ? args.getLong("_id")
                    : null;
        }

        DebugLog.log("ARGS ID:: " + this.reminderId);

        initViews(view);
    }

    /**
     * loadReminder runs last here because it writes into the views and spinners bound above.
     */
    private void initViews(View view) {
        titleInput = (EditText) view.findViewById(R.id.remTitle);
        descInput = (EditText) view.findViewById(R.id.remDesc);
        dateText = (TextView) view.findViewById(R.id.et_dateselect);
        timeText = (TextView) view.findViewById(R.id.et_timeselect);

        view.findViewById(R.id.fab_save).setOnClickListener(this);
        fabSave2 = (ImageView) view.findViewById(R.id.fab_save2);
        fabSave2.setOnClickListener(this);
        // This helper stays open for the fragment's view lifetime and is closed in onDestroyView;
        // load and save use their own short-lived helpers.
        database = new ReminderDbHelper(getActivity());
        try {
            database.open();
        } catch (SQLDataException e) {
            // A failed open is only logged; the field is still set, so onDestroyView calls close
            // on it either way.
            e.printStackTrace();
        }
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // No locale is given, so the default one is used; the pattern matches the one the date
        // picker writes.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        currentDate = sdfDate.format(date);
        reminderSpinner = (Spinner) view.findViewById(R.id.rem_spinner);
        // The order of entries in remainder_timings must match the position-to-minutes switches in
        // loadReminder and saveReminder.
        ArrayAdapter<CharSequence> reminderArrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.remainder_timings, R.layout.spinner_item);
        reminderArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reminderSpinner.setAdapter(reminderArrayAdapter);
        reminderSpinner.setOnItemSelectedListener(this);

        repeatSpinner = (Spinner) view.findViewById(R.id.rem_spinner_repeat);
        // The order of entries in repeat_timings must match the position switches for once, daily,
        // weekly, monthly and yearly.
        ArrayAdapter<CharSequence> repeatArrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.repeat_timings, R.layout.spinner_item);
        repeatArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repeatSpinner.setAdapter(repeatArrayAdapter);
        repeatSpinner.setOnItemSelectedListener(this);

        view.findViewById(R.id.et_dateselect).setOnClickListener(this);
        view.findViewById(R.id.et_timeselect).setOnClickListener(this);
        view.findViewById(R.id.conbined_timedate).setOnClickListener(this);
        view.findViewById(R.id.conbined_bell).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);

        combinedLayout = (LinearLayout) view.findViewById(R.id.combined_layout);
        selectDateLayout = (LinearLayout) view.findViewById(R.id.select_dateLayout);
        combinedTimeDate = (TextView) view.findViewById(R.id.conbined_timedate);
        combinedBell = (TextView) view.findViewById(R.id.conbined_bell);

        loadReminder();
    }

    /**
     * In edit mode it reads the stored row and fills the calendar, text fields, summary lines and
     * spinners; for a new reminder it shows the keyboard and opens the picker layout with its own
     * save button.
     */
    private void loadReminder() {
        if (this.reminderId != null) {
            ReminderDbHelper dbHelper = new ReminderDbHelper(getActivity());
            // Columns are read by index, so indexes 2 to 7 must stay date, time, title,
            // description, minutes position and repeat position.
            Cursor cursor = dbHelper.getReminder(this.reminderId);
            String date = cursor.getString(2);
            String time = cursor.getString(3);
            String title = cursor.getString(4);
            String desc = cursor.getString(5);
            String minutes = cursor.getString(6);
            String repeat = cursor.getString(7);
            cursor.close();
            dbHelper.close();
            // The event keeps its stored date and time unless the pickers change them.
            try {
                // The Locale.US pattern matches what the two picker listeners write; a stored time
                // "09:30 PM" sets hour 21, minute 30, and a parse failure leaves calendar at the
                // moment of creation.
                calendar.setTime(new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).parse(date + " " + time));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A stored value that is not a whole number makes parseInt throw NumberFormatException
            // here.
            int minutesPos = Integer.parseInt(minutes);
            int repeatPos = Integer.parseInt(repeat);

            // A position outside 0 to 4 leaves repeatType at its previous value, which starts as
            // an empty string.
            switch (repeatPos) {
                case 0:
                    repeatType = "once";
                    break;
                case 1:
                    repeatType = "daily";
                    break;
                case 2:
                    repeatType = "weekly";
                    break;
                case 3:
                    repeatType = "monthly";
                    break;
                case 4:
                    repeatType = "yearly";
                    break;
                default:
                    break;
            }

            String reminderText = "";
            // Positions 0 and 3 both give 10 minutes; position 1 gives 0 and an empty label, so
            // the summary then reads "remind  prior" with two spaces. Stored "6", for example,
            // gives 120 and "2 hours".
            switch (minutesPos) {
                case 0:
                    reminderMinutes = 10;
                    reminderText = "10 min";
                    break;
                case 1:
                    reminderMinutes = 0;
                    reminderText = "";
                    break;
                case 2:
                    reminderMinutes = 5;
                    reminderText = "5 min";
                    break;
                case 3:
                    reminderMinutes = 10;
                    reminderText = "10 min";
                    break;
                case 4:
                    reminderMinutes = 30;
                    reminderText = "30 min";
                    break;
                case 5:
                    reminderMinutes = 60;
                    reminderText = "1 hour";
                    break;
                case 6:
                    reminderMinutes = 120;
                    reminderText = "2 hours";
                    break;
                case 7:
                    reminderMinutes = 720;
                    reminderText = "12 hours";
                    break;
                case 8:
                    reminderMinutes = 1440;
                    reminderText = "1 day";
                    break;
                case 9:
                    reminderMinutes = 2880;
                    reminderText = "2 days";
                    break;
                default:
                    break;
            }

            dateText.setText(date);
            timeText.setText(time);
            titleInput.setText(title);
            descInput.setText(desc);

            // The summary puts the time before the date; minutes position 5 with repeat position 2
            // gives "remind 1 hour prior, repeat weekly".
            combinedTimeDate.setText(time + " " + date);
            combinedBell.setText("remind " + reminderText + " prior, repeat " + repeatType);
            // Restoring both selections makes saveReminder read back the stored positions unless
            // the user changes them.
            reminderSpinner.setSelection(minutesPos);
            repeatSpinner.setSelection(repeatPos);
        } else {
            // Without a stored reminder the collapsed summary is skipped and the pickers are shown
            // at once.
            AppUtils.showKeyboard(getActivity());
            combinedLayout.setVisibility(View.GONE);
            selectDateLayout.setVisibility(View.VISIBLE);
            fabSave2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both save buttons lead to validateInput; tapping either summary line expands the picker
        // layout just as a new reminder shows it.
        switch (view.getId()) {
            case R.id.fab_save:
            case R.id.fab_save2:
                validateInput();
                break;
            // Close the dialog
            case R.id.close:
                AppUtils.hideKeyboard(view, getActivity());
                dismiss();
                break;
            // To Expand Date and Time Dialog
            case R.id.conbined_timedate:
            case R.id.conbined_bell:
                AppUtils.hideKeyboard(view, getActivity());
                combinedLayout.setVisibility(View.GONE);
                selectDateLayout.setVisibility(View.VISIBLE);

                fabSave2.setVisibility(View.VISIBLE);
                break;
            case R.id.et_dateselect:
                AppUtils.hideKeyboard(view, getActivity());
                // Both pickers open on the value currently held in calendar, which starts at the
                // current moment, or at the stored date and time of a reminder being edited.
                new DatePickerDialog(getActivity(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.et_timeselect:
                AppUtils.hideKeyboard(view, getActivity());
                // With is24HourView false the picker shows 12-hour time but still reports an hour
                // from 0 to 23 to timeSetListener.
                new TimePickerDialog(getActivity(), timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: title and description must be non-blank, then the date and time texts
     * must no longer equal their select_date and select_time placeholder strings. In edit mode
     * both texts hold stored values, so only the two inputs can fail.
     */
    private void validateInput() {
        if (TextUtils.isEmpty(titleInput.getText().toString().trim()) || TextUtils.isEmpty(descInput.getText().toString().trim())) {
            Toast.makeText(getActivity(), getString(R.string.fields_not_empty), Toast.LENGTH_SHORT).show();
        } else if (dateText.getText().toString().trim().equals(getString(R.string.select_date))) {
            Toast.makeText(getActivity(), getString(R.string.select_date), Toast.LENGTH_SHORT).show();
        } else if (timeText.getText().toString().trim().equals(getString(R.string.select_time))) {
            Toast.makeText(getActivity(), getString(R.string.select_time), Toast.LENGTH_SHORT).show();
        } else {
            saveReminder();
        }
    }

    /**
     * It must fill the string fields before insertCalendarEvent or updateCalendarEvent runs, since
     * both read them. Without WRITE_CALENDAR it only asks for the permission, showing a rationale
     * dialog first when the system says to, and writes nothing, so the user has to press save
     * again once it is granted.
     */
    private void saveReminder() {
        // Get the title,message and time values from the input fields
        titleString = titleInput.getText().toString().trim();
        dateString = dateText.getText().toString().trim();
        timeString = timeText.getText().toString().trim();
        descString = descInput.getText().toString().trim();

        minutesPosition = String.valueOf(reminderSpinner.getSelectedItemPosition());

        // Uses the same position-to-minutes mapping as loadReminder; position 8, for example,
        // gives 1440.
        switch (Integer.parseInt(minutesPosition)) {
            case 0:
                reminderMinutes = 10;
                break;
            case 1:
                reminderMinutes = 0;
                break;
            case 2:
                reminderMinutes = 5;
                break;
            case 3:
                reminderMinutes = 10;
                break;
            case 4:
                reminderMinutes = 30;
                break;
            case 5:
                reminderMinutes = 60;
                break;
            case 6:
                reminderMinutes = 120;
                break;
            case 7:
                reminderMinutes = 720;
                break;
            case 8:
                reminderMinutes = 1440;
                break;
            case 9:
                reminderMinutes = 2880;
                break;
            default:
                break;
        }

        repeatPosition = String.valueOf(repeatSpinner.getSelectedItemPosition());
        // Position 0 leaves the rule empty, so the event does not repeat; a position outside 0 to
        // 4 keeps the previous rule.
        switch (Integer.parseInt(repeatPosition)) {
            case 0:
                recurrenceRule = "";
                break;
            case 1:
                recurrenceRule = "FREQ=DAILY;";
                break;
            case 2:
                recurrenceRule = "FREQ=WEEKLY";
                break;
            case 3:
                recurrenceRule = "FREQ=MONTHLY";
                break;
            case 4:
                recurrenceRule = "FREQ=YEARLY";
                break;
            default:
                break;
        }

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_CALENDAR)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.permission_required))
                        .setMessage(getString(R.string.permission_calendar))
                        .setNegativeButton("cancel", null)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Request code 2 asks for both read and write calendar access in
                                // one system prompt.
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 2);
                            }
                        })
                        .setCancelable(true)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 2);
            }
        } else {
            // The event id kept in the database row comes from this call; insertCalendarEvent asks
            // AppUtils.getNewEventId for its own id.
            long eventId = AppUtils.getNewEventId(getActivity().getContentResolver(), null);
            NRReminderPropertyModel propertyModel = new NRReminderPropertyModel(dateString, timeString, titleString, descString, eventId, minutesPosition, repeatPosition);
            ReminderDbHelper dbHelper = new ReminderDbHelper(getActivity());
            // The calendar write comes before the database write in both branches.
            if (reminderId == null) {
                insertCalendarEvent();
                //Enter data to the database
                dbHelper.insertReminder(propertyModel);
            } else {
                updateCalendarEvent();
                //Update data in the database
                dbHelper.updateReminder(reminderId, titleString, descString, dateString, timeString, minutesPosition, repeatPosition);
            }
            dbHelper.close();
            // Reached only on the granted-permission branch, after the dbHelper used for the write
            // has been closed.
            callback.onReminderSaved();
        }
    }

    /**
     * Writes title, description, start, end and repeat rule onto the event, then the lead time
     * onto its alerts, and dismisses the dialog. It checks the permission again and only requests
     * it when missing.
     */
    private void updateCalendarEvent() {
        ContentResolver cr = getActivity().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, titleString);
        values.put(CalendarContract.Events.DESCRIPTION, descString);
        // DTSTART comes from calendar, which holds the stored date and time unless the pickers
        // changed them.
        values.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());
        // The event lasts one hour: 60 * 60 * 1000 = 3,600,000 ms after DTSTART.
        values.put(CalendarContract.Events.DTEND, calendar.getTimeInMillis() + 60 * 60 * 1000);
        values.put(CalendarContract.Events.ALL_DAY, false);
        values.put(CalendarContract.Events.RRULE, recurrenceRule);
        // reminderId is always non-null here, since saveReminder calls this method only in edit
        // mode.
        String selWhere = CalendarContract.Events._ID + "=" + reminderId;

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_CALENDAR)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.permission_required))
                        .setMessage(getString(R.string.permission_calendar))
                        .setNegativeButton("cancel", null)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 2);
                            }
                        })
                        .setCancelable(true)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 2);
            }
        } else {
            // The event is matched by _ID equal to reminderId. A reminder downloaded at sign-in has
            // no event, so zero rows change nothing; more than one throws, and the reminder minutes
            // are then left as they were.
            int rows = cr.update(CalendarContract.Events.CONTENT_URI, values, selWhere, null);
            if (rows > 1) {
                throw new IllegalStateException("more than one row updated");
            } else {

                ContentValues newValues = new ContentValues();
                newValues.put(CalendarContract.Reminders.MINUTES, reminderMinutes);

                String selectReminder = "EVENT_ID=" + reminderId;
                // Every alert row of the event gets the new minutes; the alert method is left as
                // it was.
                cr.update(CalendarContract.Reminders.CONTENT_URI, newValues, selectReminder, null);

                // Dismissal happens before saveReminder goes on to write the database row and call
                // the callback.
                dismiss();
            }
        }
    }

    /**
     * The event is inserted with an explicit _ID taken from getNewEventId, so the alert row can
     * name that id without reading the returned Uri. It goes to calendar 1 and lasts one hour.
     */
    private void insertCalendarEvent() {
        long eventId = AppUtils.getNewEventId(getActivity().getContentResolver(), null);
        ContentResolver cr = getActivity().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());
        values.put(CalendarContract.Events.TITLE, titleString);
        values.put(CalendarContract.Events.DESCRIPTION, descString);
        // The calendar provider needs a time zone for events that are not all-day.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.RRULE, recurrenceRule);
        values.put(CalendarContract.Events.DTEND, calendar.getTimeInMillis() + 60 * 60 * 1000);
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        values.put(CalendarContract.Events._ID, eventId);
        final Uri eventsUri;
        // FROYO is API level 8; from that level on the events table lives under the
        // com.android.calendar authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            eventsUri = Uri.parse("content://com.android.calendar/events");
        } else {
            eventsUri = Uri.parse("content://calendar/events");
        }
        // saveReminder has already checked WRITE_CALENDAR before calling here; the check below
        // guards the alert row.
        cr.insert(eventsUri, values);

        // reminder insert
        ContentValues reminderValues = new ContentValues();
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // METHOD_ALERT with MINUTES fires that many minutes before DTSTART; 30, for example,
        // alerts half an hour before the start.
        reminderValues.put(CalendarContract.Reminders.MINUTES, reminderMinutes);

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_CALENDAR)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.permission_required))
                        .setMessage(getString(R.string.permission_calendar))
                        .setNegativeButton("cancel", null)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 2);
                            }
                        })
                        .setCancelable(true)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 2);
            }
        } else {
            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);

            // Dismissal follows the alert insert; saveReminder still writes the database row
            // afterwards.
            dismiss();
        }
    }

    /**
     * Sets hour and minute on calendar and leaves its date untouched, so date and time can be
     * picked in either order.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {

            // The suffix comes from the 24-hour value: 21:05 gives "09:05 PM" and 0:15 gives
            // "12:15 AM", since hh prints 12 for hour 0.
            if(hour >= 12) {
                amPmSuffix = " PM";
            } else {
                amPmSuffix = " AM";
            }

            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            updateTimeText();
        }

        private void updateTimeText() {
            String myFormat = "hh:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            // The result, such as "09:05 PM", matches the hh:mm a part that loadReminder parses.
            String formattedTime = sdf.format(calendar.getTime()) + amPmSuffix;
            timeText.setText(formattedTime);
        }
    };

    /**
     * monthOfYear is zero-based, the same as Calendar.MONTH, so it is passed through unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateText();
        }

        private void updateDateText() {
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            // dd/MM/yyyy with Locale.US matches the date part that loadReminder parses.
            dateText.setText(sdf.format(calendar.getTime()));
        }
    };

    /**
     * Both spinners' positions are read by saveReminder when saving instead of being tracked here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the helper opened in initViews.
        database.close();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, after super.onStart has shown the dialog, so the window is full width
        // and as tall as its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
