// Stand-in for Adjust's IMEI plug-in (not served): it only records that reading was enabled.
package com.adjust.sdk.imei;

import android.util.Log;

public class AdjustImei {
    public static boolean isImeiToBeRead;

    public static void readImei() {
        isImeiToBeRead = true;
        Log.i("AdjustImei", "readImei");
    }
}
