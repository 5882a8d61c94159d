/*
 * Shows a full-width prompt that cannot be cancelled and asks the user to sign up. Its single
 * button opens the sign-up screen through NavigationUtils, finishes the host activity, and closes
 * the dialog. Any dismissal also finishes the host activity, so closing this prompt always leaves
 * the current screen.
 */
package com.alsalix.notereminder.fragment2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alsalix.notereminder.R;
import com.alsalix.notereminder.util.NavigationUtils;

public class SignUpPromptFragment extends ProgressFragment implements View.OnClickListener  {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nrinfo, container, false);
        /**
         * To remove the dialog corners
         */
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /**
         * To remove the title
         */
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With both of these set, neither outside taps nor the back key close the prompt; the
        // sign-up button is the only way out.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }


    private void bindViews(View view) {
        view.findViewById(R.id.signUp).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signUp:
                // The sign-up screen is opened before the host finishes. dismiss then triggers
                // onDismiss, which calls finish again.
                NavigationUtils.openSignUp(getActivity());
                getActivity().finish();
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Whatever closes the dialog, the host activity is finished.
        getActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        //Force the dialog to full width
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
