/*
 * A preference row that displays a stored string key as an image plus a name. init builds two maps
 * keyed by the aui_imageKeys strings: one to drawable ids from aui_imageResources, one to display
 * names from android:entries. onBindView sizes the row's image from aui_imageWidth and
 * aui_imageHeight in dp, then calls refresh. refresh looks the persisted key up in both maps. It
 * can be called again after another screen stores a new key, but the image only changes once a
 * view has been bound.
 */
package com.norlano.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlano.ui.R;

import java.util.HashMap;

/**
 * A row that shows the image and the name of the selected key, stored by another screen (the
 * selection is made elsewhere: a click on this row opens that screen). Like DialogImageSelected,
 * it reads aui_imageKeys, aui_imageResources and android:entries.
 */
public class ScreenImageSelected extends Preference {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    String mDefaultValue;
    private int mImageHeight;
    private int mImageWidth;
    ImageView mImageView;
    HashMap<String, Integer> mResourcesMap = new HashMap<>(4);
    HashMap<String, String> mSummaryMap = new HashMap<>(4);

    public ScreenImageSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    void init(Context context, AttributeSet attrs) {
        this.mDefaultValue = attrs.getAttributeValue(ANDROID_NS, "defaultValue");
        // A null default becomes "" so getPersistedString always gets a non-null fallback.
        if (this.mDefaultValue == null) {
            this.mDefaultValue = "";
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_norlano_ui_Preferences);
        // The sizes are plain numbers in dp, 40 when unset, and are turned into pixels only in
        // onBindView.
        this.mImageWidth = a.getInt(R.styleable.com_norlano_ui_Preferences_aui_imageWidth, 40);
        this.mImageHeight = a.getInt(R.styleable.com_norlano_ui_Preferences_aui_imageHeight, 40);
        // Both maps are filled against this one keys array, so a key's image and its name come
        // from the same position in their arrays.
        String[] keys = AttributesHelper.getArrayResourcesStringValues(context, a.getResourceId(R.styleable.com_norlano_ui_Preferences_aui_imageKeys, -1));
        AttributesHelper.fillMap(this.mResourcesMap, keys, AttributesHelper.getArrayResources(context, a.getResourceId(R.styleable.com_norlano_ui_Preferences_aui_imageResources, -1)));
        AttributesHelper.fillMap(this.mSummaryMap, keys, AttributesHelper.getArrayResourcesStringValues(context, attrs.getAttributeResourceValue(ANDROID_NS, "entries", -1)));
        a.recycle();
    }

    /**
     * Shows the stored key again: its name as the summary and, once bound, its image.
     */
    public void refresh() {
        String key = getPersistedString(this.mDefaultValue);
        // An unknown key leaves the summary as it was instead of clearing it.
        if (this.mSummaryMap.containsKey(key)) {
            setSummary(this.mSummaryMap.get(key));
        }
        Integer resourceId = this.mResourcesMap.get(key);
        // Before the first bind, or for a key with no image, only the summary is updated.
        if (this.mImageView != null && resourceId != null) {
            this.mImageView.setImageResource(resourceId.intValue());
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.mImageView = (ImageView) view.findViewById(R.id.imageViewSelected);
        if (this.mImageView != null) {
            // The dp sizes are converted and truncated to whole pixels: 40 dp at density 1.5 gives
            // 60 px.
            this.mImageView.setLayoutParams(new LinearLayout.LayoutParams((int) dipToPixels(getContext(), this.mImageWidth), (int) dipToPixels(getContext(), this.mImageHeight)));
        }
        // Called after the image view is found, so a fresh row shows the current key's image
        // straight away.
        refresh();
    }
}
