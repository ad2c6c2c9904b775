/*
 * Holds the activity, code, debug flag and callback for a pollfish manager. The display methods do
 * nothing here and report no pollfish. isInit depends on init having run with a non-null activity.
 */
package com.norlano.ui.ads.pollfish;

import android.app.Activity;

public class PollfishManagerBase {

    protected String mCode;
    protected Activity mActivity;
    protected boolean mDebug;
    protected PollfishCallback mPollfishCallback;

    public PollfishManagerBase(Activity mActivity,String pollfishCode,boolean isDebug) {
        // Leaves the callback null until setContentCallback is called.
        this(mActivity,pollfishCode,isDebug,null);
    }

    public PollfishManagerBase(Activity activity,String pollfishCode,boolean isDebug,PollfishCallback pollfishCallback) {
        // init runs before the callback is assigned.
        this.init(activity,pollfishCode,isDebug);
        this.mPollfishCallback = pollfishCallback;
    }

    /**
     * Leaves every field unset, so isInit is false until init is called.
     */
    public PollfishManagerBase() {
    }

    public void init(Activity mActivity,String mPollfishCode,boolean mDebug) {
        this.mActivity = mActivity;
        this.mCode = mPollfishCode;
        this.mDebug = mDebug;
     }
    public void reloadPollfish() {
    }

    public void showReward() {

    }

    public boolean isPollfishPresent() {
        return false;
    }

    public void setContentCallback(PollfishCallback myPollfishCallback) {
        this.mPollfishCallback = myPollfishCallback;
    }

    public boolean isInit() {
        return this.mActivity!=null;
    }
}
