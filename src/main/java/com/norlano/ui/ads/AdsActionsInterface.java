/*
 * Callbacks an ad helper uses to report reward and interstitial events back to its host, and to
 * get the current display.
 */
package com.norlano.ui.ads;

import android.view.Display;

public interface AdsActionsInterface {

    public Display getCurrentDisplay();

    public void adRewardWasShown();

    public void onRewardFailed(int errorCode);

    public void onUserEarnedReward();

    public void onInterstitialOpened();

    public void onInterstitialClosed();

    public void onInterstitialLoaded();
}
