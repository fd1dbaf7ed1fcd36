package com.lantavan.sdk.addiction.net.date;

/**
 * One calendar day (yyyy-MM-dd) and its type: "1" a holiday, "2" a working weekend day.
 */
public class HolidayBean {
    private String date;
    private String dateType;

    public HolidayBean(String date, String dateType) {
        this.date = date;
        this.dateType = dateType;
    }

    public String getDate() {
        return date;
    }

    public String getDateType() {
        return dateType;
    }
}
