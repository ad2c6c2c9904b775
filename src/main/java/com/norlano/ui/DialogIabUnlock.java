/*
 * Shows a non-cancelable purchase prompt. Its title comes from a string resource and its buy row
 * shows a price string; both are passed as fragment arguments so they survive recreation. Tapping
 * the buy row or the later row calls the matching ActionsInterface method on the host activity and
 * then dismisses the dialog, so the host must implement that interface.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog for IAB unlock, displays buy or maybe later
 */
public class DialogIabUnlock extends DialogFragment {

    /**
     * Implemented by the host activity; each dialog row calls one method before the dialog closes.
     */
    public interface ActionsInterface {
        void doBuyClick();

        void doMaybeBuyLaterClick();
    }

    public DialogIabUnlock() {
        super();
    }

    /**
     * title is a string resource id, while price is shown exactly as given, so "0.99" appears
     * verbatim on the buy row.
     */
    public static DialogIabUnlock newInstance(int title, String price) {
        DialogIabUnlock frag = new DialogIabUnlock();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("price", price);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        String price = getArguments().getString("price");

        final Activity activity = getActivity();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.aui_iabunlock_dialog,
                (ViewGroup) activity.findViewById(R.id.layout_root), false);

        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.linearLayoutBuy);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if the host activity does not implement
                // ActionsInterface.
                ActionsInterface pdi = (ActionsInterface) getActivity();
                pdi.doBuyClick();
                // dismissAllowingStateLoss lets the dialog close even if the activity has already
                // saved its state.
                DialogIabUnlock.this.dismissAllowingStateLoss();
            }
        });

        ll = (LinearLayout) layout.findViewById(R.id.linearLayoutMaybe);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionsInterface pdi = (ActionsInterface) getActivity();
                pdi.doMaybeBuyLaterClick();
                DialogIabUnlock.this.dismissAllowingStateLoss();
            }
        });

        ((TextView)layout.findViewById(R.id.textViewBuy)).setText(price);

        AlertDialog dialog =
            new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setTitle(title)
                    .create();

        // Back press and outside taps are both blocked, so the dialog closes only through one of
        // the two rows.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}
