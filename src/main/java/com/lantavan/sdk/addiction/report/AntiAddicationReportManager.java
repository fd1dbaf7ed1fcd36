/*
 * Sends anti-addiction analytics events and keeps a few related values in shared preferences. Each
 * reporting method logs, builds a one-entry map with count 1 and passes it to ReportManager.report
 * under one of the event-name constants, so every call counts one occurrence. The class also
 * stores whether the user is a minor, the first launch timestamp and per-key report flags.
 * isSameDay compares the calendar day of that timestamp with the current one.
 */
package com.lantavan.sdk.addiction.report;

import android.content.Context;
import android.util.Log;

import com.lantavan.sdk.addiction.utils.TimeUtil;
import com.lantavan.sdk.common.ReportManager;
import com.lantavan.sdk.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AntiAddicationReportManager {
    /**
     * The fully qualified class name, used as the log tag.
     */
    private static final String TAG= AntiAddicationReportManager.class.getName();
    /**
     * These string values are the event names handed to ReportManager.report, so renaming a value
     * changes the event recorded, not just this constant.
     */
    public static final String ADULT="adult";
    public static final String LOCAL_DATE_TRUE="local_data_true";
    public static final String LOCAL_DATE_FALSE="local_date_false";
    public static final String CALL_ANTIADDCATION="call_AntiAddication";
    public static final String SHOW_ANTIADDCATION="show_AntiAddication";
    public static final String USER_COMMIT_INFO="user_commit_info";
    public static final String REALNAMEAUTHENTICATION_SUCCESS="realNameAuthentication_success";
    public static final String REALNAMEAUTHENTICATION_Fail="realNameAuthentication_fail";

    public static void localDateFailReport(Context context){
        Log.e(TAG,"localDateFailReport()");
        Map<String,Integer> params=new HashMap<>();
        // Each call reports a single occurrence.
        params.put("count",1);
        ReportManager.report(context,LOCAL_DATE_FALSE,params);
    }

    public static void localDateTrueReport(Context context){
        Log.e(TAG,"localDateTrueReport()");
        Map<String,Integer> params=new HashMap<>();
        params.put("count",1);
        ReportManager.report(context,LOCAL_DATE_TRUE,params);
    }


    public static void callAntiAddcation(Context context){
        Log.e(TAG,"callAntiAddcation()");
        Map<String,Integer> params=new HashMap<>();
        params.put("count",1);
        ReportManager.report(context,CALL_ANTIADDCATION,params);
    }

    public static void showAntiAddcation(Context context){
        Log.e(TAG,"showAntiAddcation()");
        Map<String,Integer> params=new HashMap<>();
        params.put("count",1);
        ReportManager.report(context,SHOW_ANTIADDCATION,params);
    }


    public static void reportUserCommitInfo(Context context){
        Log.e(TAG,"reportUserCommitInfo()");
        Map<String,Integer> params=new HashMap<>();
        params.put("count",1);
        ReportManager.report(context,USER_COMMIT_INFO,params);
    }

    public static void realNameAuthenticationSuccess(Context context){
        Log.e(TAG,"realNameAuthenticationSuccess()");
        Map<String,Integer> params=new HashMap<>();
        params.put("count",1);
        ReportManager.report(context,REALNAMEAUTHENTICATION_SUCCESS,params);
    }

    public static void realNameAuthenticationFail(Context context){
        Log.e(TAG,"realNameAuthenticationFail()");
        Map<String,Integer> params=new HashMap<>();
        params.put("count",1);
        ReportManager.report(context,REALNAMEAUTHENTICATION_Fail,params);
    }

    public static void reportAdult(Context context){
        Log.e(TAG,"reportAdult()");
        Map<String,Integer> params=new HashMap<>();
        params.put("count",1);
        ReportManager.report(context,ADULT,params);
        Log.e(TAG,"reportAdult() report success");
    }

    public static boolean getNonage(Context context){
        // Reads the flag under the key isNoage, returning false until setNonage has stored a
        // value; setNonage writes the same key, so the two must stay spelled alike.
        return  (boolean) SharePreferenceUtils.getParam(context,"isNoage",false);
    }

    public static void setNonage(Context context,boolean isNoAge){
        SharePreferenceUtils.setParam(context,"isNoage",isNoAge);
    }

    public static void saveFirstLaucherTime(Context context){
        // Stores the current time only while nothing is saved (0), so the first call fixes the
        // first launch time and later calls leave it unchanged.
        long laucherTime=getFirstLauncherTime(context);
        if (laucherTime==0){
            SharePreferenceUtils.setParam(context,"first_laucher_time",System.currentTimeMillis());
        }
    }

    public static long getFirstLauncherTime(Context context){
        // The default is a long literal so it matches the long type that saveFirstLaucherTime
        // stores; this returns 0 when that method has never run.
        return (long) SharePreferenceUtils.getParam(context,"first_laucher_time",0l);
    }

    public static boolean isSameDay(Context context){
        long laucherTime=getFirstLauncherTime(context);
        if (laucherTime!=0){
            // Formats with yyyyMMdd in the device's default time zone and parses the digits as one
            // int, so two timestamps compare equal only on the same calendar day;
            // TimeUtil.getCurrentDayTime must return that same eight-digit encoding for the check
            // to hold. A new formatter is made per call, so none is shared across threads.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
            String dateStr=sdf.format(new Date(laucherTime));
            int laucherDate=Integer.parseInt(dateStr);
            Log.e(TAG,"laucherDate="+laucherDate+"currentDay="+TimeUtil.getCurrentDayTime());
            return laucherDate==TimeUtil.getCurrentDayTime();
        }
        // With no saved launch time, the current day is treated as the launch day.
        return true;
    }

    private static void updateReportStatus(Context context,String reportKey){

    }

    public static boolean getReportStatus(Context context,String reportKey){
        // Returns false for any key never written.
        return (boolean)SharePreferenceUtils.getParam(context,reportKey,false);
    }

    public static void reportSecond_stay_18(Context context){

    }

    public static void reportSecond_stay_18_popup(Context context){
        Log.e(TAG,"reportSecond_stay_18_popup()");
    }

    public static void reportPlaytime_18(){
        Log.e(TAG,"reportPlaytime_18()");
    }
    public static void reportOpentimes_18(Context context){

    }
    public static void reportInstall_18(Context context){

    }
    public static void reportInstall_18_popup(Context context){

    }
}
