/*
 * A list preference whose row shows an image for the selected value and can swap its summary to
 * match. init builds two maps from XML, both paired by index: value key to drawable id, from
 * aui_imageKeys and aui_imageResources, and key to summary, from the same keys and
 * android:entries. onBindView sizes the row's image, then changePreferenceImage looks up the
 * persisted key in both maps. onDialogClosed runs that lookup again after a choice.
 */
package com.norlano.ui.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlano.ui.R;

import java.util.HashMap;

public class DialogImageSelected extends ListPreference {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final boolean DEBUG = false;
    Context mContext;
    String mDefaultValue;
    private int mImageHeight;
    ImageView mImageView;
    private int mImageWidth;
    int mResource = -1;
    /**
     * Keyed by list value; setResources can add entries or overwrite them after construction.
     */
    HashMap<String, Integer> mResourcesMap = new HashMap<>(4);
    HashMap<String, String> mSummaryMap = new HashMap<>(4);
    View mView;

    public DialogImageSelected(Context context) {
        this(context, null);
    }

    public DialogImageSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialogImageSelected(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    private void setPreviewImage() {
        if (this.mView != null) {
            this.mImageView = (ImageView) this.mView.findViewById(R.id.imageViewSelected);
            // Width and height come from aui_imageWidth and aui_imageHeight, 40 each by default,
            // and are passed through ScreenImageSelected.dipToPixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ScreenImageSelected.dipToPixels(getContext(), this.mImageWidth), (int) ScreenImageSelected.dipToPixels(getContext(), this.mImageHeight));
            this.mImageView.setLayoutParams(params);
        }
    }

    void changePreferenceImage() {
        // The persisted value, or the XML default, is the key into both maps; a key with no image
        // leaves the current image in place.
        String key = getPersistedString(this.mDefaultValue);
        Integer resourceId = this.mResourcesMap.get(key);
        if (resourceId != null) {
            this.mImageView.setImageResource(resourceId.intValue());
            if (!isEnabled()) {
                this.mImageView.setColorFilter(Color.parseColor("#DDFFFFFF"), PorterDuff.Mode.SRC_OVER);
            } else {
                // Clearing removes any overlay left on this view from an earlier disabled state.
                this.mImageView.clearColorFilter();
            }
        }
        // The summary is replaced only when summaries were loaded and the current summary is not
        // the reward_summary text, which is left in place. A key with no summary sets a null
        // summary.
        if (this.mSummaryMap.size() > 0 && !this.mContext.getResources().getString(R.string.reward_summary).equals(getSummary())) {
            setSummary(this.mSummaryMap.get(key));
        }
        notifyChanged();
    }

    int[] getArrayResources(int resArray) {
        int[] resources = null;
        // -1 means there is no array and returns null; items that are not resource references
        // become 0.
        if (resArray != -1) {
            TypedArray imgs = this.mContext.getResources().obtainTypedArray(resArray);
            resources = new int[imgs.length()];
            for (int a = 0; a < resources.length; a++) {
                resources[a] = imgs.getResourceId(a, 0);
            }
            imgs.recycle();
        }
        return resources;
    }

    String[] getArrayResourcesStringValues(int resArray) {
        String[] stringArray = null;
        if (resArray != -1) {
            TypedArray imgs = this.mContext.getResources().obtainTypedArray(resArray);
            stringArray = new String[imgs.length()];
            for (int a = 0; a < stringArray.length; a++) {
                stringArray[a] = imgs.getString(a);
            }
            imgs.recycle();
        }
        return stringArray;
    }

    void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        // Without attributes both maps stay empty and mDefaultValue stays null.
        if (attrs == null) {
            return;
        }
        String[] summaryValues = null;
        // If reading defaultValue or entries throws, summaryValues stays null and no summaries are
        // mapped.
        try {
            this.mDefaultValue = attrs.getAttributeValue(ANDROID_NS, "defaultValue");
            summaryValues = getArrayResourcesStringValues(attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0));
        } catch (Exception e) {
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_norlano_ui_Preferences);
        this.mImageWidth = a.getInt(R.styleable.com_norlano_ui_Preferences_aui_imageWidth, 40);
        this.mImageHeight = a.getInt(R.styleable.com_norlano_ui_Preferences_aui_imageHeight, 40);
        this.mResource = a.getResourceId(R.styleable.com_norlano_ui_Preferences_aui_imageSrc, -1);
        int[] imageResources = getArrayResources(a.getResourceId(R.styleable.com_norlano_ui_Preferences_aui_imageResources, -1));
        String[] keys = getArrayResourcesStringValues(a.getResourceId(R.styleable.com_norlano_ui_Preferences_aui_imageKeys, -1));
        if (!(keys == null || imageResources == null)) {
            // Pairs only up to the shorter array: with 3 keys and 2 images, the first 2 keys are
            // mapped and the third gets no image.
            int size = keys.length;
            if (size > imageResources.length) {
                size = imageResources.length;
            }
            for (int count = 0; count < size; count++) {
                this.mResourcesMap.put(keys[count], Integer.valueOf(imageResources[count]));
            }
        }
        if (!(keys == null || summaryValues == null)) {
            // Summaries pair with keys by position in the same way, so entries must list them in
            // key order.
            int size = keys.length;
            if (size > summaryValues.length) {
                size = summaryValues.length;
            }
            for (int count = 0; count < size; count++) {
                this.mSummaryMap.put(keys[count], summaryValues[count]);
            }
        }
        a.recycle();
        // A missing defaultValue becomes an empty string.
        if (this.mDefaultValue == null) {
            this.mDefaultValue = "";
        }
    }

    @Override
    protected void onBindView(View view) {
        // The view is stored before setPreviewImage, which finds the image inside it, and before
        // changePreferenceImage, which uses that image.
        this.mView = view;
        setPreviewImage();
        changePreferenceImage();
        super.onBindView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // On OK, super saves the chosen value first, so the lookup sees the new key.
        super.onDialogClosed(positiveResult);
        changePreferenceImage();
    }

    public void setResources(String[] keys, int[] values) {
        // values must be at least as long as keys; the image shown only updates on the next bind
        // or dialog close.
        for (int a = 0; a < keys.length; a++) {
            this.mResourcesMap.put(keys[a], Integer.valueOf(values[a]));
        }
    }
}
