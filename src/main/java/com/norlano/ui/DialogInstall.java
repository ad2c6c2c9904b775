/*
 * A non-cancelable AppCompat dialog with an open button and an instructions button. Each button
 * forwards to the host activity through ActionsInterface and then dismisses the dialog. The title
 * resource id travels in the fragment arguments. Building the dialog is wrapped so that any error,
 * such as a missing argument bundle or view, yields the superclass's default dialog instead.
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
 * Install dialog, displays instructions or open
 */
public class DialogInstall extends AppCompatDialogFragment {

    /**
     * The host activity must implement this, since both buttons cast getActivity() to it.
     */
    public interface ActionsInterface {
        void doOpenClick();

        void doInstructionsClick();
    }

    /**
     * Keeping the title in the arguments lets the framework rebuild the same dialog when it
     * recreates the fragment through the no-argument constructor.
     */
    public static DialogInstall newInstance(int title) {
        DialogInstall frag = new DialogInstall();

        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any failure while building the dialog is swallowed and the default dialog is returned.
        try {
            // getArguments() is null if the fragment was created without newInstance; the
            // resulting exception is caught below.
            int title = getArguments().getInt("title");

            final Activity activity = getActivity();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.aui_install_view,
                    (ViewGroup) activity.findViewById(R.id.layout_root), false);

            //Open
            layout.findViewById(R.id.buttonOpen).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionsInterface pdi = (ActionsInterface) getActivity();
                            pdi.doOpenClick();
                            // The host callback runs first, and then the dialog closes even if the
                            // state has been saved.
                            DialogInstall.this.dismissAllowingStateLoss();
                        }
                    }
            );

            //Instructions
            layout.findViewById(R.id.buttonWelcome).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionsInterface pdi = (ActionsInterface) getActivity();
                            pdi.doInstructionsClick();
                            DialogInstall.this.dismissAllowingStateLoss();
                        }
                    }
            );

            AlertDialog dialog =
                    new AlertDialog.Builder(getActivity())
                            .setView(layout)
                            .setTitle(title)
                            .create();

            // With cancel disabled, the two buttons are the only way to close the dialog.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        } catch (Exception e) {
        }
        return super.onCreateDialog(savedInstanceState);
    }

}
