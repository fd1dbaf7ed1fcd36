package com.lantavan.sdk.addiction.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * Today as the number yyyyMMdd, e.g. 20240131.
     */
    public static int getCurrentDayTime() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }
}
