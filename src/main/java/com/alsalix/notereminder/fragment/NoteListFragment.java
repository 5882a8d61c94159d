/*
 * Shows the locally stored notes in a list and keeps the server in step with local changes. Once
 * the view exists, initViews opens both stores, wires item clicks and the context menu, and calls
 * refreshList. refreshList rebinds the list to a fresh cursor and starts two independent chains:
 * one uploads unsynced notes one at a time, and the other sends queued server deletions one at a
 * time. Each chain continues from its network callback only when the request succeeds. Deleting
 * from the context menu removes the local row, queues its server id when it has one, and refreshes
 * so both chains run again.
 */
package com.alsalix.notereminder.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.alsalix.notereminder.adapter.NotesCursorAdapter;
import com.alsalix.notereminder.api.ApiRequests;
import com.alsalix.notereminder.database.NoteDbHelper;
import com.alsalix.notereminder.database.NoteDeleteDbHelper;
import com.alsalix.notereminder.util.AppUtils;
import com.alsalix.notereminder.util.DebugLog;
import com.alsalix.notereminder.model.noteAdd.NRNoteDeleteResModel;
import com.alsalix.notereminder.model.noteAdd.NRNoteResModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.sql.SQLDataException;

public class NoteListFragment extends Fragment
{

    /**
     * Assigned in initViews; refreshList and the context menu depend on it.
     */
    ListView listView;
    /**
     * Stays null unless the host activity implements NoteClickListener.
     */
    NoteClickListener noteListener;

    /**
     * Implemented by the host activity to learn which note row was tapped, identified by its local
     * row id.
     */
    public interface NoteClickListener
    {
        void onNoteClick(long id);
    }

    /**
     * Local notes with their sync state; opened in initViews and closed in onDestroyView.
     */
    public NoteDbHelper noteStore;
    /**
     * Queue of server ids whose notes were deleted locally but not yet on the server.
     */
    public NoteDeleteDbHelper deletedNoteStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_nrnotes, container, false);
    }

    public void refreshList()
    {
        // Each call opens a new cursor, which stays open for as long as the adapter is bound to
        // it.
        Cursor cursor = noteStore.getAllNotes();
        NotesCursorAdapter adapter = new NotesCursorAdapter(getActivity(), cursor);
        // Closes the cursor of the adapter being replaced, so repeated refreshes do not leave
        // cursors open; on the first call there is no adapter yet.
        if (listView.getAdapter() != null) ((NotesCursorAdapter) listView.getAdapter()).getCursor().close();
        listView.setAdapter(adapter);
        // Every refresh restarts both sync chains, so edits and deletions made since the last run
        // are picked up.
        uploadNextNote();
        syncDeletedNotes();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof NoteClickListener)
            noteListener = (NoteClickListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initViews reads views through getView(), which only returns the layout from this point
        // on.
        initViews();
    }

    private void initViews()
    {
        listView = (ListView) getView().findViewById(R.id.listView);
        listView.setEmptyView(getView().findViewById(R.id.emptyNotes));

        noteStore = new NoteDbHelper(getActivity());
        deletedNoteStore = new NoteDeleteDbHelper(getActivity());
        try
        {
            // A SQLDataException is only printed; if the first open throws, the second store is
            // not opened.
            noteStore.open();
            deletedNoteStore.open();
        } catch (SQLDataException e)
        {
            e.printStackTrace();
        }

        // Enables the menu built in onCreateContextMenu, whose item id 1 is handled in
        // onContextItemSelected.
        registerForContextMenu(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                DebugLog.logWithTag("ITEM ID:: ", "" + id);

                // id is the adapter's row id for the tapped note, the same value
                // onContextItemSelected passes to noteStore.
                noteListener.onNoteClick(id);
            }
        });

        // Runs only after both stores are opened above, because refreshList queries them.
        refreshList();

        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = (AdView) getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    // Sends the first pending server-side deletion; the callback continues with the next one.
    private void syncDeletedNotes()
    {
        // Without a network connection nothing is sent; queued rows stay until a later refresh.
        if (AppUtils.isNetworkAvailable(getActivity()))
        {
            Cursor cursor = deletedNoteStore.getAllDeletedNotes();
            if (cursor != null && cursor.moveToFirst())
            {
                // The break ends the loop after the first row, so only one delete request is in
                // flight; the next one is sent from deleteNoteOnServer's callback.
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    String sRemoteNoteID = cursor.getString(cursor.getColumnIndexOrThrow("serverid"));
                    deleteNoteOnServer(sRemoteNoteID);
                    break;
                }
            }
            // The server id was already copied out as a String, so the cursor can close before the
            // request completes.
            cursor.close();
        }
    }

    private void deleteNoteOnServer(String sRemoteNoteID)
    {
        ModelCallback callback = new ModelCallback()
        {
            @Override
            public void onResponse(BaseModel response, int requestCode, int errorCode)
            {
                // A null view means onDestroyView has already closed the stores, so the response
                // is dropped.
                if (getView() != null)
                    if (errorCode == 0)
                    {
                        NRNoteDeleteResModel noteMngResModel = (NRNoteDeleteResModel) response;
                        if (noteMngResModel.getStatus().getCode() == 0)
                        {
                            // Removes the queue row by the note id the server returns, then
                            // re-queries so the next queued row comes first. On any error or
                            // nonzero status, the row stays and the chain stops until the next
                            // refresh.
                            deletedNoteStore.deleteByServerId(noteMngResModel.getData().getNoteid());
                            syncDeletedNotes();
                        }
                    }
            }
        };

        ApiRequests.deleteNote(sRemoteNoteID, callback);
    }

    /**
     * The local id is sent so the server can return it as localid, which identifies the row to
     * mark in the callback.
     */
    private void uploadNote(final String sLocalNoteID, String sSubject, String sMessage, String sRemoteNoteID, String sDate)
    {
        ModelCallback callback = new ModelCallback()
        {
            @Override
            public void onResponse(BaseModel response, int requestCode, int errorCode)
            {
                if (getView() != null)
                    if (errorCode == 0)
                    {
                        NRNoteResModel noteMngResModel = (NRNoteResModel) response;
                        if (noteMngResModel.getStatus().getCode() == 0)
                        {
                            // "insert" stores the server note id along with the synced mark, and
                            // "update" only marks the row synced. Any other action marks nothing
                            // and ends the chain, as any other status code does, so the note
                            // waits for the next refresh.
                            if (noteMngResModel.getData().getAction().equals("insert"))
                                noteStore.markSynced(Long.parseLong(noteMngResModel.getData().getLocalid().trim()), noteMngResModel.getData().getNoteid());
                            else if (noteMngResModel.getData().getAction().equals("update"))
                                noteStore.markNoteSynced(Long.parseLong(noteMngResModel.getData().getLocalid().trim()));
                            else
                                return;

                            // Re-queries the unsynced notes for the next one instead of holding a
                            // cursor open across the network call.
                            uploadNextNote();
                        }
                    }
            }
        };

        ApiRequests.addNote(sLocalNoteID, sSubject, sMessage, sRemoteNoteID, sDate, callback);
    }

    // Uploads the first unsynced note; the callback continues with the next one.
    private void uploadNextNote()
    {
        // Same network gate as syncDeletedNotes; unsynced notes wait for a later refresh.
        if (AppUtils.isNetworkAvailable(getActivity()))
        {
            Cursor cursor = noteStore.getUnsyncedNotes();
            if (cursor != null && cursor.moveToFirst())
            {
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    // Every column, including _id and date, is read as a String because
                    // ApiRequests.addNote takes Strings.
                    String sLocalNoteID = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    String sSubject = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String sMessage = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                    String sRemoteNoteID = cursor.getString(cursor.getColumnIndexOrThrow("serverid"));
                    String sDate = cursor.getString(cursor.getColumnIndexOrThrow("date"));

                    // Only the first unsynced note is sent; the break ends the loop, and
                    // uploadNote's callback continues the chain.
                    uploadNote(sLocalNoteID, sSubject, sMessage, sRemoteNoteID, sDate);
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
            // Matches the item id 1 added in onCreateContextMenu.
            case 1:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

                // The row is read before it is deleted so that its serverid is still available.
                Cursor firstNote = noteStore.getNote(info.id);
                noteStore.deleteNote(info.id);

                String sRemoteNoteID = "";
                // A serverid of "0" is treated as never uploaded, so only the local row is removed
                // and nothing is queued for the server.
                if (!firstNote.getString(firstNote.getColumnIndexOrThrow("serverid")).equals("0")) {
                    sRemoteNoteID = firstNote.getString(firstNote.getColumnIndexOrThrow("serverid"));
                    // Queues the local id with the server id; syncDeletedNotes, started by the
                    // refresh below, sends the request.
                    deletedNoteStore.insertDeletedNote(info.id, sRemoteNoteID);
                }
                firstNote.close();
                // Rebinds the list without the deleted row and starts the sync chains, which pick
                // up the new queue row.
                refreshList();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pending callbacks check getView() before touching the stores, so closing them here is
        // guarded.
        noteStore.close();
        deletedNoteStore.close();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Item id 1 must match the case in onContextItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.note_delete);
    }
}
