/*
 * Shows the locally stored reminders in a list and keeps the server in step with local changes.
 * Once the view exists, initViews opens the reminder store and the deletion queue, wires clicks
 * and the context menu, and calls refreshList. refreshList rebinds the list and starts two chains:
 * one uploads unsynced reminders one at a time, and the other sends queued server deletions one at
 * a time. Each chain advances only from a successful network callback. Deleting a reminder first
 * requires calendar permission; it then removes the calendar event that shares the reminder's row
 * id, deletes the local row, queues the server id when there is one, and refreshes.
 */
package com.alsalix.notereminder.fragment;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsalix.chipsysdk.async.ModelCallback;
import com.alsalix.chipsysdk.model.BaseModel;
import com.alsalix.notereminder.R;
import com.alsalix.notereminder.adapter.RemindersCursorAdapter;
import com.alsalix.notereminder.api.ApiRequests;
import com.alsalix.notereminder.database.ReminderDbHelper;
import com.alsalix.notereminder.database.ReminderDeleteDbHelper;
import com.alsalix.notereminder.util.AppUtils;
import com.alsalix.notereminder.util.DebugLog;
import com.alsalix.notereminder.model.reminderAdd.NRReminderDeleteResModel;
import com.alsalix.notereminder.model.reminderAdd.NRReminderResModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.sql.SQLDataException;

public class ReminderListFragment extends Fragment
{

    /**
     * Assigned in initViews; refreshList and the context menu depend on it.
     */
    ListView listView;
    /**
     * Stays null unless the host activity implements ReminderClickListener.
     */
    ReminderClickListener reminderListener;

    /**
     * Implemented by the host activity to learn which reminder row was tapped, identified by its
     * local row id.
     */
    public interface ReminderClickListener
    {
        void onReminderClick(long id);
    }

    /**
     * Local reminders with their sync state; opened in initViews and closed in onDestroyView.
     */
    public ReminderDbHelper reminderStore;
    /**
     * Queue of server ids whose reminders were deleted locally but not yet on the server.
     */
    public ReminderDeleteDbHelper deletedReminderStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_nrreminder, container, false);
    }

    public void refreshList()
    {
        // Each call opens a new cursor, which the adapter keeps open while it is bound.
        Cursor cursor = reminderStore.getAllReminders();
        RemindersCursorAdapter adapter = new RemindersCursorAdapter(getActivity(), cursor);
        // Closes the cursor of the adapter being replaced; on the first call there is none.
        if (listView.getAdapter() != null) ((RemindersCursorAdapter) listView.getAdapter()).getCursor().close();
        listView.setAdapter(adapter);
        // Every refresh restarts both sync chains, including after a delete from the context menu.
        uploadNextReminder();
        syncDeletedReminders();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof ReminderListFragment.ReminderClickListener)
            reminderListener = (ReminderListFragment.ReminderClickListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs getView(), which only returns the layout from this point on.
        initViews();
    }

    private void initViews()
    {
        listView = (ListView) getView().findViewById(R.id.listView);
        // The empty view reuses the emptyNotes id, so the reminder layout must contain a view with
        // that id.
        listView.setEmptyView(getView().findViewById(R.id.emptyNotes));

        reminderStore = new ReminderDbHelper(getActivity());
        deletedReminderStore = new ReminderDeleteDbHelper(getActivity());
        try
        {
            // A SQLDataException is only printed; if the first open throws, the deletion queue is
            // not opened.
            reminderStore.open();
            deletedReminderStore.open();
        } catch (SQLDataException e)
        {
            e.printStackTrace();
        }

        // Enables the menu from onCreateContextMenu, whose item id 61 is handled in
        // onContextItemSelected.
        registerForContextMenu(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                DebugLog.logWithTag("ITEM ID:: ", "" + id);

                // id is the adapter's row id for the tapped reminder, the same value used for the
                // calendar event and the stores on delete.
                reminderListener.onReminderClick(id);
            }
        });

        // Runs only after both stores are opened above.
        refreshList();

        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = (AdView) getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    // Sends the first pending server-side deletion; the callback continues with the next one.
    private void syncDeletedReminders()
    {
        // Without a network connection nothing is sent; queued rows wait for a later refresh.
        if (AppUtils.isNetworkAvailable(getActivity()))
        {
            Cursor cursor = deletedReminderStore.getAllDeletedReminders();
            if (cursor != null && cursor.moveToFirst())
            {
                // The break ends the loop after the first row, so one delete request is in flight
                // at a time; the callback sends the next.
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    String sRemoteReminderID = cursor.getString(cursor.getColumnIndexOrThrow("serverid"));
                    deleteReminderOnServer(sRemoteReminderID);
                    break;
                }
            }
            // The server id was already copied out, so the cursor can close before the request
            // completes.
            cursor.close();
        }
    }

    private void deleteReminderOnServer(String sRemoteReminderID)
    {
        ModelCallback callback = new ModelCallback()
        {
            @Override
            public void onResponse(BaseModel response, int requestCode, int errorCode)
            {
                // A null view means onDestroyView has closed the stores, so the response is
                // dropped.
                if (getView() != null)
                    if (errorCode == 0)
                    {
                        NRReminderDeleteResModel reminderMngResModel = (NRReminderDeleteResModel) response;
                        if (reminderMngResModel.getStatus().getCode() == 0)
                        {
                            // Removes the queue row by the reminder id the server returns, then
                            // re-queries for the next one. On an error or nonzero status, the row
                            // stays and the chain stops until the next refresh.
                            deletedReminderStore.deleteByServerId(reminderMngResModel.getData().getReminderid());
                            syncDeletedReminders();
                        }
                    }
            }
        };

        ApiRequests.deleteReminder(sRemoteReminderID, callback);
    }

    /**
     * Every field is passed through as a String, exactly as read from the cursor in
     * uploadNextReminder; the local id comes back from the server as localid.
     */
    private void uploadReminder(final String sLocalReminderID, String sSubject, String sMessage, String sRemoteReminderID, String sTime, String sDate, String sRemPos, String sRepeatPos)
    {
        ModelCallback callback = new ModelCallback()
        {
            @Override
            public void onResponse(BaseModel response, int requestCode, int errorCode)
            {
                if (getView() != null)
                    if (errorCode == 0)
                    {
                        NRReminderResModel reminderMngResModel = (NRReminderResModel) response;
                        if (reminderMngResModel.getStatus().getCode() == 0)
                        {
                            // "insert" stores the server reminder id along with the synced mark,
                            // and "update" only marks the row synced. Any other action marks
                            // nothing and ends the chain, as any other status code does, so the
                            // reminder waits for the next refresh.
                            if (reminderMngResModel.getData().getAction().equals("insert"))
                                reminderStore.markSynced(Long.parseLong(reminderMngResModel.getData().getLocalid().trim()), reminderMngResModel.getData().getReminderid());
                            else if (reminderMngResModel.getData().getAction().equals("update"))
                                reminderStore.markReminderSynced(Long.parseLong(reminderMngResModel.getData().getLocalid().trim()));
                            else
                                return;

                            // Re-queries the unsynced reminders instead of holding a cursor open
                            // across the network call.
                            uploadNextReminder();
                        }
                    }
            }
        };

        ApiRequests.addReminder(sLocalReminderID, sSubject, sMessage, sRemoteReminderID, sTime, sDate, sRemPos, sRepeatPos, callback);
    }

    // Uploads the first unsynced reminder; the callback continues with the next one.
    private void uploadNextReminder()
    {
        // Same network gate as syncDeletedReminders.
        if (AppUtils.isNetworkAvailable(getActivity()))
        {
            Cursor cursor = reminderStore.getUnsyncedReminders();
            if (cursor != null && cursor.moveToFirst())
            {
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    // All eight columns are read as Strings because ApiRequests.addReminder takes
                    // Strings.
                    String sLocalReminderID = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    String sSubject = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String sMessage = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                    String sRemoteReminderID = cursor.getString(cursor.getColumnIndexOrThrow("serverid"));
                    String sTime = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                    String sDate = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                    String sRemPos = cursor.getString(cursor.getColumnIndexOrThrow("rem_pos"));
                    String sRepeatPos = cursor.getString(cursor.getColumnIndexOrThrow("repeat_pos"));

                    // Only the first unsynced reminder is sent; the break ends the loop, and
                    // uploadReminder's callback continues the chain.
                    uploadReminder(sLocalReminderID, sSubject, sMessage, sRemoteReminderID, sTime, sDate, sRemPos, sRepeatPos);
                    break;
                }
            }
            cursor.close();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Matches the item id 61 added in onCreateContextMenu.
            case 61:

                // Without WRITE_CALENDAR nothing is deleted: the code asks for the calendar
                // permissions and then falls through to default. After granting, the user has to
                // choose delete again.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                {
                    // True when the user has already declined the permission once without blocking
                    // further prompts, so a rationale is shown before asking again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CALENDAR))
                    {
                        // Explain why the calendar permission is needed; OK asks for it again.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getActivity().getString(R.string.permission_required))
                                .setMessage(getString(R.string.permission_calendar))
                                .setNegativeButton("cancel", null)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        // Requests both calendar permissions with request code 2;
                                        // ActivityCompat delivers the result to the activity, not
                                        // to this fragment.
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 2);
                                    }
                                })
                                .setCancelable(true)
                                .create()
                                .show();
                    }
                    else
                    {

                        // No rationale is needed here, so the permissions are requested directly
                        // with the same request code.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 2);
                    }
                }
                else
                {
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

                    DebugLog.logWithTag("ID::: ", "" + info.id);

                    Uri uri;

                    // Chooses the calendar provider's events URI by platform level:
                    // com.android.calendar from FROYO onward, the older calendar authority before
                    // it.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                        uri = Uri.parse("content://com.android.calendar/events");
                    else
                        uri = Uri.parse("content://calendar/events");

                    // The reminder's local row id is used as the calendar event id. It goes
                    // through int, so a row id beyond the int range throws NumberFormatException.
                    uri = ContentUris.withAppendedId(uri, Integer.parseInt(String.valueOf(info.id)));
                    // With no selection, the delete targets only the event whose id was appended;
                    // the deleted row count is ignored.
                    getActivity().getContentResolver().delete(uri, null, null);
                    // The row is read before it is deleted so its serverid is still available.
                    Cursor firstReminder = reminderStore.getReminder(info.id);
                    reminderStore.deleteReminder(info.id);


                    String sRemoteReminderID = "";
                    // A serverid of "0" is treated as never uploaded, so nothing is queued for the
                    // server.
                    if (!firstReminder.getString(firstReminder.getColumnIndexOrThrow("serverid")).equals("0")) {
                        sRemoteReminderID = firstReminder.getString(firstReminder.getColumnIndexOrThrow("serverid"));
                        deletedReminderStore.insertDeletedReminder(info.id, sRemoteReminderID);
                    }
                    firstReminder.close();

                    // Rebinds the list without the deleted row and restarts the sync chains, which
                    // pick up the new queue row.
                    refreshList();
                    return true;
                }
                // Without the permission, fall through to the default handling.
            default:
                // Reached for other item ids and, through the fall-through above, for id 61 when
                // permission is missing.
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pending callbacks check getView() first, so the stores are not used after this.
        reminderStore.close();
        deletedReminderStore.close();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Item id 61 must match the case in onContextItemSelected.
        menu.add(Menu.NONE, 61, Menu.NONE, R.string.rem_delete);
    }
}
