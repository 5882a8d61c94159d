/*
 * Shows the main screen: a pager with a notes list on tab 0 and a reminders list on tab 1, bound
 * to a tab strip and a toolbar. The add button and taps on list items open the note or reminder
 * dialogs. Without arguments a dialog creates a new entry; with an "_id" argument it opens an
 * existing one. When a dialog reports a save, the activity finds the pager's current page and asks
 * it to reload. Back must be pressed twice within three seconds to leave.
 */
package com.alsalix.notereminder.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alsalix.notereminder.R;
import com.alsalix.notereminder.adapter.FragmentAdapter;
import com.alsalix.notereminder.fragment.NoteListFragment;
import com.alsalix.notereminder.fragment.ReminderListFragment;
import com.alsalix.notereminder.fragment2.NoteAddFragment;
import com.alsalix.notereminder.fragment2.ReminderAddFragment;
import com.alsalix.notereminder.util.NavigationUtils;

public class NRHomeActivity extends BaseActivity implements View.OnClickListener,
        NoteListFragment.NoteClickListener,
        NoteAddFragment.NoteSavedListener,
        ReminderAddFragment.Callback,
        ReminderListFragment.ReminderClickListener {

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Set by the first back press and cleared three seconds later by a delayed task. A second
     * press while it is true finishes the activity.
     */
    private Boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrhome);
        initViews();
    }

    /**
     * The order of pages here fixes the positions the rest of the class relies on: 0 is notes and
     * 1 is reminders. The titles become the tab labels.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new NoteListFragment(), "NOTES");
        adapter.addFragment(new ReminderListFragment(), "REMINDER");
        viewPager.setAdapter(adapter);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is set before the tab layout is bound, because setupWithViewPager builds its
        // tabs from the adapter's pages.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.fabAdd).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; anything else is passed to the base class.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_alsalix:
                NavigationUtils.openAboutAlsalix(this);
                break;
            case R.id.action_contact:
                NavigationUtils.openContactUs(this);
                break;
            case R.id.action_about:
                NavigationUtils.openAboutUs(this);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabAdd:
                // The selected tab picks the dialog, following the page order set in
                // setupViewPager.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    showNoteDialog();
                } else {
                    showReminderDialog();
                }
                break;
        }
    }

    private void showReminderDialog() {
        new ReminderAddFragment().show(getSupportFragmentManager(), "ReminderAddDialog");
    }

    private void showNoteDialog() {
        new NoteAddFragment().show(getSupportFragmentManager(), "NoteAddDialog");
    }

    @Override
    public void onNoteClick(long id) {
        // The "_id" argument tells the dialog which saved note to load. The add button opens the
        // same dialog with no arguments.
        Bundle arg = new Bundle();
        arg.putLong("_id", id);
        NoteAddFragment dialogFragment = new NoteAddFragment();
        dialogFragment.setArguments(arg);
        dialogFragment.show(getSupportFragmentManager(), "NoteAddDialog");
    }

    @Override
    public void onReminderClick(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("_id", id);
        ReminderAddFragment dialogFragment = new ReminderAddFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "NoteAddDialog");
    }

    @Override
    public void onNoteSaved() {
        // The pager adapter tags its pages as "android:switcher:<pager id>:<position>"
        String prefix = "android:switcher:" + R.id.viewpager + ":";
        Fragment currentFragment =
                getSupportFragmentManager().findFragmentByTag(prefix + viewPager.getCurrentItem());
        // The position check guards the cast, because only page 0 holds a NoteListFragment. A
        // fragment the pager has not created yet is skipped. If the reminders page is showing,
        // nothing is refreshed.
        if (viewPager.getCurrentItem() == 0 && currentFragment != null) {
            NoteListFragment fragment = (NoteListFragment) currentFragment;
            fragment.refreshList();
        }
    }

    @Override
    public void onReminderSaved() {
        String prefix = "android:switcher:" + R.id.viewpager + ":";
        Fragment currentFragment =
                getSupportFragmentManager().findFragmentByTag(prefix + viewPager.getCurrentItem());
        // This is the same lookup as onNoteSaved. Only position 1 holds a ReminderListFragment, so
        // the cast runs only while that page is showing.
        if (viewPager.getCurrentItem() == 1 && currentFragment != null) {
            ReminderListFragment fragment = (ReminderListFragment) currentFragment;
            fragment.refreshList();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finish();
        } else {
            Toast.makeText(this, "Tap Again to Exit.", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            // Example: a press at 0 s shows the toast and sets the flag, and a press at 2 s
            // finishes. A press at 4 s shows the toast again, because the task cleared the flag at
            // 3 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3 * 1000);
        }
    }
}
