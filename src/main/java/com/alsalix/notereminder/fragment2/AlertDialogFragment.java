/*
 * Builds a custom dialog whose layout follows the button type set before it is shown: one button,
 * two buttons, or none. The message fills the title, and the positive button's label also decides
 * what it does. "Settings" opens the system settings, "Update" opens this app's store listing, and
 * any other label calls the confirm callback. The negative button calls the cancel callback. The
 * type, message, action and listener are read once, in onCreateDialog, so they must be set before
 * the fragment creates its dialog.
 */
package com.alsalix.notereminder.fragment2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alsalix.notereminder.R;
import com.alsalix.notereminder.util.DialogUtils.SimpleCallback;
import com.alsalix.notereminder.util.DialogUtils.UpdateCallback;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {
    
    /* Constants - Button type*/
    public static int TYPE_ONE_BUTTON = 1;
    public static int TYPE_TWO_BUTTON = 2;
    public static int TYPE_NO_BUTTON = 3;
    /**
     * Kept so that onClick can dismiss the same dialog that onCreateDialog built.
     */
    private Dialog dialog;
    /**
     * positiveAction is compared with these values ignoring case, so a label of "settings" or
     * "SETTINGS" also opens the system settings.
     */
    public static String ACTION_SETTINGS = "Settings";
    public static String ACTION_UPDATE = "Update";
    public static String ACTION_DOWNLOAD = "Download";

    /**
     * Starts empty; an empty message hides the title view.
     */
    private String message = "";
    /**
     * Serves as both the positive button's label and the key that onClick matches against the
     * ACTION_ constants.
     */
    private String positiveAction;
    private String negativeText;
    
    /*views*/
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;

    private UpdateCallback confirmListener;
    private SimpleCallback dismissListener;
    /**
     * One button unless setType is called first.
     */
    private int type = TYPE_ONE_BUTTON;

    /**
     * The confirm listener receives onConfirm from the positive button unless its label matches a
     * built-in action; it receives onCancel from the negative button.
     */
    public void setConfirmListener(UpdateCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no host activity there is no context for the Dialog, so null is returned and
        // nothing is built.
        if (getActivity() == null) {
            return null;
        }

        dialog = new Dialog(getActivity(), R.style.Theme_Dialog_No_Title);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        // TYPE_NO_BUTTON sets no content view here and skips all the view wiring below.
        if(type == TYPE_ONE_BUTTON){
            dialog.setContentView(R.layout.view_cust_alert_one_btn_dlg);
        }else if(type == TYPE_TWO_BUTTON){
            dialog.setContentView(R.layout.view_cust_alert_two_btn_dlg);
            negativeButton = (Button) dialog.findViewById(R.id.btn_negative);
            negativeButton.setOnClickListener(this);
        }

        // Both button layouts must contain txt_title and btn_positive, because the wiring for them
        // is shared.
        if (type != TYPE_NO_BUTTON) {
            titleView = (TextView) dialog.findViewById(R.id.txt_title);
            positiveButton = (Button) dialog.findViewById(R.id.btn_positive);
            positiveButton.setOnClickListener(this);
            titleView.setText(message);
            // The layout's default label stays unless an action label was given.
            if(!TextUtils.isEmpty(positiveAction)){
                positiveButton.setText(positiveAction);
            }
            if(!TextUtils.isEmpty(negativeText)){
                negativeButton.setText(negativeText);
            }
            // An empty or null message hides the title rather than showing a blank line.
            if(TextUtils.isEmpty(message)){
                titleView.setVisibility(View.GONE);
            }
        }

        // The dialog is shown here, before it is returned to the fragment.
        dialog.show();

        return dialog;
    }

    public void setPositiveAction(String actionText){
        positiveAction = actionText;
    }

    @Override
    public void onClick(View view) {
        // When the label is "Update", the store listing opens, the dialog closes, and
        // confirmListener is not called; the same applies to "Settings".
        switch (view.getId()) {
            case R.id.btn_positive:
                if(positiveAction!=null && positiveAction.equalsIgnoreCase(ACTION_SETTINGS)){
                    getActivity().startActivity(new Intent(Settings.ACTION_SETTINGS));
                    dialog.dismiss();
                    break;
                }
                if(positiveAction!=null && positiveAction.equalsIgnoreCase(ACTION_UPDATE)){
                    // Opens the store listing for this app's own package id; without a store app
                    // nothing opens and the dialog just closes.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        getActivity().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    break;
                }
                // Reached for any label other than the two built-in actions, including no label at
                // all.
                if(confirmListener!=null){
                    confirmListener.onConfirm();
                }
                dialog.dismiss();
                break;
            case R.id.btn_negative:
                // The negative button exists only in the two-button layout.
                if(confirmListener!=null){
                    confirmListener.onCancel();
                }
                dialog.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onComplete();
        }
    }
}
