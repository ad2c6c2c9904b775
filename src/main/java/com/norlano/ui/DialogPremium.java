/*
 * A non-cancelable premium upsell dialog whose title resource id comes from the fragment
 * arguments. Two rows send doPremiumClick or doPremiumMaybeLaterClick to the host activity, and
 * then the dialog closes. The host activity must implement ActionsInterface.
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
 * Premium dialog, displays buy or maybe later
 */
public class DialogPremium extends DialogFragment {

    /**
     * Each row of the dialog maps to one method.
     */
    public interface ActionsInterface {
        void doPremiumClick();

        void doPremiumMaybeLaterClick();
    }

    public DialogPremium() {
        super();
    }

    public static DialogPremium newInstance(int title) {
        DialogPremium frag = new DialogPremium();
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments set in newInstance, so a recreated fragment shows the same
        // title.
        int title = getArguments().getInt("title");

        final Activity activity = getActivity();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.aui_premium_dialog,
                (ViewGroup) activity.findViewById(R.id.layout_root), false);

        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.linearLayoutBuy);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the host activity lacks ActionsInterface.
                ActionsInterface pdi = (ActionsInterface) getActivity();
                pdi.doPremiumClick();
                // Closes even if the activity has already saved its state.
                DialogPremium.this.dismissAllowingStateLoss();
            }
        });

        // The same variable is reused to wire the second row.
        ll = (LinearLayout) layout.findViewById(R.id.linearLayoutMaybe);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionsInterface pdi = (ActionsInterface) getActivity();
                pdi.doPremiumMaybeLaterClick();
                DialogPremium.this.dismissAllowingStateLoss();
            }
        });

        AlertDialog dialog =
            new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setTitle(title)
                    .create();

        // There is no cancel path, so one of the two rows must be tapped.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}
