/*
 * On a new thread, posts a JSON array of component requests to the API host plus
 * "content/components". A 200 reply is parsed as a JSON object, and the result or a NetCode goes
 * to the callback through a main-thread Handler. If asked, the raw body is stored in private
 * shared preferences, keyed by the request's JSON text. getCache reads it back for an identical
 * request.
 */
package com.alsavo.baseui.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDStreamUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 内容接口: POST 请求数组到 api_host + content/components, 在主线程回调
 */
public class DDContentsRest {

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread calls
     * getComponents.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void getComponents(final JSONArray request, final boolean cache, final ObjectRCB<JSONObject> callback) {
        // Each call starts its own thread, and the callback still runs after the caller has gone
        // away.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetCode error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(DDApplication.getApiHost() + "content/components").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    int code = connection.getResponseCode();
                    // Only 200 counts as success; any other status, including other 2xx codes, is
                    // reported with that status as the code.
                    if (code == HttpURLConnection.HTTP_OK) {
                        String body = DDStreamUtil.readStream(connection.getInputStream());
                        // Parsing comes before caching, so a body that is not a JSON object is
                        // neither stored nor delivered; it ends as the -1 error.
                        final JSONObject reply = new JSONObject(body);
                        if (cache)
                            getCacheStore().edit().putString(request.toString(), body).apply();
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(reply);
                            }
                        });
                        // Returning here keeps the error post below from also running.
                        return;
                    }
                    error = new NetCode(code, "服务器异常");
                } catch (Exception e) {
                    error = new NetCode(-1, "网络异常,请稍后重试");
                }
                final NetCode netCode = error;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(netCode);
                    }
                });
            }
        }).start();
    }

    /**
     * 同一请求上次缓存的返回, 没有时为null
     */
    public static JSONObject getCache(JSONArray request) {
        String body = getCacheStore().getString(request.toString(), null);
        try {
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences getCacheStore() {
        return DDApplication.getContext().getSharedPreferences("dd_contents_cache", Context.MODE_PRIVATE);
    }
}
