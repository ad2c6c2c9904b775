/*
 * Describes one ad placement: the screen it belongs to (as an enum ordinal), up to two ad unit
 * codes and the ad format. An optional screen type narrows the match; isAdScreen and isScreenType
 * let callers pick the entry for the current screen.
 */
package com.norlano.ui.ads;

public class AdCode  {

    int mAdScreen = -1;
    /**
     * Stays -1 unless the five-argument constructor sets it, and -1 makes isScreenType match any
     * type.
     */
    int mScreenType = -1;


    public String mAdsCode1;

    public String mAdsCode2;

    public AdsHelperInterface.AdType mAdType;

    public AdCode(Enum adScreen,String adCode2, AdsHelperInterface.AdType adType) {
        // Only the ordinal is kept, so constants of different enum types with the same position
        // compare equal in isAdScreen.
        this.mAdScreen = adScreen.ordinal();
        this.mAdsCode1 = "0000000000000000";
        this.mAdsCode2 = adCode2;
        this.mAdType = adType;
    }

    public AdCode(Enum adScreen,String adCode1,String adCode2, AdsHelperInterface.AdType adType) {
        this.mAdScreen = adScreen.ordinal();
        this.mAdsCode1 = adCode1;
        this.mAdsCode2 = adCode2;
        this.mAdType = adType;
    }

    public AdCode(Enum adScreen,Enum screenType,String adCode1,String adCode2, AdsHelperInterface.AdType adType) {
        this(adScreen,adCode1,adCode2,adType);
        this.mScreenType = screenType.ordinal();
    }


    public boolean isAdScreen(int adScreen) {
        return this.mAdScreen == adScreen;
    }

    public boolean isScreenType(int screenType) {
        // With mScreenType 2, isScreenType(2) is true and isScreenType(3) is false.
        return this.mScreenType == -1? true : this.mScreenType == screenType;
    }

    public static String getAppId(String publisherId, String appId) {

        // publisherId "123" and appId "456" give "ca-app-pub-123~456".
        return "ca-app-pub-"+publisherId+"~"+appId;
    }
}
