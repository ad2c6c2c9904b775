/*
 * Holds the product SKUs and public-key strings for billing, plus a preferences helper that is
 * null until initPreferenceGetHelper runs.
 */
package com.norlano.ui.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlano.ui.preferences.PreferencesGetHelper;

public class BillingBaseData {
    String[] mSKU_ARRAY;
    String[] mBASE64_PUBLIC_EPK;

    public PreferencesGetHelper getPreferencesGetHelper() {return mPreferencesGetHelper;    }

    PreferencesGetHelper mPreferencesGetHelper;

    /**
     * The arrays are stored as passed, so the getters return the caller's own arrays.
     */
    public BillingBaseData( String[] SKU_ARRAY, String[] BASE64_PUBLIC_EPK) {
       this.mSKU_ARRAY = SKU_ARRAY;
       this.mBASE64_PUBLIC_EPK = BASE64_PUBLIC_EPK;
    }

    public  String[] getPublicKey() {
        return mBASE64_PUBLIC_EPK;
    }

    public String[] getSKUArray() {
        return mSKU_ARRAY;
    }

    public void initPreferenceGetHelper(Context c,SharedPreferences sharedPreferences) {
        // Each call replaces any earlier helper.
        mPreferencesGetHelper = new PreferencesGetHelper(c,sharedPreferences);
    }
}
