/*
 * A non-cancelable reward offer dialog whose title is a plain string; an alert line appears once
 * the session count passed in is at least 1. Both values come from fragment arguments set by
 * newInstance. The reward row and the later row call the host activity's ActionsInterface and then
 * dismiss the dialog.
 */
package com.norlano.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

/**
 * Reward dialog, displays reward or maybe later
 */
public class DialogReward extends DialogFragment {

    public interface ActionsInterface {
        void doRewardClick();

        void doMaybeRewardLaterClick();
    }

    public DialogReward() {
        super();
    }

    /**
     * Here the title is a ready string rather than a resource id; rewardedNumberOnThisSession is
     * compared with 1 to decide whether the alert line shows.
     */
    public static DialogReward newInstance(String title, int rewardedNumberOnThisSession) {
        DialogReward frag = new DialogReward();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("rewardedNumberOnThisSession", rewardedNumberOnThisSession);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        int rewardedNumberOnThisSession = getArguments().getInt("rewardedNumberOnThisSession");

        final Activity activity = getActivity();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.aui_reward_dialog,
                (ViewGroup) activity.findViewById(R.id.layout_root), false);

        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.linearLayoutBuy);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the host activity lacks ActionsInterface.
                ActionsInterface pdi = (ActionsInterface) getActivity();
                pdi.doRewardClick();
                DialogReward.this.dismissAllowingStateLoss();
            }
        });

        // A count of 0 leaves the alert at its layout visibility, while 1 or 2 makes it visible.
        if (rewardedNumberOnThisSession >= 1) {
            layout.findViewById(R.id.textViewAlert).setVisibility(View.VISIBLE);
        }

        ll = (LinearLayout) layout.findViewById(R.id.linearLayoutMaybe);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionsInterface pdi = (ActionsInterface) getActivity();
                pdi.doMaybeRewardLaterClick();
                // The callback runs first, and then the dialog closes even after the state is
                // saved.
                DialogReward.this.dismissAllowingStateLoss();
            }
        });

        AlertDialog dialog =
            new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setTitle(title)
                    .create();

        // Only the two rows can close the dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}
