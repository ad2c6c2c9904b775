/*
 * A non-cancelable framework DialogFragment that shows the interstitial loading layout over a
 * mostly opaque white window. A dismissed flag is set by onDismiss and by the first
 * dismissAllowingStateLoss. Once it is set, later dismissAllowingStateLoss calls do nothing, so
 * callers can dismiss from several places without running a second fragment transaction.
 */
package com.norlano.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog that shows the interstitial loading view
 */
public class DialogFragmentLoading extends DialogFragment {

    /**
     * Set nowhere.
     */
    boolean mHandledAvoidLockProtection = false;
    /**
     * Becomes true once the dialog is dismissed by either path and is never reset, so one instance
     * dismisses only once.
     */
    boolean mDialogIsDismissed = false;

    public DialogFragmentLoading() {
        super();
    }

    public static DialogFragmentLoading newInstance(int title) {
        DialogFragmentLoading frag = new DialogFragmentLoading();
        Bundle args = new Bundle();
        // No arguments are attached; onCreateDialog reads none.
        return frag;
    }

    // Dismisses only once
    @Override
    public void dismissAllowingStateLoss() {
        if (! mDialogIsDismissed) {
            super.dismissAllowingStateLoss();
            // The flag is set after the superclass call, so if that call throws, the flag stays
            // false and a later call tries again.
            mDialogIsDismissed = true;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            final Activity activity = getActivity();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.aui_interstitial_loading_view,
                    (ViewGroup) activity.findViewById(R.id.layout_root), false);

            AlertDialog dialog =
                    new AlertDialog.Builder(getActivity())
                            .setView(layout)
                            .create();

            // Cancelable false on the fragment blocks back-press dismissal;
            // setCanceledOnTouchOutside covers taps outside the window.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // Alpha 230 of 255 is about 90% opacity over white, so the content behind shows
            // through faintly.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(230, 255, 255, 255)));

            return dialog;
        } catch (Exception e) {
        }
        // On failure the fragment falls back to its default dialog.
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also covers dismissals not made through dismissAllowingStateLoss, so a later call there
        // does nothing.
        mDialogIsDismissed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

}
