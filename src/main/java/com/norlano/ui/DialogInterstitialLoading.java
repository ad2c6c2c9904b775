/*
 * The AppCompat version of the interstitial loading dialog: a non-cancelable window over a mostly
 * opaque white background, with no title or buttons. Both onDismiss and dismissAllowingStateLoss
 * set the dismissed flag. Here dismissAllowingStateLoss reaches the superclass on every call. If
 * building the dialog throws, null is returned.
 */
package com.norlano.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog that shows the interstitial loading view
 */
public class DialogInterstitialLoading extends AppCompatDialogFragment {

    /**
     * Set nowhere.
     */
    boolean mHandledAvoidLockProtection = false;
    /**
     * Set true by either dismissal path and never cleared.
     */
    boolean mDialogIsDismissed = false;

    public DialogInterstitialLoading() {
        super();
    }

    public static DialogInterstitialLoading newInstance(int title) {
        DialogInterstitialLoading frag = new DialogInterstitialLoading();
        Bundle args = new Bundle();
        // The dialog has no title, so nothing is stored in the arguments.
        return frag;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Every call reaches the superclass, and the flag set afterwards does not stop repeated
        // calls.
        super.dismissAllowingStateLoss();
        mDialogIsDismissed = true;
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

            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // Alpha 230 of 255 gives about 90% opaque white.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(230, 255, 255, 255)));

            return dialog;
        } catch (Exception e) {
        }
        // Building failed, so null is returned in place of a dialog.
        return null;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Records dismissals that come from the dialog itself, not only those made through
        // dismissAllowingStateLoss.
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
