package com.norlano.ui.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class StoreSettings {

    /**
     * Storefronts that the promo links can target.
     */
    public static enum Stores{
        GOOGLE_PLAY,
        AMAZON,
    }

    // Change this for different stores
    public static Stores CURRENT_STORE = Stores.GOOGLE_PLAY;

    //! Returns the appropriate url prefix based on the target store
    public static String getCurrentServiceURL(Stores currentStore){
        return (currentStore == Stores.AMAZON ?
                "http://www.amazon.com/gp/mas/dl/android?p="
                : "https://play.google.com/store/apps/details?id=");
    }

    //! Returns a store tag for the target store. Google Play is implied
    //! (No tag)
    public static String getStoreKey(Stores currentStore){
        // Tag appended to Play links. Note the leading space in " amz".
        return (currentStore == Stores.AMAZON ? " amz" : "");
    }

    //! Checks whether the app was installed through a store
    public static boolean isStoreVersion(Context context) {
        boolean result = false;
        try {
            // getInstallerPackageName is null or empty when the app was sideloaded, and any
            // failure counts as not from a store.
            result = !TextUtils.isEmpty(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        }catch (Throwable t){
        }
        return result;
    }

    /**
     * Chooses the store from CURRENT_STORE. storeKey is dropped for Amazon.
     */
    public static void openStore(Context context, String appKey, String storeKey){
        if(CURRENT_STORE==Stores.GOOGLE_PLAY)
            openPlayStoreForApp(context, appKey, storeKey);
        else
            openAmazonStoreForApp(context, appKey);
    }

    public static void openStore(Context context, Stores currentStore, PromoAppsHelper promoAppsHelper){
        openStore(context, currentStore, promoAppsHelper, "");
    }

    public static void openStore(Context context, Stores currentStore, String packageName, String storeTag){
        if(Stores.GOOGLE_PLAY==currentStore)
            openPlayStoreForApp(context, packageName, storeTag);
        else
            openAmazonStoreForApp(context, packageName);
    }

    public static void openStore(Context context, Stores currentStore, String packageName){
        openStore(context, currentStore, packageName, "");
    }

    /**
     * The link key comes from promoAppsHelper for the chosen store, and storeTag is only appended
     * for Google Play.
     */
    public static void openStore(Context context, Stores currentStore, PromoAppsHelper promoAppsHelper, String storeTag){
        if(Stores.GOOGLE_PLAY==currentStore)
            openPlayStoreForApp(context, promoAppsHelper.getCurrentAppLinkKey(currentStore),
                    storeTag);
        else{
            openAmazonStoreForApp(context, promoAppsHelper.getCurrentAppLinkKey(currentStore));
        }
    }

    //! Opens the Amazon Store page for a specific app. If the Amazon store can't be opened,
    //! open the amazon.com page instead
    public static void openAmazonStoreForApp(Context context, String amazonPackageName){
        Intent intent;
        if (amazonPackageName.startsWith("http"))
            intent= new Intent(Intent.ACTION_VIEW, Uri.parse(amazonPackageName));
        else
            try{
                Uri marketUri = Uri.parse("amzn://apps/android?p=" + amazonPackageName);
                context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
                return;
            }catch (Exception e){
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="
                                + amazonPackageName));
            }
        context.startActivity(intent);
    }

    //! Opens the Play Store page for a specific app; does nothing if it can't be opened
    public static void openPlayStoreForApp(Context context, String playPackageName, String libTag){
        final String APP_MARKET_LINK = getCurrentServiceURL(Stores.GOOGLE_PLAY);
        final String PLAY_STORE_APP_APK = "com.android.vending";
        try {
            Uri marketUri = Uri.parse(APP_MARKET_LINK + playPackageName + libTag);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
            // Restricted to the Play Store app, so if it is missing, startActivity throws and the
            // exception is swallowed, with no browser fallback.
            marketIntent.setPackage(PLAY_STORE_APP_APK);
            context.startActivity(marketIntent);
        }
        catch (Exception e) {
        }
    }
}
