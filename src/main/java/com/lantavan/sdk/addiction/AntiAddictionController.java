/*
 * Shows a full-screen real-name verification overlay over an activity's content view, decides from
 * the entered name and ID number whether the game may continue, and reports each outcome to a
 * static listener and to AntiAddicationReportManager. init must run first: it stores the activity
 * and listener in static fields that every later callback uses, and it skips the overlay entirely
 * when an adult result was saved earlier. Tapping commit starts a chain: a server-time check
 * (checkoutData), local input checks (checkUserInfo), a remote name/ID check (checkAutonym), then
 * either handlerAdult or handlerNonage. handlerNonage allows minors only inside a one-hour evening
 * window on allowed days, and on success starts AntiAddcationServer with the end time of that
 * window; stopServer stops that service.
 */
package com.lantavan.sdk.addiction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.R;
import com.lantavan.sdk.addiction.listener.OnAddictionListener;
import com.lantavan.sdk.addiction.net.HttpUtils;
import com.lantavan.sdk.addiction.net.date.HolidayBean;
import com.lantavan.sdk.addiction.report.AntiAddicationReportManager;
import com.lantavan.sdk.addiction.utils.IdCardUtil;
import com.lantavan.sdk.addiction.utils.SoftKeyboardUtil;
import com.lantavan.sdk.utils.NetWorkUtils;
import com.lantavan.sdk.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionController {

    /**
     * The overlay that is attached now, or was attached last. init, handlerAdult and handlerNonage
     * detach it through removeView, so a second init replaces the overlay instead of stacking
     * another one.
     */
    private static View mAntiAddictionView;
    /**
     * Set by init only when the activity is non-null. showMsgTextView posts through it and drops
     * messages while it is null.
     */
    public static Activity mActivity;
    /**
     * Replaced by every init call, including one with a null activity. Every outcome path calls it
     * directly, so it must be non-null before commit is tapped.
     */
    public static OnAddictionListener mOnAddictionListener;

    static CountDownLatch countDownLatch = new CountDownLatch(1);

    private final static String TAG = "AntiAddictionController";

    /**
     * Preference key of the saved adult flag. Only the path where the server reports an age of 18
     * or more writes true to it.
     */
    private final static String SP_REAL_NAME_STATUS_KEY = "real_name_key";
    /**
     * Messages for an invalid ID number, an empty name and a device clock that disagrees with the
     * server time.
     */
    private final static String MSG_NUMBER_INVALID  = "信息验证失败，请输入正确的身份证信息";
    private final static String MSG_NAME_INVALID = "信息验证失败，请输入正确的姓名";
    private final static String MSG_DATE_ERROR = "手机本地时间不是北京时间";

    /**
     * Shown when a minor is outside the allowed day or hour, and when the network is unavailable
     * or the time response is empty.
     */
    private final static String MSG_DATE_INVALID = "未在国家出版署下发通知规定时间内游戏";
    private final static String MSG_DATE_NET_ERROR =  "请检查网络是否正常";

    private static final String IDENTITY_OFF = "off";

    /**
     * Cuts the field to length characters whenever an edit makes it longer, then moves the cursor
     * to the end. setText fires onTextChanged again, but the new text is exactly length long, so
     * the check stops there. Example: pasting 20 characters into the ID field (length 18) keeps
     * the first 18.
     */
    private static void setMaxLength(final EditText et, final int length) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                int len = content.length();
                if (len > length) {
                    String newContent = content.substring(0, length);
                    et.setText(newContent);
                    et.requestFocus();
                    et.setSelection(et.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads the saved adult flag through the application context. It defaults to false, so on a
     * fresh install init shows the overlay.
     */
    public static boolean getRealNameStatus(Context context) {
        return (boolean) SharePreferenceUtils.getParam(context.getApplicationContext(), SP_REAL_NAME_STATUS_KEY, false);
    }

    /**
     * A null activity logs and returns after the listener has already been stored. When the adult
     * flag is set, the listener gets onSuccess at once, and no overlay or startup report is made.
     */
    public static void init(final Activity activity, OnAddictionListener listener) {

        mOnAddictionListener = listener;

        if(activity == null) {
            Log.e(TAG, "activity null return");
            return;
        }

        mActivity = activity;
        if(getRealNameStatus(activity)) {
            mOnAddictionListener.onSuccess();
            Log.e(TAG, "上次已经实名认证通过 成年人,不弹防沉迷窗口 return");
            return;
        }

        // These startup reports are sent only for users who are not already saved as adults.
        AntiAddicationReportManager.reportSecond_stay_18(activity);
        AntiAddicationReportManager.reportOpentimes_18(activity);
        AntiAddicationReportManager.reportSecond_stay_18_popup(activity);

        // Detaches any overlay left by an earlier init before a new one is inflated.
        removeView(mAntiAddictionView);
        ViewGroup root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The orientation at the moment of this call picks the layout.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mAntiAddictionView = View.inflate(activity, R.layout.antiaddiction_layout_port, null);
            Log.e(TAG,"竖屏");
        } else {
            mAntiAddictionView = View.inflate(activity, R.layout.antiaddiction_layout_land, null);
            Log.e(TAG,"横屏");
        }
        mAntiAddictionView.requestFocus();
        final EditText et_name = mAntiAddictionView.findViewById(R.id.et_realname);
        final EditText et_number = mAntiAddictionView.findViewById(R.id.et_number);

        // ID numbers are capped at 18 characters and names at 10.
        setMaxLength(et_number, 18);
        setMaxLength(et_name, 10);

        final View rl_root = mAntiAddictionView.findViewById(R.id.rl_root);
        // setOnClickListener marks a view clickable even when given null, so the overlay root
        // takes taps instead of letting them reach the game views beneath it.
        rl_root.setOnClickListener(null);
        final TextView tv_desc = mAntiAddictionView.findViewById(R.id.tv_desc);
        final TextView tv_commit = mAntiAddictionView.findViewById(R.id.tv_commit);

        final ImageView iv_rightAge = mAntiAddictionView.findViewById(R.id.iv_RightAge);
        final LinearLayout ll_rightAge = mAntiAddictionView.findViewById(R.id.ll_rightAge);
        final TextView tv_close = mAntiAddictionView.findViewById(R.id.tv_close);

        TextView tv_gameDesc = mAntiAddictionView.findViewById(R.id.tv_gameDesc);
        tv_gameDesc.setText(LantaVanResolver.getInstance().getGameDesc());

        TextView tv_health = mAntiAddictionView.findViewById(R.id.tv_tip);
        // The health tip is hidden with INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if(!LantaVanResolver.getInstance().isShowHealthTip()) {
            tv_health.setVisibility(View.INVISIBLE);
        }

        // tv_close and iv_rightAge only hide and show the ll_rightAge panel and play no part in
        // verification.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_rightAge.setVisibility(View.GONE);
            }
        });


        iv_rightAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_rightAge.setVisibility(View.VISIBLE);
            }
        });

        // The error line starts hidden. showMsgTextView shows it, and checkUserInfo hides it again
        // at the start of each attempt.
        tv_desc.setVisibility(View.GONE);
        // Every tap first runs the server-time check. The input fields are read only later, inside
        // checkUserInfo.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkoutData(tv_desc, et_name, et_number, activity, tv_commit);
            }
        });

        // Added last and filling the content view, so it sits above everything already in it.
        root.addView(mAntiAddictionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AntiAddicationReportManager.showAntiAddcation(activity);
    }


    /**
     * Runs after the time check. An empty name, an ID number rejected by IdCardUtil, or no network
     * shows a message and returns with the commit button still enabled. Otherwise the button is
     * disabled until a checkAutonym callback enables it again, so the same input cannot be sent
     * twice at once.
     */
    private static void checkUserInfo(TextView tv_desc,EditText et_name, EditText et_number, Activity activity, TextView tv_commit) {
        tv_desc.setVisibility(View.GONE);
        String name = et_name.getText().toString().trim();
        String number = et_number.getText().toString().trim();

        Log.e(TAG,"checkUserInfo");
        if(TextUtils.isEmpty(name)) {
            showMsgTextView(tv_desc, MSG_NAME_INVALID);
            Log.e(TAG,"名字不能为空");
            return;
        }

        if(!IdCardUtil.isValidCard(number)) {
            showMsgTextView(tv_desc, MSG_NUMBER_INVALID);
            Log.e(TAG,"不是有效的身份证号码");
            return;
        }

        if(!NetWorkUtils.isNetworkAvailable(activity)) {
            showMsgTextView(tv_desc, MSG_DATE_NET_ERROR);
            return;
        }
        tv_commit.setEnabled(false);

        AntiAddicationReportManager.reportUserCommitInfo(activity);

        checkAutonym(name, number, activity, tv_desc, tv_commit);

    }

    /**
     * Fetches the server time and compares it with the device clock before any input check. A
     * failed request, or a response that cannot be parsed, skips the comparison and goes straight
     * to checkUserInfo. Only an empty response stops the attempt, with the network message.
     */
    private static void checkoutData(TextView tv_desc, EditText et_name, EditText et_number, Activity activity, TextView tv_commit) {

        HttpUtils.doGetAsyn(LantaVanResolver.getInstance().getTimeUrl(), new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {

                Log.e(TAG,"result=" + result);
                if(TextUtils.isEmpty(result)) {
                    showMsgTextView(tv_desc, MSG_DATE_NET_ERROR);
                    Log.e(TAG,"可能网络不好");
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.optJSONObject("data");
                    String t = data.optString("t");
                    // "t" inside the "data" object is parsed as a long. A missing "data" object or
                    // a non-numeric "t" throws, and the catch below handles it.
                    Long timestamp = Long.parseLong(t);
                    long currentTimeMillis = System.currentTimeMillis();
                    Log.e(TAG,"currentTimeMillis=" + currentTimeMillis + "t=" + timestamp);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long l = currentTimeMillis - timestamp;

                            Log.e(TAG,"l=" + l);
                            // The tolerance is 5000 ms in either direction. Because t is compared
                            // with System.currentTimeMillis, it must be in milliseconds. Example:
                            // device 1,000,006,000 and server 1,000,000,000 give l = 6000, which
                            // fails with code 4; a difference of 4000 passes.
                            if(Math.abs(l) > 5 * 1000) { //5秒
                                mOnAddictionListener.onFail(4);
                                showMsgTextView(tv_desc, MSG_DATE_ERROR);
                                Log.e(TAG,"手机时间被改过");
                                AntiAddicationReportManager.localDateFailReport(mActivity);
                            }else {
                                Log.e(TAG,"手机时间没问题");
                                AntiAddicationReportManager.localDateTrueReport(mActivity);
                                checkUserInfo(tv_desc,et_name, et_number, activity, tv_commit);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed time response does not block verification; the user's input is
                    // still checked.
                    checkUserInfo(tv_desc,et_name, et_number, activity, tv_commit);
                }
            }

            @Override
            public void onFail() {
                // A failed time request likewise skips the clock comparison and moves on to the
                // input checks.
                checkUserInfo(tv_desc, et_name, et_number, activity, tv_commit);
            }
        });
    }


    /**
     * 校验姓名和身份证是否匹配
     */
    private static void checkAutonym(String name, String idNumber, Activity activity, TextView tv_desc, TextView tv_commit) {
        // Builds a POST to the configured host's /idenAuthentication path, with the app code in
        // the Authorization header.
        String host = LantaVanResolver.getInstance().getIdCheckHost();
        String path = "/idenAuthentication";
        Map<String, String> headers = new HashMap<>();
        String appCode = LantaVanResolver.getInstance().getAliyunAppCode();

        headers.put("Authorization", "APPCODE " + appCode);

        // The body is form-style text built by plain concatenation, with the trimmed name and
        // number inserted as they are.
        String bodys = "idNo=" + idNumber + "&name=" + name;

        String url = host + path;
        try {
            HttpUtils.doPostAsyn(url, headers, bodys, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {

                    Log.e(TAG,"result=" + result);

                    try {
                        // respMessage in the response decides the outcome. A result that is not
                        // JSON throws JSONException, which the outer catch handles.
                        JSONObject obj = new JSONObject(result);
                        String respMessage = obj.optString("respMessage");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The button is enabled again before the result is handled, so a
                                // failed check can be submitted again.
                                tv_commit.setEnabled(true);
                                if(!TextUtils.isEmpty(respMessage)) {
                                    try {
                                        // Four exact messages count as failure and are shown to
                                        // the user: three report code 1, and the maintenance
                                        // message reports code 0. Any other non-empty message is
                                        // treated as a match.
                                        if(respMessage.equals("无此身份证号码")) {
                                            showMsgTextView(tv_desc, respMessage);
                                            mOnAddictionListener.onFail(1);
                                            AntiAddicationReportManager.realNameAuthenticationFail(mActivity);
                                        }else if(respMessage.equals("开户名不能包含特殊字符")){
                                            showMsgTextView(tv_desc, respMessage);
                                            mOnAddictionListener.onFail(1);
                                            AntiAddicationReportManager.realNameAuthenticationFail(mActivity);
                                        }else if(respMessage.equals("身份证信息不匹配")){
                                            showMsgTextView(tv_desc, respMessage);
                                            mOnAddictionListener.onFail(1);
                                            AntiAddicationReportManager.realNameAuthenticationFail(mActivity);
                                        }else if(respMessage.equals("系统维护，请稍后再试")){
                                            showMsgTextView(tv_desc, respMessage);
                                            mOnAddictionListener.onFail(0);
                                            AntiAddicationReportManager.realNameAuthenticationFail(mActivity);
                                        }else {

                                            AntiAddicationReportManager.realNameAuthenticationSuccess(activity);
                                            // The age comes from the "age" field. A missing or
                                            // non-numeric value throws NumberFormatException,
                                            // which the catch turns into code 3. Example: "17"
                                            // takes the minor branch and "18" the adult branch.
                                            int age = Integer.parseInt(obj.optString("age"));
                                            if(age >= 18) {
                                                // The only place that saves the adult flag, so later
                                                // init calls skip the overlay.
                                                SharePreferenceUtils.setParam(activity.getApplicationContext(), SP_REAL_NAME_STATUS_KEY, true);
                                                AntiAddicationReportManager.setNonage(activity, false);
                                                AntiAddicationReportManager.reportAdult(activity);
                                                handlerAdult(activity);
                                            }else {
                                                // The listener hears code 2 first. handlerNonage may
                                                // still call onSuccess afterwards if the current
                                                // time falls inside the allowed window.
                                                mOnAddictionListener.onFail(2);
                                                AntiAddicationReportManager.setNonage(activity, true);
                                                AntiAddicationReportManager.reportInstall_18(activity);
                                                handlerNonage(activity, tv_desc);
                                            }
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                        mOnAddictionListener.onFail(3);
                                    }
                                }else {
                                    // An empty or missing respMessage reports code 0 and leaves
                                    // the overlay up.
                                    mOnAddictionListener.onFail(0);
                                }
                            }
                        });



                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only re-enabling the button is posted to the UI thread here; the
                        // listener is called directly from the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_commit.setEnabled(true);
                            }
                        });

                        mOnAddictionListener.onFail(3);
                    }

                }

                @Override
                public void onFail() {
                    // When the remote check fails, age is judged locally from the birth date in
                    // the ID number. The adult flag is not saved, so the next init shows the
                    // overlay again.
                    tv_commit.setEnabled(true);
                    if(IdCardUtil.checkAdult(IdCardUtil.getBirthDate(idNumber))) {
                        handlerAdult(mActivity);
                    }else {
                        handlerNonage(activity, tv_desc);
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while starting the request, enables the button again and
            // reports code 3.
            e.printStackTrace();
            tv_commit.setEnabled(true);
            mOnAddictionListener.onFail(3);
        }
    }

    /**
     * Detaches the overlay, hides the keyboard and reports success. Callers decide whether the
     * adult flag is saved.
     */
    private static void handlerAdult(Activity activity) {
        removeView(mAntiAddictionView);
        SoftKeyboardUtil.hideSoftKeyboard(activity);
        mOnAddictionListener.onSuccess();

    }

    /**
     * 未成年人验证
     */
    private static void handlerNonage(Activity activity, TextView tv_desc) {

        // canPlay is set from the weekday and the date list. isPlayTime is set from the clock.
        boolean canPlay = false;
        boolean isPlayTime = true;
        // Type "1" entries are consulted only from Monday to Thursday, where a match allows play.
        // Type "2" entries are consulted only on Saturday and Sunday, where a match forbids it.
        // Entries are yyyy-MM-dd strings compared by year, month and day.
        List<HolidayBean> dateTypeList = new ArrayList<>();

        dateTypeList.add(new HolidayBean("2022-01-01","1"));
        dateTypeList.add(new HolidayBean("2022-01-02","1"));
        dateTypeList.add(new HolidayBean("2022-01-03","1"));

        dateTypeList.add(new HolidayBean("2022-01-29","2"));
        dateTypeList.add(new HolidayBean("2022-01-30","2"));

        dateTypeList.add(new HolidayBean("2022-01-31","1"));
        dateTypeList.add(new HolidayBean("2022-02-01","1"));
        dateTypeList.add(new HolidayBean("2022-02-02","1"));
        dateTypeList.add(new HolidayBean("2022-02-03","1"));
        dateTypeList.add(new HolidayBean("2022-02-04","1"));
        dateTypeList.add(new HolidayBean("2022-02-05","1"));
        dateTypeList.add(new HolidayBean("2022-02-06","1"));

        dateTypeList.add(new HolidayBean("2022-04-02","2"));
        dateTypeList.add(new HolidayBean("2022-04-03","1"));
        dateTypeList.add(new HolidayBean("2022-04-04","1"));
        dateTypeList.add(new HolidayBean("2022-04-05","1"));
        dateTypeList.add(new HolidayBean("2022-04-24","2"));

        dateTypeList.add(new HolidayBean("2022-04-30","1"));
        dateTypeList.add(new HolidayBean("2022-05-01","1"));
        dateTypeList.add(new HolidayBean("2022-05-02","1"));
        dateTypeList.add(new HolidayBean("2022-05-03","1"));
        dateTypeList.add(new HolidayBean("2022-05-04","1"));
        dateTypeList.add(new HolidayBean("2022-05-07","2"));

        dateTypeList.add(new HolidayBean("2022-06-03","1"));
        dateTypeList.add(new HolidayBean("2022-06-04","1"));
        dateTypeList.add(new HolidayBean("2022-06-05","1"));


        Calendar instance = Calendar.getInstance();

        // Every date part comes from the device's default calendar and time zone. The earlier
        // server-time check compared only absolute milliseconds.
        int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DATE);

        // Friday is allowed without consulting the list.
        if(dayOfWeek == Calendar.FRIDAY) {
            Log.e(TAG, "周五能玩游戏");
            canPlay = true;
        }

        // Each non-matching type "2" entry sets canPlay to true, and a matching one sets it to
        // false and stops the loop. So a weekend day is allowed unless it is listed, and it stays
        // false only if there are no type "2" entries.
        if(dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {

            try {
                for (HolidayBean bean : dateTypeList){
                    String date = bean.getDate();
                    String dateType = bean.getDateType();
                    if("2".equals(dateType)) {
                        // A parse failure leaves the loop through the catch, and canPlay keeps
                        // whatever value it had reached.
                        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
                        Date dt = sdf.parse(date);

                        Calendar instance1 = Calendar.getInstance();
                        instance1.setTime(dt);

                        int year1 = instance1.get(Calendar.YEAR);
                        int month1 = instance1.get(Calendar.MONTH) + 1;
                        int day1 = instance1.get(Calendar.DATE);

                        boolean isToday = year == year1 && month == month1 && day == day1;
                        if(isToday) {
                            canPlay = false;
                            Log.e(TAG, "当天补班 不能玩游戏");
                            break;
                        }
                        canPlay = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Monday to Thursday start as not allowed; only a matching type "1" entry allows play.
        if(dayOfWeek == Calendar.MONDAY || dayOfWeek == Calendar.TUESDAY || dayOfWeek == Calendar.WEDNESDAY
         || dayOfWeek == Calendar.THURSDAY) {

            try {
                for (HolidayBean bean : dateTypeList){
                    String date = bean.getDate();
                    String dateType = bean.getDateType();
                    if("1".equals(dateType)) {
                        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
                        Date dt = sdf.parse(date);

                        Calendar instance1 = Calendar.getInstance();
                        instance1.setTime(dt);

                        int year1 = instance1.get(Calendar.YEAR);
                        int month1 = instance1.get(Calendar.MONTH) + 1;
                        int day1 = instance1.get(Calendar.DATE);

                        boolean isToday = year == year1 && month == month1 && day == day1;
                        if(isToday) {
                            canPlay = true;
                            Log.e(TAG, "周一到周四中 属于放假当天可以玩游戏");
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(canPlay) {
            // The window runs from 20:00:00 to 21:00:00 today, both ends inclusive. Milliseconds
            // are not cleared, so both bounds carry the current millisecond value.
            Calendar instance1 = Calendar.getInstance();
            instance1.set(Calendar.HOUR_OF_DAY, 20);
            instance1.set(Calendar.MINUTE, 0);
            instance1.set(Calendar.SECOND, 0);

            long startTime = instance1.getTimeInMillis();

            instance1.set(Calendar.HOUR_OF_DAY, 21);
            instance1.set(Calendar.MINUTE, 0);
            instance1.set(Calendar.SECOND, 0);

            long endTime = instance1.getTimeInMillis();

            long currentTime = System.currentTimeMillis();
            // Example: on an allowed day, 20:30 passes, while 19:59 or 21:01 sets isPlayTime to
            // false and shows the date message.
            if(currentTime >= startTime && currentTime <= endTime) {

                Log.e(TAG,"周五 周六 周日 和 节假日晚上8点到9点可以玩游戏");
            }else {
                isPlayTime = false;
            }

            if(isPlayTime) {
                removeView(mAntiAddictionView);
                SoftKeyboardUtil.hideSoftKeyboard(activity);

                Log.e(TAG,"当天能玩游戏，到设置21点防沉迷提醒");

                // The same 21:00 moment as endTime is computed again and passed to
                // AntiAddcationServer as EXTRA_NOTIFI_TIME.
                Calendar instance2 = Calendar.getInstance();
                instance2.set(Calendar.HOUR_OF_DAY, 21);
                instance2.set(Calendar.MINUTE, 0);
                instance2.set(Calendar.SECOND, 0);

                long time21 = instance2.getTimeInMillis();

                Log.e(TAG,"当前时间:" + System.currentTimeMillis());
                Log.e(TAG,"防沉迷开启时间:" + time21);

                // This is the only path that starts the service; stopServer is its counterpart.
                Intent intent = new Intent(activity, AntiAddcationServer.class);
                intent.putExtra(AntiAddcationServer.EXTRA_NOTIFI_TIME,time21);
                activity.startService(intent);

                mOnAddictionListener.onSuccess();
            }else {
                showMsgTextView(tv_desc, MSG_DATE_INVALID);
                Log.e(TAG,"当天能玩，但不在8：00-9：00");
            }

        }else {
            // The overlay stays, and handlerNonage itself makes no listener call on this path.
            showMsgTextView(tv_desc, MSG_DATE_INVALID);
            Log.e(TAG,"当天不能玩");
        }
    }

    /**
     * Posts the change to the UI thread through mActivity, so network callbacks can call it. While
     * mActivity is null, nothing is shown.
     */
    private static void showMsgTextView(TextView tv_desc, String msg) {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_desc.setText(msg);
                    tv_desc.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Does nothing for null or for a view that is already detached, so it can be called any number
     * of times.
     */
    private static void removeView(View view) {
        if(view != null) {
            if(view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Stops AntiAddcationServer by class. stopService on a service that is not running just
     * returns false.
     */
    public static void stopServer(Context context){
        Intent intent = new Intent(context, AntiAddcationServer.class);
        context.stopService(intent);
    }
}
