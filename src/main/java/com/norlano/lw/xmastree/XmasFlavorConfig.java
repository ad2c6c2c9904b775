/*
 * Derives the edition from the package name. A name ending in ".lite" marks the free build, and
 * the premium package is the name with ".lite" removed, so "x.y.lite" becomes "x.y". The store is
 * always Google Play.
 */
package com.norlano.lw.xmastree;

import android.content.Context;

import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.promo.StoreSettings;

public class XmasFlavorConfig extends FlavorConfigBase {

    public XmasFlavorConfig(final Context context) {
        super(context);
        mFreeVersion = context.getPackageName().endsWith(".lite");
        mPremiumPackageName = context.getPackageName().replace(".lite", "");
        mStore = StoreSettings.Stores.GOOGLE_PLAY;
    }
}
