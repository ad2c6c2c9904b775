/*
 * Ad helper that shows no ads: after the base no-op setup it hides every ad container it is given.
 */
package com.norlano.ui.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norlano.ui.promo.PromoAppsHelper;

public class AdsHelperDummy extends AdsHelperBase {

    @Override
    public void initAds(Context rootContext, LinearLayout adView, LinearLayout adNativeView, LinearLayout adPromoView, PromoAppsHelper promoAppsHelper) {
        super.initAds(rootContext, adView,adNativeView, adPromoView,promoAppsHelper);

        // GONE hides the container and frees its layout space; null containers are skipped.
        if (adView !=null)adView.setVisibility(View.GONE);
        if (adNativeView !=null)adNativeView.setVisibility(View.GONE);
        if (adPromoView !=null)adPromoView.setVisibility(View.GONE);


    }
}
