/*
 * Robolectric tests for the smaller screens and helpers: the contact and about activities, the
 * update, error and settings dialogs shown through DialogUtils, the sign-up prompt, and
 * FontManager. Navigation is checked through the intents recorded by the shadow application, read
 * with nextIntent. Dialogs are found under the ErrorDialog tag after idling the main looper. Calls
 * records the DialogUtils callbacks in order, so a test can tell a confirm from a cancel and from
 * no callback at all.
 */
package com.alsalix.notereminder;

import static com.alsalix.notereminder.App.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsalix.notereminder.activities.NRAboutAlsalixActivity;
import com.alsalix.notereminder.activities.NRAboutUsActivity;
import com.alsalix.notereminder.activities.NRContactUsActivity;
import com.alsalix.notereminder.activities.NRSignUpActivity;
import com.alsalix.notereminder.fragment2.AlertDialogFragment;
import com.alsalix.notereminder.fragment2.SignUpPromptFragment;
import com.alsalix.notereminder.util.DialogUtils;
import com.alsalix.notereminder.util.FontManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contact us, the about pages, the dialogs' buttons, the sign-up prompt, the fonts. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * The application context of this test's sandbox, used to build intents and to resolve strings
     * and assets.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Removes and returns the oldest recorded activity start, or null when none is left. One test
     * relies on that null to prove a button started nothing.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Dialog errorDialog(Activity activity) {
        // DialogFragment.show commits its transaction through the main looper, so without this
        // idle the tag lookup would find no fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return App.dialog(activity, "ErrorDialog").getDialog();
    }

    /** Records the confirm and cancel calls of a dialog. */
    private static class Calls implements DialogUtils.UpdateCallback {
        /**
         * Entries are appended in call order, so a List.of comparison checks both which callbacks
         * ran and how many times.
         */
        final List<String> calls = new ArrayList<>();

        public void onConfirm() {
            calls.add("confirm");
        }

        public void onCancel() {
            calls.add("cancel");
        }
    }

    @Test
    public void contactUsCallsMailsAndBrowsesThenUpCloses() {
        Activity contact = App.open(new Intent(app, NRContactUsActivity.class));
        click(contact, R.id.call_layout);
        // The contact rows start implicit intents that name no activity class, so they are read
        // with nextIntent rather than opened with App.next.
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100100", call.getDataString());
        click(contact, R.id.email_layout);
        Intent mail = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@company.example", mail.getDataString());
        click(contact, R.id.web_layout);
        Intent web = nextIntent();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.company.example", web.getDataString());

        // android.R.id.home is the toolbar's up button, and clicking it must finish the screen.
        assertTrue(shadowOf(contact).clickMenuItem(android.R.id.home));
        assertTrue(contact.isFinishing());
    }

    @Test
    public void aboutPagesShowTheirAssetPageUnderTheirTitle() throws Exception {
        // Each row holds the activity, the id of its WebView, the asset file it loads and its
        // title string resource.
        Object[][] pages = {{NRAboutUsActivity.class, R.id.web_aboutus, "note.html", R.string.about_noterem},
                {NRAboutAlsalixActivity.class, R.id.web_aboutchipsy, "alsalix.html", R.string.about_us}};
        for (Object[] page : pages) {
            Activity about = App.open(new Intent(app, (Class<?>) page[0]));
            WebView web = about.findViewById((Integer) page[1]);
            assertEquals("file:///android_asset/" + page[2], shadowOf(web).getLastLoadedUrl());
            // The WebView shadow only records the URL, so opening and closing the asset is what
            // proves the file is packaged.
            app.getAssets().open((String) page[2]).close();
            assertEquals(app.getString((Integer) page[3]), ((Toolbar) about.findViewById(R.id.toolbar)).getTitle());
            assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
            assertTrue(about.isFinishing());
        }
    }

    @Test
    public void updateDialogOpensTheStorePageAndCancelIsReported() {
        // The launched activity is a FragmentActivity that can host DialogUtils' dialog fragments.
        Activity activity = App.launch();
        Calls calls = new Calls();
        DialogUtils.showUpdateError(activity, calls);
        Dialog update = errorDialog(activity);
        // The title is the update_error string formatted with the app name.
        assertEquals(app.getString(R.string.update_error, "NoteReminder"), App.text(update.getWindow().getDecorView(), R.id.txt_title));
        update.findViewById(R.id.btn_positive).performClick();
        // The positive button starts the store page for the package and dismisses the dialog
        // without calling the callback, which is why calls stays empty.
        assertEquals("market://details?id=com.alsalix.notereminder", nextIntent().getDataString());
        assertFalse(update.isShowing());
        assertTrue(calls.calls.isEmpty());

        DialogUtils.showForceUpdateError(activity, calls);
        // On the forced-update dialog, the negative button reports cancel through the callback.
        errorDialog(activity).findViewById(R.id.btn_negative).performClick();
        assertEquals(List.of("cancel"), calls.calls);

        // With checkActivities(true), startActivity throws ActivityNotFoundException for an intent
        // no activity resolves. The positive button now fails to start the store, yet the dialog
        // must still close.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app
        DialogUtils.showUpdateError(activity, calls);
        Dialog noStore = errorDialog(activity);
        noStore.findViewById(R.id.btn_positive).performClick();
        assertFalse(noStore.isShowing());
    }

    @Test
    public void dialogActionsMatchAnyCaseAndMessagesFallBack() {
        Activity activity = App.launch();
        Calls calls = new Calls();
        // A null message falls back to the err_server_not_accessible text.
        DialogUtils.showErrorMessage(activity, null, calls);
        Dialog fallback = errorDialog(activity);
        assertEquals(app.getString(R.string.err_server_not_accessible), App.text(fallback.getWindow().getDecorView(), R.id.txt_title));
        fallback.findViewById(R.id.btn_positive).performClick();
        assertEquals(List.of("confirm"), calls.calls);
        assertFalse(fallback.isShowing());
        // On this dialog the positive button only confirms and dismisses, and it starts no
        // activity.
        assertEquals(null, nextIntent());

        // A null callback is accepted, and the given text replaces the fallback title.
        DialogUtils.showErrorMessage(activity, "Try later", null);
        assertEquals("Try later", App.text(errorDialog(activity).getWindow().getDecorView(), R.id.txt_title));

        AlertDialogFragment settings = new AlertDialogFragment();
        settings.setType(AlertDialogFragment.TYPE_TWO_BUTTON);
        // With the positive action SETTINGS, the positive button starts the system settings
        // screen.
        settings.setPositiveAction("SETTINGS");
        DialogUtils.showDialog(activity, settings);
        // errorDialog looks up the ErrorDialog tag, so showDialog must show the fragment under
        // that same tag.
        Dialog shown = errorDialog(activity);
        shown.findViewById(R.id.btn_positive).performClick();
        assertEquals(Settings.ACTION_SETTINGS, nextIntent().getAction());
    }

    @Test
    public void anErrorArrivingAfterTheScreenSavedItsStateIsStillShown() {
        org.robolectric.android.controller.ActivityController<NRContactUsActivity> screen =
                Robolectric.buildActivity(NRContactUsActivity.class).setup();
        // Once onSaveInstanceState has run, a plain FragmentTransaction.commit throws
        // IllegalStateException. This checks that DialogUtils still shows a message that arrives
        // after that point.
        screen.pause().stop().saveInstanceState(new android.os.Bundle());
        DialogUtils.showErrorMessage(screen.get(), "Late answer", null);
        assertEquals("Late answer", App.text(errorDialog(screen.get()).getWindow().getDecorView(), R.id.txt_title));
    }

    @Test
    public void signUpPromptCannotBeCancelledAndItsButtonOpensSignUp() {
        FragmentActivity host = (FragmentActivity) App.launch();
        // Shown directly under the tag prompt, without going through App's helpers.
        new SignUpPromptFragment().show(host.getSupportFragmentManager(), "prompt");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = App.dialog(host, "prompt").getDialog();
        // The dialog receives Back itself. It stays showing because the prompt is not cancelable,
        // and touches outside it do not cancel it either.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        assertFalse(shadowOf(prompt).isCancelableOnTouchOutside());

        prompt.findViewById(R.id.signUp).performClick();
        // The sign-up button starts NRSignUpActivity and also finishes the hosting screen.
        assertEquals(NRSignUpActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void customFontAttributeGivesTheNamedFaceAndUnknownIndexesGiveMedium() throws Exception {
        TextView text = new TextView(app);
        // The attribute value 2 selects the bold face by index. assertSame requires FontManager to
        // return the very Typeface instance that loadTypeface gives, not an equal new one.
        FontManager.applyCustomFont(app, Robolectric.buildAttributeSet().addAttribute(R.attr.customFont, "2").build(), text);
        assertSame(FontManager.loadTypeface(app, "fonts/Roboto-Bold.ttf"), text.getTypeface());

        // The face getFontStyle must return for each index from 0 to 7. Indexes 0, 5 and 7 all
        // give FNT_MEDIUM.
        FontManager.FontStyle[] expected = {FontManager.FontStyle.FNT_MEDIUM, FontManager.FontStyle.FNT_LIGHT,
                FontManager.FontStyle.FNT_BOLD, FontManager.FontStyle.FNT_REGULAR, FontManager.FontStyle.FNT_SEMI_BOLD,
                FontManager.FontStyle.FNT_MEDIUM, FontManager.FontStyle.FNT_ITALIC, FontManager.FontStyle.FNT_MEDIUM};
        for (int index = 0; index < expected.length; index++) {
            assertEquals(expected[index], FontManager.getFontStyle(index));
            // Opening each style's path checks that its font file ships in the assets.
            app.getAssets().open(expected[index].path).close();
        }
    }
}
