/*
 * Static helpers that read typed-array resources into arrays and pair two arrays into a map, where
 * a resource id of -1 means there is no array and yields null.
 */
package com.norlano.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.HashMap;

public class AttributesHelper {
    public static void fillMap(HashMap map, Object[] keys, Object[] entries) {
        if (keys != null && entries != null) {
            // Pairs by index only up to the shorter array, so 3 keys and 2 entries give 2 puts and
            // the third key is dropped; a null array leaves the map untouched.
            int size = keys.length;
            if (size > entries.length) {
                size = entries.length;
            }
            for (int count = 0; count < size; count++) {
                map.put(keys[count], entries[count]);
            }
        }
    }

    public static Integer[] getArrayResources(Context context, int resArray) {
        Integer[] resources = null;
        if (resArray != -1) {
            TypedArray imgs = context.getResources().obtainTypedArray(resArray);
            resources = new Integer[imgs.length()];
            for (int a = 0; a < resources.length; a++) {
                // An item that is not a resource reference becomes 0.
                resources[a] = new Integer(imgs.getResourceId(a, 0));
            }
            // Recycling returns the TypedArray to the system, so it must come after the last read.
            imgs.recycle();
        }
        return resources;
    }

    public static String[] getArrayResourcesStringValues(Context context, int resArray) {
        String[] stringArray = null;
        if (resArray != -1) {
            TypedArray imgs = context.getResources().obtainTypedArray(resArray);
            stringArray = new String[imgs.length()];
            for (int a = 0; a < stringArray.length; a++) {
                stringArray[a] = imgs.getString(a);
            }
            imgs.recycle();
        }
        return stringArray;
    }
}
