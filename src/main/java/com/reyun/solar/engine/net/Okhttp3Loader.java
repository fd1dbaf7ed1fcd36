/*
 * Performs HTTP calls for an SeRequest through OkHttp, either blocking or queued. The constructor
 * stores the request and builds a client whose connect and read timeouts both come from that
 * request's timeout, so each loader carries one request's settings. Both load paths build the
 * OkHttp request from the stored SeRequest. Results become SeResponse objects, and asynchronous
 * outcomes go to HttpUtils together with the caller's callback.
 */
package com.reyun.solar.engine.net;

import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class Okhttp3Loader implements IHttpLoader {

    private static final String TAG = "OkHttp3Loader";

    private OkHttpClient mOkHttpClient;

    private SeRequest mRequest;

    /**
     * initClient reads the timeout from mRequest, so the field must be assigned before it runs.
     */
    public Okhttp3Loader(SeRequest request) {
        mRequest = request;
        initClient();

        Global.getInstance().getLogger().logError(TAG, "OkHttp3Loader -------- init");
    }

    private void initClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(mRequest.getTimeOutMillseconds(), TimeUnit.MILLISECONDS)
                .readTimeout(mRequest.getTimeOutMillseconds(), TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public SeResponse syncLoad() throws IOException {
        Request request = createRequest();
        Response response = mOkHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new SeResponseException(response.message(), response.code(), true);
        }
        ResponseBody body = response.body();
        String result = body.string();
        body.close();
        return SeResponse.create(response.code(), response.message(), result);
    }

    @Override
    public void asyncLoad(final SeCallBack callBack) {
        Request request = createRequest();

        // OkHttp runs these callbacks on its own worker threads, not on the thread that called
        // asyncLoad.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure has no HTTP status, so only the URL, in a fresh SeRequest,
                // and a fixed failure response are reported.
                HttpUtils.processResponseFailed(createSeRequest(call),
                        SeResponse.createOkHttpFalied(), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike syncLoad, the status is not checked here; every response, including error
                // codes, goes to HttpUtils.
                HttpUtils.processResponseAsync(createSeRequest(call), createAdhocResponse(response), callBack);
            }
        });
    }

    private Request createRequest() {
        String url = mRequest.getUrl();
        String contentType = mRequest.getContentType();
        String method = mRequest.getMethod();
        String content = mRequest.getBody();

        // Only a POST with non-empty content carries a request body
        boolean isHasBody = method.equals("POST") && !TextUtils.isEmpty(content);

        // A GET must pass a null body, because OkHttp rejects a body for GET.
        RequestBody requestBody = isHasBody
                ? RequestBody.create(MediaType.parse(contentType), content)
                : null;
        return new Request.Builder()
                .url(url)
                .method(method, requestBody)
                .build();
    }

    /**
     * Only the URL is carried into the rebuilt request, so callbacks cannot see the original
     * method or body.
     */
    private SeRequest createSeRequest(Call call) {
        String url = call.request().url().toString();
        return SeRequest.create().url(url);
    }

    private SeResponse createAdhocResponse(Response response) throws IOException {
        // string() reads the whole body into memory and closes it.
        String content = response.body().string();
        return SeResponse.create(response.code(), response.message(), content);
    }
}
