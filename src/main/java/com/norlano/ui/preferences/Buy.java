/*
 * A preference row that shows an icon and a price text. The price string is kept in mPriceText so
 * that setPrice works before the row is bound. onBindView copies it into the bound TextView, and
 * later setPrice calls also update that view directly.
 */
package com.norlano.ui.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.ui.R;

public class Buy extends Preference {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private TextView mPrice = null;
    private String mPriceText = "";
    int mSrc;

    public Buy(Context context) {
        super(context);
    }

    public Buy(Context context, int src) {
        super(context);
        // Only this constructor sets the icon layout; the others use whatever layout the XML or
        // the default gives.
        setLayoutResource(R.layout.aui_pref_icon);
        this.mSrc = src;
    }

    public Buy(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:src as a resource id, which is 0 when the attribute is absent.
        this.mSrc = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
    }

    public Buy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mSrc = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
    }

    public TextView getPrice() {
        return this.mPrice;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // mPrice points at the most recently bound view, which getPrice returns; it is null before
        // the first bind.
        this.mPrice = (TextView) view.findViewById(R.id.textViewPrice);
        if (this.mPrice != null) {
            this.mPrice.setText(this.mPriceText);
        }
        ImageView mImage = (ImageView) view.findViewById(R.id.imageViewPreferences);
        if (mImage != null) {
            mImage.setImageResource(this.mSrc);
        }
    }

    public void setPrice(String price) {
        this.mPriceText = price;
        if (this.mPrice != null) {
            this.mPrice.setText(price);
        }
    }
}
