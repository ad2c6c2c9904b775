/*
 * Builds share and support-mail intents and starts each through a system chooser. Sharing sends
 * the store link for the given store followed by the package name. Support mail is pinned to a
 * Gmail activity when one resolves, and falls back to an unpinned chooser if the first attempt
 * throws. Both methods swallow every exception, so a failure shows nothing to the user.
 */
package com.norlano.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.norlano.ui.promo.StoreSettings;

import java.util.List;

/**
 * Usual actions, like send support, share
 */
public class CommonActions {

    /**
     * share_subject is a string resource id used as the subject; the body is
     * getCurrentServiceURL's result joined to getPackageName() with no separator in between.
     */
    public static void actionShare(Context context, int share_subject, StoreSettings.Stores storeKey) {
        try {
            String msg = StoreSettings.getCurrentServiceURL(
                    storeKey
            );
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, context.getString(share_subject));
            share.putExtra(Intent.EXTRA_TEXT, msg + context.getPackageName());
            context.startActivity(Intent.createChooser(share, context.getString(R.string.msg_share_choose)));
        } catch (Exception e) {
        }
    }

    public static void actionSupport(Context context, int subject, StoreSettings.Stores storeKey) {
        // The store key string sits in the subject between the resource text and the word support;
        // a subject resource reading "Tree " and a key "X" give "Tree X support".
        String storeKeyS = StoreSettings.getStoreKey(storeKey);
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[] { "Apps Support <support@wallpapers.example>" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(subject) + storeKeyS + " support");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "\n");
        boolean noGMail = false;
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
            ResolveInfo gmail = null;
            // Every match is checked and the last one that qualifies wins; a package ending in .gm
            // or an activity name containing gmail qualifies.
            for (ResolveInfo res : matches) {
                if (res.activityInfo.packageName.endsWith(".gm")
                        || res.activityInfo.name.toLowerCase().contains("gmail")) {
                    gmail = res;
                }
            }
            if (gmail != null) {
                // Pinning the package limits the chooser to that mail app; with no match, the
                // chooser lists every handler.
                emailIntent.setPackage(gmail.activityInfo.packageName);
            }
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.instr_sendsupport)));
        } catch (Exception e) {
            // Any failure above, including a failed start of the pinned intent, leads to exactly
            // one retry with a fresh intent.
            noGMail = true;
        }
        if (noGMail) {
            try {
                // A new intent is built instead of reusing emailIntent, which may already carry
                // the pinned package.
                final Intent emailIntentI = new Intent(Intent.ACTION_SEND);
                emailIntentI.setType("plain/text");
                emailIntentI.putExtra(Intent.EXTRA_EMAIL,
                        new String[] { "Apps Support <support@wallpapers.example>" });
                emailIntentI.putExtra(Intent.EXTRA_SUBJECT,context.getString(subject) + storeKeyS + " support");
                emailIntentI.putExtra(Intent.EXTRA_TEXT, "\n");
                context.startActivity(Intent.createChooser(emailIntentI, context.getString(R.string.instr_sendsupport)));
            } catch (Exception e) {
            }
        }
    }


}
