/*
 * Builds a catalogue of promoted apps, keyed by AppName, and serves entries from it to a welcome
 * banner and to a preferences screen. Each constructor copies the requested entries from appMap
 * into one or two arrays. On the preferences screen, getPreferences must run before addPreferences
 * so that each entry's preferenceIcon is bound to a preference found on that screen;
 * addPreferences then shows one entry from each list, chosen by a static resume counter. Banner
 * methods rotate through the lists, and click handling opens a store page with a referrer trail
 * built from a tracking key derived from the host package name.
 */
package com.norlano.ui.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;

import com.norlano.ui.AppCompatPreferenceActivity;
import com.norlano.ui.R;
import com.norlano.ui.preferences.Icon;

import java.util.HashMap;

public class PromoAppsHelper {
    /**
     * Tracking key placed in the referrer trail. It starts as the empty literal so that
     * extractAppNameKeyTrack fills it only once; setAppNameKeyTrack can replace it.
     */
    String mAppNameKeyTrack = "";
    /**
     * Campaign label: "welcome" or "settings" depending on the constructor, or whatever
     * setCampaign supplies. onBannerClick sends it with a "b_" prefix, and the no-argument trail
     * getter sends it unchanged.
     */
    String mCampaign;
    Context mContext;
    /**
     * Holds the result of the last getGooglePlayTrackTrail(String) call, which overwrites it every
     * time.
     */
    String mGooglePlayTrackTrail = "";

    /**
     * Static, so every helper instance shares it and the banner rotation continues when a new
     * helper is created. Only getCurrentAppLinkKey increments it.
     */
    static int mActivityResumeCount;
    /**
     * Static counter for the preference rotation, shared by every helper. addPreferences reads it
     * and then increments it.
     */
    static int mPreferencesResumeCount;

    /**
     * Filled by getPreferences with one slot for each map entry whose preference key is not -1.
     * Slots beyond the preferences actually found stay null.
     */
    Icon[] mFeaturedAppsPreferences;

    /**
     * Index into mSecondAppNameList of the entry currently shown; set only by addPreferences.
     */
    int mCurrentSecondAppIndex;
    /**
     * Index into mFirstAppNameList. addPreferences sets it and getCurrentAppLinkKey advances it;
     * the getCurrentApp* getters read it.
     */
    int mCurrentFirstAppIndex;

    /**
     * Set only by the preferences constructor. addPreferences, checkClick, getPackage,
     * getPreferences and removePreferences all dereference it, so they need that constructor.
     */
    AppCompatPreferenceActivity mAppCompatPreferenceActivity;

    /**
     * Elements are looked up in appMap by AppName, so a name with no map entry leaves a null
     * element.
     */
    public AppData[] mFirstAppNameList;
    public AppData[] mSecondAppNameList;

    //Used to display one app on the banner
    int mCurrentAppIndex = -1;

    /**
     * The double-brace initializer fills the map for each instance, so each helper has its own
     * AppData objects and its own preferenceIcon bindings. The last string argument is the Amazon
     * store name; some entries pass a web address there instead of a package name. Entries built
     * with -1 have no preference key and are never marked free.
     */
    public HashMap<AppName, AppData> appMap = new HashMap<AppName, AppData>() {{
        put(AppName.FIREWORKS, new AppData(R.string.pref_appkey_fireworks,
                R.string.app_name_fireworks, R.string.app_summary_fireworks,
                R.drawable.ic_app_fireworks, "com.norlano.lw.newyears.lite", "com.norlano.lw.newyears.lite.amz"));

        put(AppName.CHRISTMAS_COUNTDOWN, new AppData(R.string.pref_appkey_christmas_countdown,
                R.string.app_name_christmas_countdown, R.string.app_summary_christmas_countdown,
                R.drawable.ic_app_christmas_countdown, "com.norlano.lw.clockdown.lite.gle", "com.norlano.lw.clockdown.lite.gle"));

        put(AppName.CHRISTMAS_SANTA, new AppData(R.string.pref_appkey_christmas_santa,
                R.string.app_name_christmas_santa, R.string.app_summary_christmas_santa,
                R.drawable.ic_app_christmas_santa, "com.norlano.lw.santami.lite.gle", "com.norlano.lw.santami.lite.amz"));

        put(AppName.XMAS_3D_TREE, new AppData(R.string.pref_appkey_xmas_3d_tree,
                R.string.app_name_xmas_3d_tree, R.string.app_summary_xmas_3d_tree,
                R.drawable.ic_app_xmas_3d_tree, "com.norlano.lw.xmastree.lite", "com.norlano.lw.xmastree.lite"));

        put(AppName.NEW_YEAR_COUNTDOWN, new AppData(R.string.pref_appkey_new_year_countdown,
                R.string.app_name_new_year_countdown, R.string.app_summary_new_year_countdown,
                R.drawable.ic_app_new_year_countdown, "com.norlano.lw.newyearscountdown.free", "com.norlano.lw.newyearscountdown.free"));

        put(AppName.HEARTS, new AppData(R.string.pref_appkey_hearts,
                R.string.app_name_hearts, R.string.app_summary_hearts,
                R.drawable.ic_app_hearts, "com.norlano.lw.valentines.gle.lite", "com.norlano.lw.valentines.amz.lite"));

        put(AppName.NEW_YEAR_COUNTDOWN_SNOW, new AppData(R.string.pref_appkey_new_year_countdown_snow,
                R.string.app_name_new_year_countdown_snow, R.string.app_summary_new_year_countdown_snow,
                R.drawable.ic_app_new_year_countdown_snow_free, "com.norlano.lw.clockdown.lite.gle", "com.norlano.lw.clockdown.lite.gle"));

        put(AppName.FLOWERS, new AppData(R.string.pref_appkey_flowers,
                R.string.app_name_flowers, R.string.app_summary_flowers,
                R.drawable.ic_app_flowers, "com.norlano.lw.flowers", "http://www.promo-studio.example/apps/Flowers"));

        put(AppName.SOLAR_CLOCK, new AppData(R.string.pref_appkey_solar_clock,
                R.string.app_name_solar_clock, R.string.app_summary_solar_clock,
                R.drawable.ic_app_solar_clock, "com.norlano.utility.solarclock.gle", "http://www.promo-studio.example/apps/Solar_Clock_Circadian_Rhythm"));

        put(AppName.CHRISTMAS_COUNTDOWN_FULL, new AppData(-1,
                R.string.app_name_christmas_countdown_full, R.string.app_summary_christmas_countdown_full,
                R.drawable.ic_app_christmas_countdown_full, "com.norlano.lw.christmascountdown.gle", "com.norlano.lw.christmascountdown.gle"));

        put(AppName.CHRISTMAS_SANTA_FULL, new AppData(-1,
                R.string.app_name_christmas_santa_full, R.string.app_summary_christmas_santa_full,
                R.drawable.ic_app_christmas_santa, "com.norlano.lw.santami.hd.gle", "com.norlano.lw.santami.hd.amz"));

        put(AppName.XMAS_3D_TREE_FULL, new AppData(-1,
                R.string.app_name_xmas_3d_tree_full, R.string.app_summary_xmas_3d_tree_full,
                R.drawable.ic_app_xmas_3d_tree, "com.norlano.lw.xmastree", "com.norlano.lw.xmastree"));

        put(AppName.NEW_YEAR_COUNTDOWN_FULL, new AppData(-1,
                R.string.app_name_new_year_countdown_full, R.string.app_summary_new_year_countdown_full,
                R.drawable.ic_app_new_year_countdown_full, "com.norlano.lw.newyearscountdown.full", "com.norlano.lw.newyearscountdown.full"));

        put(AppName.HEARTS_FULL, new AppData(-1,
                R.string.app_name_hearts_full, R.string.app_summary_hearts_full,
                R.drawable.ic_app_hearts, "com.norlano.lw.valentines.gle", "com.norlano.lw.valentines.amz"));

        put(AppName.NEW_YEAR_COUNTDOWN_SNOW_FULL, new AppData(-1,
                R.string.app_name_new_year_countdown_snow_full, R.string.app_summary_new_year_countdown_snow_full,
                R.drawable.ic_app_new_year_countdown_snow_full, "com.norlano.lw.christmascountdown.gle", "com.norlano.lw.christmascountdown.gle"));

        // Passing false marks this entry as not free even though it has a preference key.
        put(AppName.WEATHER_CLOCK, new AppData(R.string.pref_appkey_weather,
                R.string.app_name_weather, R.string.app_summary_weather,
                R.drawable.ic_app_weather, "com.norlano.lw.clockdown.gle", "com.norlano.lw.clockdown.amz", false));

        put(AppName.DEPTH_BEAM, new AppData(R.string.pref_appkey_depthbeam,
                R.string.app_name_depthbeam, R.string.app_summary_depthbeam,
                R.drawable.ic_app_depthbeam, "com.norlano.lw.depthbeam", "com.norlano.lw.depthbeam.amz"));

        put(AppName.SPARKS, new AppData(R.string.pref_appkey_sparks,
                R.string.app_name_sparks, R.string.app_summary_sparks,
                R.drawable.ic_app_sparks, "com.norlano.lw.nexus4dots", "http://www.promo-studio.example/apps/Sparks"));

        put(AppName.NATURE_TREE_FULL, new AppData(-1,
                R.string.app_name_nature_tree_full, R.string.app_summary_nature_tree_full,
                R.drawable.ic_app_nature_tree_full, "com.norlano.lw.naturemagictree.full", "http://www.promo-studio.example/apps/Nature_Tree"));

        put(AppName.NATURE_TREE, new AppData(R.string.pref_appkey_nature,
                R.string.app_name_nature_tree_free, R.string.app_summary_nature_tree_free,
                R.drawable.ic_app_nature_tree_free, "com.norlano.lw.naturemagictree.free", "http://www.promo-studio.example/apps/Nature_Tree"));

        put(AppName.HALLOWEEN_LIGHTS_FULL, new AppData(-1,
                R.string.app_name_halloween_lights_full, R.string.app_summary_halloween_lights_full,
                R.drawable.ic_app_halloween_lights_full, "com.norlano.livewallpaper.halloweenworldii", "com.norlano.livewallpaper.halloweenworldii"));

        put(AppName.HALLOWEEN_LIGHTS, new AppData(R.string.pref_appkey_halloween_lights,
                R.string.app_name_halloween_lights_free, R.string.app_summary_halloween_lights_free,
                R.drawable.ic_app_halloween_lights, "com.norlano.livewallpaper.trial.halloweenworldii", "http://www.promo-studio.example/apps/Halloween_Lights"));

        put(AppName.LTTLE_WITCH_FULL, new AppData(-1,
                R.string.app_name_little_witch_full, R.string.app_summary_little_witch_full,
                R.drawable.ic_app_little_witch, "com.norlano.lw.halloweenfly.gle", "com.norlano.lw.halloweenfly.amz"));

        put(AppName.LTTLE_WITCH, new AppData(R.string.pref_appkey_little_witch,
                R.string.app_name_little_witch_free, R.string.app_summary_little_witch_free,
                R.drawable.ic_app_little_witch, "com.norlano.lw.halloweenfly.lite.gle", "http://www.promo-studio.example/apps/Halloween_Fly"));

        put(AppName.HALLOWEEN_WORLD, new AppData(R.string.pref_appkey_halloween_world,
                R.string.app_name_halloween_world, R.string.app_summary_halloween_world,
                R.drawable.ic_app_halloween_world, "com.norlano.livewallpaper.halloweenworlds", "com.norlano.livewallpaper.halloweenworlds", false));

        put(AppName.ZOMBIE_DARE, new AppData(R.string.pref_appkey_zombie_dare,
                R.string.app_name_zombie_dare, R.string.app_summary_zombie_dare,
                R.drawable.ic_app_zombie_dare_halloween_seasson, "com.norlano.game.halloweenminigames", "http://www.promo-studio.example/apps/Zombie_Dare"));

        put(AppName.HALLOWEEN_GREETING_CARDS, new AppData(R.string.pref_appkey_halloween_greetings_cards,
                R.string.app_name_halloween_greetings_cards, R.string.app_summary_halloween_greetings_cards,
                R.drawable.ic_app_halloween_greetings_cards, "com.norlano.ecards.halloweenworlds", "com.norlano.ecards.halloweenworlds"));

        put(AppName.CHRISTMAS_TIME_FULL, new AppData(-1,
                R.string.app_name_christmas_time_full, R.string.app_summary_christmas_time_full,
                R.drawable.ic_app_christmas_time_full, "com.norlano.lw.christmassymbols.full", "http://www.promo-studio.example/apps/Christmas_time"));

        put(AppName.CHRISTMAS_TIME, new AppData(R.string.pref_appkey_christmas_time,
                R.string.app_name_christmas_time_free, R.string.app_summary_christmas_time_free,
                R.drawable.ic_app_christmas_time, "com.norlano.lw.christmassymbols.free", "http://www.promo-studio.example/apps/Christmas_time"));

        put(AppName.NEW_YEAR_FIREWORKS, new AppData(R.string.pref_appkey_new_year_fireworks,
                R.string.app_name_new_year_fireworks, R.string.app_summary_new_year_fireworks,
                R.drawable.ic_app_new_year_fireworks, "com.norlano.lw.newyears.lite", "com.norlano.lw.newyears.lite.amz"));

        put(AppName.NEW_YEAR_SNOW, new AppData(R.string.pref_appkey_new_year_countdown_snow,
                R.string.app_name_new_year_snow, R.string.app_summary_new_year_snow,
                R.drawable.ic_app_new_year_snow_free, "com.norlano.lw.clockdown.lite.gle", "com.norlano.lw.clockdown.lite.gle"));

        put(AppName.NEW_YEAR_SNOW_FULL, new AppData(-1,
                R.string.app_name_new_year_snow_full, R.string.app_summary_new_year_snow_full,
                R.drawable.ic_app_new_year_snow_full, "com.norlano.lw.christmascountdown.gle", "com.norlano.lw.christmascountdown.gle"));

        put(AppName.NEW_YEAR, new AppData(R.string.pref_appkey_new_year,
                R.string.app_name_new_year, R.string.app_summary_new_year,
                R.drawable.ic_app_new_year_free, "com.norlano.lw.newyearscountdown.free", "com.norlano.lw.newyearscountdown.free"));

        put(AppName.NEW_YEAR_FULL, new AppData(-1,
                R.string.app_name_new_year_full, R.string.app_summary_new_year_full,
                R.drawable.ic_app_new_year_full, "com.norlano.lw.newyearscountdown.full", "com.norlano.lw.newyearscountdown.full"));

        put(AppName.PLUMINTUS, new AppData(R.string.pref_appkey_plumintus,
                R.string.app_name_plumintus, R.string.app_summary_plumintus,
                R.drawable.ic_app_plumintus, "com.norlano.games.plumintus", "http://www.promo-studio.example/apps/Plumintus"));

        put(AppName.HAPPY_NEW_YEAR, new AppData(R.string.pref_appkey_happy_new_year,
                R.string.app_name_happy_new_year, R.string.app_summary_happy_new_year,
                R.drawable.ic_app_happy_new_year_free, "com.norlano.lw.newyearscountdown.free", "com.norlano.lw.newyearscountdown.free"));

        put(AppName.HAPPY_NEW_YEAR_FULL, new AppData(-1,
                R.string.app_name_happy_new_year_full, R.string.app_summary_happy_new_year_full,
                R.drawable.ic_app_happy_new_year_full, "com.norlano.lw.newyearscountdown.full", "com.norlano.lw.newyearscountdown.full"));

        put(AppName.VALENTINESDAY, new AppData(R.string.pref_appkey_valentinesday,
                R.string.app_name_valentinesday, R.string.app_summary_hearts,
                R.drawable.ic_app_hearts, "com.norlano.lw.valentines.gle.lite", "com.norlano.lw.valentines.amz.lite"));

        put(AppName.VALENTINESDAY_FULL, new AppData(-1,
                R.string.app_name_valentinesday_full, R.string.app_summary_hearts_full,
                R.drawable.ic_app_hearts, "com.norlano.lw.valentines.gle", "com.norlano.lw.valentines.amz"));
    }};


    /**
     * Web entry with null package names. getNextAppForNORLANOBanner returns it between rounds, and
     * onBannerClick opens a web page for it instead of a store.
     */
    AppData mAppNORLANOWeb = new AppData(-1, R.string.norlano_web_banner_title, R.string.norlano_web_banner_summary, R.drawable.logo, null, null);

    /**
     * The constructor used for the welcome banner
     */
    public PromoAppsHelper(Context context, AppName[] appList) {
        // The context is kept for the string lookups and activity starts that happen later.
        mContext = context;
        mCampaign = "welcome";

        // Derives the tracking key now, so referrer trails built later already include it.
        extractAppNameKeyTrack(context);

        // The getCurrentApp* getters read the first entry until getCurrentAppLinkKey advances this
        // index. This constructor never sets a second list, so banner rotation covers only the
        // first list plus the web entry.
        mCurrentFirstAppIndex = 0;

        //Prepare the app list
        mFirstAppNameList = new AppData[appList.length];
        // Each name is resolved through appMap; a name that is missing from the map becomes a null
        // element.
        for (int i = 0; i < appList.length; i++)
            mFirstAppNameList[i] = appMap.get(appList[i]);
    }

    /**
     * The constructor used for the preferences
     */
    public PromoAppsHelper(AppCompatPreferenceActivity appCompatPreferenceActivity, AppName[] firstAppNameList, AppName[] secondAppNameList) {
        // The activity doubles as mContext, so banner methods also work on a helper built for
        // preferences.
        mAppCompatPreferenceActivity = appCompatPreferenceActivity;
        mContext = appCompatPreferenceActivity;
        mCampaign = "settings";

        extractAppNameKeyTrack(appCompatPreferenceActivity);

        //Prepare the app list
        //The first apps list
        if (firstAppNameList != null) {
            // When either argument is null, the matching array stays null.
            mFirstAppNameList = new AppData[firstAppNameList.length];
            for (int i = 0; i < firstAppNameList.length; i++)
                mFirstAppNameList[i] = appMap.get(firstAppNameList[i]);
        }

        //The second apps list
        if (secondAppNameList != null) {
            // Built the same way as the first list; it stays null when the argument is null.
            mSecondAppNameList = new AppData[secondAppNameList.length];
            for (int i = 0; i < secondAppNameList.length; i++)
                mSecondAppNameList[i] = appMap.get(secondAppNameList[i]);
        }
    }

    public void addPreferences(boolean isConstructor) {
        // Finds the promo category by the key in a string resource. Nothing happens when that
        // category is absent from the screen.
        PreferenceGroup preferenceGroup = (PreferenceCategory)
                mAppCompatPreferenceActivity.findPreference(
                        mAppCompatPreferenceActivity.getResources().getString(R.string.pref_cat_morelws_locked));
        if (preferenceGroup != null) {
            // A call that is not from a constructor first steps the counter back, so it shows the
            // same entries as the previous call. For example, count 1 becomes 0, index 0 is shown,
            // and the count returns to 1.
            if (!isConstructor) {
                mPreferencesResumeCount--;
                if (mPreferencesResumeCount < 0) {
                    // Clamping keeps the counter from going negative when this is called before
                    // any constructor-time add.
                    mPreferencesResumeCount = 0;
                }
            }

            try {
                // Clearing the category first keeps repeated calls from stacking extra entries;
                // any failure is ignored.
                preferenceGroup.removeAll();
            } catch (Exception ex) {
            }

            // Rotates with a modulo. For a list of 3 and a count of 4, index 1 is shown.
            mCurrentFirstAppIndex = mPreferencesResumeCount % mFirstAppNameList.length;
            try {
                // preferenceIcon comes from getPreferences. A null icon or a failed add is
                // swallowed, which leaves that slot empty.
                preferenceGroup.addPreference(mFirstAppNameList[mCurrentFirstAppIndex].preferenceIcon);
            } catch (Exception ex) {
            }

            // Both lists use the same counter. With lengths 3 and 2 and a count of 4, the first
            // list shows index 1 and the second shows index 0.
            mCurrentSecondAppIndex = mPreferencesResumeCount % mSecondAppNameList.length;
            try {
                preferenceGroup.addPreference(mSecondAppNameList[mCurrentSecondAppIndex].preferenceIcon);
            } catch (Exception ex) {
            }
            // Advancing after the adds means the next constructor-time call shows the next pair.
            mPreferencesResumeCount++;
        }
    }

    /**
     * Compares the clicked key with the resolved preference-key string of each entry, in the first
     * list and then the second. It returns true on the first match and false when nothing matches.
     */
    public boolean checkClick(String preferenceClickedKey) {
        boolean preferenceFound = false;
        //Check the first list
        for (int i = 0; i < mFirstAppNameList.length; i++) {
            if (preferenceClickedKey.equals(mAppCompatPreferenceActivity.getResources().getString(mFirstAppNameList[i].resourcePrefKey))) {
                preferenceFound = true;
                break;
            }
        }

        // The second list is scanned only when the first list had no match.
        if (!preferenceFound)
            //Check the second list
            for (int i = 0; i < mSecondAppNameList.length; i++) {
                if (preferenceClickedKey.equals(mAppCompatPreferenceActivity.getResources().getString(mSecondAppNameList[i].resourcePrefKey))) {
                    preferenceFound = true;
                    break;
                }
            }

        return preferenceFound;
    }

    /**
     * Derives the tracking key from the host package name. With five or more dot-separated tokens,
     * it joins every token from the fourth one on, so a.b.c.dd.ee gives "ddee". With fewer tokens
     * it uses the last token. A key shorter than 5 characters falls back to the app name,
     * lowercased and with spaces removed.
     */
    void extractAppNameKeyTrack(Context context) {
        if (context == null)
            return;

        // Runs only while the key still holds its initial empty literal, so a key given earlier
        // through setAppNameKeyTrack is kept.
        if (mAppNameKeyTrack == "") {
            String[] packageNameTokens = context.getPackageName().split("\\.");
            if (packageNameTokens.length > 4)
                //Join every token after the third one
                for (int i = 0; i < (packageNameTokens.length - 3); i++)
                    mAppNameKeyTrack += packageNameTokens[i + 3];
            else
                mAppNameKeyTrack = packageNameTokens.length > 0 ? packageNameTokens[packageNameTokens.length - 1] : context.getString(R.string.app_name).trim().replace(" ", "").toLowerCase();

            // In the a.b.c.dd.ee example the key "ddee" has 4 characters, so the app name replaces
            // it.
            if (mAppNameKeyTrack.length() < 5)
                mAppNameKeyTrack = context.getString(R.string.app_name).trim().replace(" ", "").toLowerCase();
        }
    }

    /**
     * These three getters read mCurrentFirstAppIndex. Call them before getCurrentAppLinkKey, which
     * moves the index on, if they should describe the same app.
     */
    public int getCurrentAppIconResource() {
        return mFirstAppNameList[mCurrentFirstAppIndex].resourceIcon;
    }

    public String getCurrentAppName() {
        return mContext.getResources().getString(mFirstAppNameList[mCurrentFirstAppIndex].resourceName);
    }

    public String getCurrentAppSummary() {
        return mContext.getResources().getString(mFirstAppNameList[mCurrentFirstAppIndex].resourceDescription);
    }

    /**
     * A null package name, as on the web entry, opens a fixed web page through ACTION_VIEW;
     * failures such as no handling app are swallowed. Otherwise it opens the store with a trail
     * whose campaign is "b_" plus mCampaign, for example "b_welcome".
     */
    public void onBannerClick(AppData appToShow) {
        String appPackageName = appToShow.packageName;

        if (appPackageName == null)
            try {
                Uri uri = Uri.parse("http://www.promo-studio.example/apps");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } catch (Exception ex) {
            }
        else {
            String trail = getGooglePlayTrackTrail("b_" + mCampaign);
            StoreSettings.openStore(mContext, appPackageName, trail);
        }
    }

    /**
     * Searches in the same order as checkClick and returns the Amazon string for AMAZON or the
     * default package otherwise. It returns the empty string when no key matches.
     */
    public String getPackage(StoreSettings.Stores store, String preferenceKey) {
        String packageName = "";
        boolean packageFound = false;
        //Check the first list
        for (int i = 0; i < mFirstAppNameList.length; i++) {
            if (preferenceKey.equals(mAppCompatPreferenceActivity.getResources().getString(mFirstAppNameList[i].resourcePrefKey))) {
                packageName = store == StoreSettings.Stores.AMAZON ? mFirstAppNameList[i].packageAmazonName : mFirstAppNameList[i].packageName;
                packageFound = true;
                break;
            }
        }

        // The second list is searched only when the first list gave no match.
        if (!packageFound)
            //Check the second list
            for (int i = 0; i < mSecondAppNameList.length; i++) {
                if (preferenceKey.equals(mAppCompatPreferenceActivity.getResources().getString(mSecondAppNameList[i].resourcePrefKey))) {
                    packageName = store == StoreSettings.Stores.AMAZON ? mSecondAppNameList[i].packageAmazonName : mSecondAppNameList[i].packageName;
                    packageFound = true;
                    break;
                }
            }

        return packageName;
    }

    public void setCampaign(String campaign) {
        mCampaign = campaign;
    }

    /**
     * Counts the map entries that have a preference key, sizes the array to that count, then binds
     * each preference found on the screen to its AppData. k advances only when a preference is
     * found, so a missing one lets the next entry reuse its slot. HashMap iteration order is
     * unspecified, so the array order is not fixed.
     */
    public void getPreferences() {
        Object[] appDetails = appMap.values().toArray();
        int totalApps = 0;
        for (int i = 0; i < appDetails.length; i++)
            if (((AppData) appDetails[i]).resourcePrefKey != -1)
                totalApps++;
        mFeaturedAppsPreferences = new Icon[totalApps];
        AppName.values();
        int k = 0;
        for (int i = 0; i < appDetails.length; i++) {
            try {
                AppData appData = ((AppData) appDetails[i]);
                if (appData.resourcePrefKey != -1) {
                    // Looks up the preference by the key string; a preference that is not an Icon
                    // throws, and the catch below skips that entry.
                    mFeaturedAppsPreferences[k] = (Icon) mAppCompatPreferenceActivity.findPreference(mAppCompatPreferenceActivity.getResources().getString(appData.resourcePrefKey));
                    appData.preferenceIcon = mFeaturedAppsPreferences[k];
                    if (appData.preferenceIcon != null)
                        k++;
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Unlike addPreferences, this empties the promo category and then removes the category itself
     * from the screen; failures are ignored.
     */
    public void removePreferences() {
        PreferenceGroup preferenceGroup = (PreferenceCategory)
                mAppCompatPreferenceActivity.findPreference(
                        mAppCompatPreferenceActivity.getResources().getString(R.string.pref_cat_morelws_locked));
        if (preferenceGroup != null) {
            try {
                preferenceGroup.removeAll();
                mAppCompatPreferenceActivity.getPreferenceScreen().removePreference(preferenceGroup);
            } catch (Exception ex) {
            }
        }
    }

    public String getCurrentAppLinkKey(StoreSettings.Stores store) {
        //The link is for the app shown now; the index then moves to the next one
        int currentIndex = mCurrentFirstAppIndex;
        //Increase the number of Activity start
        mActivityResumeCount++;
        // With a list of 3 and the static count going from 2 to 3, the next index is 0. Because
        // the count is shared, a new helper continues from where the last one stopped.
        mCurrentFirstAppIndex = mActivityResumeCount % mFirstAppNameList.length;

        // Returns the Amazon name for the AMAZON store and the default package otherwise, taken
        // from the entry that was current before the advance.
        return store == StoreSettings.Stores.AMAZON ? mFirstAppNameList[currentIndex].packageAmazonName : mFirstAppNameList[currentIndex].packageName;
    }

    /**
     * Builds a URL-encoded referrer parameter, where %3D is "=", %26 is "&" and %2520 is an
     * encoded "%20". With key "ddee" and campaign "b_welcome", the result is
     * &referrer=utm_source%3Dpromostudio%2520ddee%26utm_medium%3Dbanner%26utm_campaign%3Db_welcome.
     */
    public String getGooglePlayTrackTrail(String campaign) {
        mGooglePlayTrackTrail = "&referrer=" + "utm_source%3Dpromostudio%2520";
        mGooglePlayTrackTrail = mGooglePlayTrackTrail + mAppNameKeyTrack + "%26utm_medium%3Dbanner%26utm_campaign%3D" + campaign;

        return mGooglePlayTrackTrail;
    }

    public String getGooglePlayTrackTrail() {
        return getGooglePlayTrackTrail(mCampaign);
    }

    /**
     * The next getGooglePlayTrackTrail call overwrites the value set here.
     */
    public void setGooglePlayTrackTrail(String googlePlayTrackTrail) {
        this.mGooglePlayTrackTrail = googlePlayTrackTrail;
    }

    /**
     * Setting a non-empty key before extractAppNameKeyTrack runs stops the derivation from
     * replacing it.
     */
    public void setAppNameKeyTrack(String appNameKeyTrack) {
        this.mAppNameKeyTrack = appNameKeyTrack;
    }

    /**
     * Cycles through the first list, then the second if there is one, then the web entry. The
     * index is set to -2 after the last app so that the next call gives -1, which is the web
     * entry, and the call after that gives 0. With first list A0,A1 and no second list, calls
     * return A0, A1, web, A0 and so on. Adding second list B0 gives A0, A1, B0, web.
     */
    public AppData getNextAppForNORLANOBanner() {
        mCurrentAppIndex++;

        //A negative index shows the web banner
        if (mCurrentAppIndex >= 0) {
            // Without a second list every non-negative index reads the first list. With one,
            // indexes past the first list fall through to the second.
            if (mSecondAppNameList == null || mCurrentAppIndex <= (mFirstAppNameList.length - 1)) {
                AppData toRet = mFirstAppNameList[mCurrentAppIndex];

                // The wrap happens here only when there is no second list; otherwise the index
                // goes on into the second list.
                if (mCurrentAppIndex >= (mFirstAppNameList.length - 1) && mSecondAppNameList == null)
                    mCurrentAppIndex = -2;

                return toRet;
            }
            //We have a second list plus the general one
            else {
                // The index is offset by the first list's length, so with a first list of 2, index
                // 2 reads second-list element 0.
                AppData toRet = mSecondAppNameList[mCurrentAppIndex - mFirstAppNameList.length];

                // The combined last index triggers the wrap. With lengths 2 and 1 that is index 2.
                if (mCurrentAppIndex >= (mFirstAppNameList.length + mSecondAppNameList.length - 1))
                    mCurrentAppIndex = -2;

                return toRet;
            }
        } else {
            // Any negative index returns the shared web entry without a package name.
            return mAppNORLANOWeb;
        }
    }

    /**
     * Keys into appMap; each constructor translates its AppName arrays into AppData through that
     * map.
     */
    public enum AppName {
        FIREWORKS,
        CHRISTMAS_COUNTDOWN,
        CHRISTMAS_SANTA,
        XMAS_3D_TREE,
        NEW_YEAR_COUNTDOWN,
        HEARTS,
        NEW_YEAR_COUNTDOWN_SNOW,
        NATURE_TREE,
        WEATHER_CLOCK,
        DEPTH_BEAM,
        SPARKS,
        HALLOWEEN_LIGHTS,
        LTTLE_WITCH,
        ZOMBIE_DARE,
        HALLOWEEN_GREETING_CARDS,
        CHRISTMAS_TIME,
        NEW_YEAR_FIREWORKS,
        NEW_YEAR_SNOW,
        NEW_YEAR,
        HAPPY_NEW_YEAR,
        VALENTINESDAY,
        SOLAR_CLOCK,
        FLOWERS,
        PLUMINTUS,

        //Paid
        CHRISTMAS_COUNTDOWN_FULL,
        CHRISTMAS_SANTA_FULL,
        XMAS_3D_TREE_FULL,
        NEW_YEAR_COUNTDOWN_FULL,
        HEARTS_FULL,
        NEW_YEAR_COUNTDOWN_SNOW_FULL,
        NATURE_TREE_FULL,
        HALLOWEEN_LIGHTS_FULL,
        LTTLE_WITCH_FULL,
        HALLOWEEN_WORLD,
        CHRISTMAS_TIME_FULL,
        NEW_YEAR_SNOW_FULL,
        NEW_YEAR_FULL,
        HAPPY_NEW_YEAR_FULL,
        VALENTINESDAY_FULL
    }

    /**
     * Resource ids and store names for one promoted app. It is an inner class, so it is created
     * inside a helper instance, as the appMap initializer does.
     */
    public class AppData {
        /**
         * String resource id of the preference key, or -1 for entries that have no preference.
         * checkClick, getPackage and getPreferences resolve it through getString.
         */
        public int resourcePrefKey;
        public int resourceName;
        public int resourceDescription;
        public int resourceIcon;
        public String packageName;
        /**
         * Name used for the Amazon store; some entries hold a web address here instead.
         */
        public String packageAmazonName;
        /**
         * Null until getPreferences finds and binds the matching preference; addPreferences adds
         * this object to the screen.
         */
        public Icon preferenceIcon;
        public boolean free;

        /**
         * Defaults free to true, which the full constructor still clears when the preference key
         * is -1.
         */
        public AppData(
                int id_pref_key, int id_name, int
                id_description, int id_icon,
                String package_name, String package_amazon_name) {
            this(id_pref_key, id_name, id_description, id_icon, package_name, package_amazon_name, true);
        }

        public AppData(
                int id_pref_key, int id_name, int
                id_description, int id_icon,
                String package_name, String package_amazon_name, boolean free) {
            resourcePrefKey = id_pref_key;
            resourceName = id_name;
            resourceDescription = id_description;
            resourceIcon = id_icon;
            packageName = package_name;
            packageAmazonName = package_amazon_name;
            // Free requires both the flag and a preference key, so every entry built with -1 is
            // not free and WEATHER_CLOCK is not free because it passes false.
            this.free = free && id_pref_key != -1;
        }
    }
}
