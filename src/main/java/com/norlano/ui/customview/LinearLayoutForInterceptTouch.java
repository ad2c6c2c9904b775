/*
 * A LinearLayout that treats "a finger lifts, then the layout is hidden soon after" as a click on
 * its content. dispatchTouchEvent records the time of each ACTION_UP and passes every event on
 * unchanged, so children still handle touches. onVisibilityChanged runs when this view or an
 * ancestor changes visibility. If that change is a hide within five seconds of the recorded lift,
 * it calls the registered callback. Set the callback before the hide, or the detected click is
 * only logged.
 */
package com.norlano.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutForInterceptTouch
        extends LinearLayout {
    /**
     * Last ACTION_UP time in System.nanoTime units; 0 until the first lift and after a click.
     */
    long mTimestamp = 0;

    public interface ClickDetectedCallback {
        void onClicked();
    }

    ClickDetectedCallback mClickDetectedCallback;


    public LinearLayoutForInterceptTouch(Context context) {
        super(context);
    }

    public LinearLayoutForInterceptTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutForInterceptTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinearLayoutForInterceptTouch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // getActionMasked drops the pointer index bits, so the check also holds when pointer-index
        // bits are set.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            System.out.println("AdsHelper: dispatchTouchEvent pillado joder");
            mTimestamp = System.nanoTime();
        }
        // The event is never consumed here; the return value is whatever normal dispatch gives.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hide shortly after a touch is taken as a click on the content
        if (visibility != View.VISIBLE) {
            // 5000000000 ns is five seconds: a lift at t and a hide at t + 2 s gives a callback,
            // while a hide at t + 6 s does not.
            if (System.nanoTime() - mTimestamp < 5000000000L) {
                System.out.println("AdsHelper:dispatchTouchEvent2 pillado joder," + (System.nanoTime() - mTimestamp));
                // One lift counts as one click.
                mTimestamp = 0;
                if (mClickDetectedCallback != null) {
                    mClickDetectedCallback.onClicked();
                } else System.out.println("AdsHelper:esta a null el callback");
            } else
                System.out.println("AdsHelper:dispatchTouchEvent2 se escapa joder," + (System.nanoTime() - mTimestamp));
        }
    }

    public void setClickDetectedCallback(ClickDetectedCallback clickDetectedCallback) {
        this.mClickDetectedCallback = clickDetectedCallback;
    }
}
