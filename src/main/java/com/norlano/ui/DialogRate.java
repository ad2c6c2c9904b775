/*
 * A rate prompt with a rate row and two buttons, plus static timing state that decides when the
 * prompt may be shown. The wait deadline starts at zero, so showDialogRate stays true until maybe
 * later pushes the deadline two days past the current time. The deadline and the resume counters
 * live in static fields, so every instance shares them and they reset when the process restarts.
 * Each choice calls the host activity's ActionsInterface method.
 */
package com.norlano.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Rate dialog
 */
public class DialogRate extends DialogFragment {

    /**
     * A deadline in epoch milliseconds; 0 means no wait, since any current time is past it.
     */
    static long sWaitTime = 0;
    /**
     * Raised by incResumeCounter and shared across all instances.
     */
    static int mResumesCount = 0;
    /**
     * Cycle length, 5 unless setResumeCycle changes it.
     */
    static int mResumesCycle = 5;
    /**
     * Optional activity passed to newInstance; onCreateDialog falls back to getActivity() when it
     * is null. It is a plain field, so it is not kept across recreation.
     */
    Activity mActivity;

    public interface ActionsInterface {
        void doMaybeClick();
        void doNeverShowClick();
        void doRateClick();
    }

    public static void incResumeCounter() {
        mResumesCount++;
    }

    public static void incrementWaitTime() {
        //wait two days from now
        long twoDaysInMiliseconds = 1000 * 60 * 60 * 24 * 2;
        // If the clock reads 1,000,000, the deadline becomes 173,800,000, and waitTimeEnd stays
        // false until then.
        sWaitTime = System.currentTimeMillis() + twoDaysInMiliseconds;
    }

    public static DialogRate newInstance(int title) {
        return newInstance(title, null);
    }

    public static DialogRate newInstance(int title, Activity activity) {
        DialogRate frag = new DialogRate();
        frag.mActivity = activity;
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

    public static void setResumeCycle(int cycle) {
        mResumesCycle = cycle;
    }

    public static boolean showDialogRate() {
        return waitTimeEnd();
    }

    public static boolean waitTimeEnd() {
        System.out.println("waitTimeEnd "+System.currentTimeMillis()+" "+sWaitTime);
        // The comparison is strictly greater, so at exactly the deadline the result is still
        // false.
        return System.currentTimeMillis() > sWaitTime;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");

        final FragmentActivity activity = getActivity();

        if (mActivity == null) {
            mActivity = activity;
        }

        // The inflater comes from mActivity, while the builder and the click handlers use
        // getActivity().
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.aui_rate_dialog,
                (ViewGroup) mActivity.findViewById(R.id.layout_root), false);

        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.rate);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionsInterface pdi = (ActionsInterface) getActivity();
                pdi.doRateClick();
                DialogRate.this.dismissAllowingStateLoss();
            }
        });

        AlertDialog dialog =
            new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setTitle(title)
                    .setPositiveButton(R.string.maybe_later, new DialogInterface.OnClickListener() {
                        // AlertDialog buttons dismiss the dialog by themselves, so unlike the rate
                        // row these handlers do not call dismiss.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The deadline moves before the host is told, so a check made inside
                            // doMaybeClick already sees the new wait.
                            incrementWaitTime();
                            ActionsInterface pdi = (ActionsInterface) getActivity();
                            pdi.doMaybeClick();
                        }
                    })
                    .setNegativeButton(R.string.never_show_again, new DialogInterface.OnClickListener() {
                        // The wait time is left unchanged; what never showing means is up to the
                        // host's doNeverShowClick.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ActionsInterface pdi = (ActionsInterface) getActivity();
                            pdi.doNeverShowClick();
                        }
                    })
                    .create();

        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}
