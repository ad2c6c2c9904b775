package com.norlano.ui.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norlano.ui.R;

/**
 * A preference row with an image: the promo apps' rows. Buy is the same with a price.
 */
public class Icon extends Preference {
    int mSrc;

    public Icon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:src from the XML; a missing attribute gives 0, an empty image.
        this.mSrc = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView mImage = (ImageView) view.findViewById(R.id.imageViewPreferences);
        // A row layout without imageViewPreferences just shows no image.
        if (mImage != null) {
            mImage.setImageResource(this.mSrc);
        }
    }
}
