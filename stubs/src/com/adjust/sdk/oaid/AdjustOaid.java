// Stand-in for Adjust's OAID plug-in (not served): it only records that reading was enabled.
package com.adjust.sdk.oaid;

import android.util.Log;

public class AdjustOaid {
    public static boolean isOaidToBeRead;

    public static void readOaid() {
        isOaidToBeRead = true;
        Log.i("AdjustOaid", "readOaid");
    }
}
