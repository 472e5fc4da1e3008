/*
 * Maps server error code strings to localized messages from the app's string resources, with
 * unrecognised codes falling back to the generic ER_0000 text.
 */
package com.sollezo.inappbilling.ui;

import android.content.Context;
import android.content.res.Resources;

import com.sollezo.intruderdetect.R;

public class ErrorUtilities
{
   
   public static String getErrorMessage(Context context, String errorCode){
      String toReturn = null;
      
      Resources res = context.getResources();
      
      // A switch on a String throws NullPointerException for a null code, so callers must pass a
      // non-null value. Matching is exact and case-sensitive.
      switch (errorCode){
         case "ER_0000":
            return res.getString(R.string.er_0000);
         case "ER_OWNER_MISMATCH":
             return res.getString(R.string.er_owner_mismatch);
         case "ER_G001":
            return res.getString(R.string.er_g001);
         case "ER_BAD_PURCHASE_TOKEN":
            return res.getString(R.string.er_bad_purchase_token);
         case "ER_MAXED_SHARES":
            return res.getString(R.string.er_maxed_shares);
         case "ER_MULTI_DEVICE_SKU_CHANGED":
            return res.getString(R.string.er_multi_device_sku_changed);
         case "ER_SAME_OWNER":
            return res.getString(R.string.er_same_owner);
         default:
            toReturn = res.getString(R.string.er_0000);
            break;
      }
      
      return toReturn;
   }
}
