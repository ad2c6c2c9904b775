/*
 * Rewarded-survey events a pollfish manager reports; a subclass must implement all seven.
 */
package com.norlano.ui.ads.pollfish;

public abstract class PollfishCallback {
    public abstract void onRewardLoaded();
    public abstract void adRewardWasShown();
    public abstract void onRewardFailed();
    public abstract void onUserNotEligible();
    public abstract void onUserEarnedReward();
    public abstract void onPollfishClosed();
    public abstract void onUserRejectedSurvey();
}
