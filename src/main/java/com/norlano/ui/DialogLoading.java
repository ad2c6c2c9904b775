/*
 * A non-cancelable AppCompat dialog showing the plain loading layout with no title or buttons; it
 * closes only when code dismisses it. If building the dialog throws, null is returned instead.
 */
package com.norlano.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Provides a loading dialog
 */
public class DialogLoading extends AppCompatDialogFragment {

    /**
     * Neither flag is read or written.
     */
    boolean mHandledAvoidLockProtection = false;
    boolean mDialogIsDismissed = false;

    public DialogLoading() {
        super();
    }

    public static DialogLoading newInstance(int title) {
        DialogLoading frag = new DialogLoading();
        Bundle args = new Bundle();
        // No arguments are attached, so the fragment has nothing to restore.
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            final Activity activity = getActivity();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The root is used only for layout parameters; false keeps the view detached so the
            // dialog can take it as its content.
            final View layout = inflater.inflate(R.layout.aui_loading_view,
                    (ViewGroup) activity.findViewById(R.id.layout_root), false);

            AlertDialog dialog =
                    new AlertDialog.Builder(getActivity())
                            .setView(layout)
                            .create();

            // Back press and outside taps are both blocked, so the owner must dismiss the dialog.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        } catch (Exception e) {
        }
        return null;
    }

}
