/*
 * Launch activity that holds startup behind a privacy prompt. On consent it tells MiCommplatform
 * the user agreed, asks for runtime permissions, starts SolarEngine and calls initMinds; on
 * refusal it only shows a toast. PermissionHelper drives the permission request and calls back
 * through PermissionInterface, and both its success and failure callbacks lead to requestToLogin.
 * A successful login opens the game activity and closes this one, while a cancelled or failed
 * login ends the process.
 */
package com.ms.turnleft.app.mi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lantavan.base.MyApplicationManager;
import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.sdk.utils.permission.PermissionHelper;
import com.lantavan.sdk.utils.permission.PermissionInterface;
import com.lantavan.utils.MLog;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MainActivity extends Activity implements PermissionInterface {
    public static final String TAG = MainActivity.class.getName();
    /**
     * Built with this activity as both host and PermissionInterface callback, so the helper takes
     * the permission list and request code from the methods below.
     */
    private PermissionHelper mPermissionHelper = new PermissionHelper(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //显示隐私弹窗

        MSettings settings = MSettings.getInstance();
        LantaVanSDK.showPrivacy(this, new PrivacyListener() {
            @Override
            public void onConsent() {
                MLog.tlog("showPrivacy onConsent");

                MiCommplatform.getInstance().onUserAgreed(MainActivity.this);
                mPermissionHelper.requestPermissions();
                // SolarEngine setup failures are caught and logged, so initMinds below still runs
                // after a failed analytics start.
                try {
                    //进行热云初始化
                    SolarEngineConfig solarEngineConfig = null;
                    // Debug mode from MSettings only adds withDebug; both branches mark install
                    // tracking as manual, so SpManager's first-run check does not send the install
                    // event itself.
                    if (settings.isDebugMode()) {
                        solarEngineConfig = new SolarEngineConfig.Builder().withDebug().withTrackInstallEventManually().build();
                    } else {
                        solarEngineConfig = new SolarEngineConfig.Builder().withTrackInstallEventManually().build();
                    }
                    SolarEngineManager.getInstance().setSuperProperties(getApplicationContext(), "_channel", settings.getChannel());
                    SolarEngineManager.getInstance().initialize(getApplicationContext(), settings.getReli_appkey(), settings.getReli_userId(), solarEngineConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.tlog("ReLi sdk init error");
                }

                MyApplicationManager.getInstance().initMinds(MainActivity.this.getApplicationContext(),settings);
            }

            @Override
            public void onRefuse() {
                // On refusal only a toast appears; the dialog is not shown again here and no login
                // starts.
                Toast.makeText(MainActivity.this, "同意隐私协议后即可进入游戏", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // The helper returns false for results it did not handle, and only those go on to the
            // default Activity handling.
            if (mPermissionHelper != null && !mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            MLog.tlog(" mPermissionHelper == null");
        }


    }

    @Override
    public String[] getPermissions() {
        // Both permissions are asked for together; since failure and success both continue to
        // login, a denial does not block the game.
        return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    public void requestPermissionsFail() {
        MLog.elog(TAG, "requestPermissionsFail");
        requestToLogin();
    }

    @Override
    public void requestPermissionsSuccess() {
        MLog.elog(TAG, "requestPermissionsSuccess");
        requestToLogin();
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the helper uses for its request; other requests in this activity should not
        // reuse it.
        return 10000;
    }


    public void requestToLogin() {

        MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                MLog.tlog("登陆code:" + code);
                // Code 0 opens the game and finishes this activity, -18006 is only logged, and
                // -12, -102 and any other code call System.exit(0).
                switch (code) {
                    //登陆成功
                    case 0:
                        String uid = miAccountInfo.getUid();
                        String session = miAccountInfo.getSessionId();
                        MLog.tlog("登陆成功");
                        LantaVanSDK.intentGameActivity(MainActivity.this);
                        MainActivity.this.finish();

                        break;
                    //登陆取消
                    case -12:
                        MLog.tlog("取消登陆，" + "login CANCEL:" + code);
                        System.exit(0);
                        break;
                    case -18006:
                        MLog.tlog("login EXECUTED:" + code);
                        break;
                    case -102:
                        MLog.tlog("登陆失败，" + "login failed:" + code);
                        System.exit(0);
                        break;
                    default:
                        MLog.tlog("登陆失败，" + "login Defeated:" + code);
                        System.exit(0);
                        break;
                }
            }
        });
    }

    private void relogin() {
        // Posts the login to the UI thread, so it can be called from a background callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestToLogin();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
