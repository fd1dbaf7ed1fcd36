/*
 * Fetches the device's one id from the collection server and saves it in shared preferences. A
 * single instance is created lazily through a holder class. requetOneID checks connectivity and
 * builds a GET URL from the device id, the current one id, the request time and the system startup
 * time. It then queues the request on SeHttpClient. The success callback parses the JSON reply
 * and, when status is 0, saves the data field.
 */
package com.reyun.solar.engine.net.api;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.net.SeCallBack;
import com.reyun.solar.engine.net.SeHttpClient;
import com.reyun.solar.engine.net.SeRequest;
import com.reyun.solar.engine.net.SeResponse;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.NetworkUtils;
import com.reyun.solar.engine.utils.store.OsUtil;
import com.reyun.solar.engine.utils.store.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetOneIDService extends BaseApi {

    /**
     * The JVM initializes the holder only on the first getInstance call, which gives lazy,
     * thread-safe creation without locking.
     */
    private static final class ClassHolder {
        private static final GetOneIDService INSTANCE = new GetOneIDService();
    }

    public static GetOneIDService getInstance() {
        return ClassHolder.INSTANCE;
    }

    private GetOneIDService() {
    }

    @Override
    public boolean isCanUseNetWork() {
        return NetworkUtils.isCanConnectionNetWork(Global.getInstance().getContext());
    }

    @Override
    public void requetOneID() {

        // With no connection, the request is dropped rather than retried, and nothing is stored.
        if (!isCanUseNetWork()) {
            Global.getInstance().getLogger().logError("Api", "network is can not use");
            return;
        }

        final String oneID = Global.getInstance().getDeviceInfo().getOneID();

        String deviceId = OsUtil.composeDeviceId(Global.getInstance().getContext());
        final long requestTimestamp = System.currentTimeMillis();
        long upTime = OsUtil.getSystemStartupTime();

        // The values fill the four %s slots in order: device id, current one id, request time in
        // milliseconds, and startup time.
        String url = String.format(Global.getInstance().getDomainNameManagement().getBaseDomainName()
                        + "receiver/api/sdk/sysid?_device_id=%s&_one_id=%s&_out=%s&_upt=%s&_platform=1",
                deviceId, oneID, requestTimestamp, upTime);

        SeRequest request = SeRequest.create().url(url).get();

        SeHttpClient.getInstance().enqueue(request, new SeCallBack() {
            @Override
            public void onSuccess(SeRequest request, SeResponse response) {

                if (response == null) {
                    return;
                }

                // If the body is not valid JSON, the catch below handles it and nothing is stored.
                String body = response.body().string();

                Global.getInstance().getLogger().logDebug("Api", "get oneId response------:" + body);

                try {
                    JSONObject responseBody = new JSONObject(body);

                    // optInt returns 0 when status is missing, so a reply with no status field is
                    // treated as success.
                    int status = responseBody.optInt("status");
                    if (status == 0) {
                        // If the data field is missing, an empty string is stored as the one id.
                        String oneId = responseBody.optString("data", "");
                        Global.getInstance().getSharedPreferences();
                        SPUtils.putString("one_id", oneId);
                        // The first one id received also becomes the visitor id
                        if (Objects.isEmpty(SPUtils.getString("visitor_id", ""))) {
                            SPUtils.putString("visitor_id", oneId);
                        }
                    }

                } catch (JSONException e) {
                    Global.getInstance().getLogger().logError(e);
                }
            }

            @Override
            public void onFailed(SeRequest request, SeResponse response) {

            }
        });
    }

}
