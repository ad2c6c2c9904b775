/*
 * Billing manager with no store behind it. The builder-style setters ignore their argument and
 * return this, so calls can be chained. Purchase queries report false and the promo dialog is
 * null.
 */
package com.norlano.ui.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

public class IabBaseManager {

    /**
     * Holds one default entry, so getLastSKU returns "IabBaseManager.noskus" unless a subclass
     * changes the array.
     */
    protected       String[] mSkuArray = { "IabBaseManager.noskus" };


    public IabBaseManager setSharedPreferences(SharedPreferences sharedPreferences)
    {
        return this;
    }
    public IabBaseManager setActivity(Activity activity)
    {
        return this;
    }
    public IabBaseManager setIabListener(IabListener iabListener)
    {
        return this;
    }
    public IabBaseManager build()
    {
        return this;
    }

    public String getLastSKU() {
        // An empty array would throw ArrayIndexOutOfBoundsException here.
        String result = mSkuArray[mSkuArray.length-1];
        return result;
    }

    public void dispose()
    {

    }

    public String[] getSKUArray() {
        return mSkuArray;
    }

    public boolean getPurchaseState(String sku) {

        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void purchaseItem(String sku) {
    }

    public boolean checkPurchaseState() {
        return false;
    }

   public View showPromoCodeDialog(Activity rootActivity)
   {
       return null;
   }

   public boolean verifyLicenseCode(String promocode, String mainActivityActive) {
       return false;
   }

    public void requeryPurchases() {

    }
}
