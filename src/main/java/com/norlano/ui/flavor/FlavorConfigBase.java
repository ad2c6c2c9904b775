/*
 * Holds build settings: whether this is a free build, the paid package name, and the store, which
 * is Google Play by default. Without a Context these defaults stay: free, with an empty premium
 * name.
 */
package com.norlano.ui.flavor;

import android.content.Context;

import com.norlano.ui.promo.StoreSettings;

public class FlavorConfigBase {
    protected boolean mFreeVersion = true;
    protected String mPremiumPackageName = "";
    protected StoreSettings.Stores mStore = StoreSettings.Stores.GOOGLE_PLAY;

    public FlavorConfigBase() {
    }

    public FlavorConfigBase(Context context) {
        // A package named "a.b.free" gives free true and the premium name "a.b.full".
        this.mFreeVersion = context.getPackageName().endsWith(".free");
        this.mPremiumPackageName = context.getPackageName().replace(".free", ".full");
    }

    public String getPremiumPackageName() {
        return this.mPremiumPackageName;
    }

    public StoreSettings.Stores getStore() {
        return this.mStore;
    }

    public boolean isFreeVersion() {
        return this.mFreeVersion;
    }
}
