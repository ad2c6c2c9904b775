package com.norlano.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the context and the preferences that the billing data reads its values through.
 */
public class PreferencesGetHelper {
    Context mContext;
    SharedPreferences mSharedPreferences;

    /**
     * Both are kept as given; nothing is read here.
     */
    public PreferencesGetHelper(Context context, SharedPreferences sharedPreferences) {
        this.mContext = context;
        this.mSharedPreferences = sharedPreferences;
    }
}
