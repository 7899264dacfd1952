/*
 * Sends HTTP requests, each on a new thread, and reports back through a main-thread Handler.
 * enqueue checks connectivity first. execute then opens the connection, rewrites the host if
 * configured, applies timeouts, headers and the optional UTF-8 body, and reads a 2xx body as a
 * string. Offline state, non-2xx statuses and IOExceptions all end in onFail, and 2xx answers end
 * in onSuccess.
 */
package com.braletor.ads.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.braletor.ads.Constant;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs Requests with HttpURLConnection on a background thread and hands the answer to the Callback
 * on the main thread. When AdSdkConfig has "ad_server_host" (e.g. http://127.0.0.1:18631), it
 * replaces the scheme and host of every request url.
 */
public class NetWorkTools {
    /**
     * Created on the first getInstance; the context passed to later calls is ignored.
     */
    private static NetWorkTools sNetWorkTools;
    /**
     * Application context, so the singleton does not hold on to the first caller's activity.
     */
    private Context mContext;
    /**
     * Null unless ad_server_host was set when the singleton was built; it is read once, so later
     * config changes are not seen.
     */
    private String mServerHost;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static NetWorkTools getInstance(Context context) {
        if (sNetWorkTools == null) {
            synchronized (NetWorkTools.class) {
                if (sNetWorkTools == null) {
                    sNetWorkTools = new NetWorkTools(context);
                }
            }
        }
        return sNetWorkTools;
    }

    private NetWorkTools(Context context) {
        mContext = context.getApplicationContext();
        String host = AdSdkConfig.get("ad_server_host");
        if (!TextUtils.isEmpty(host)) {
            mServerHost = host;
        }
    }

    public void enqueue(final Request request, final Callback callback) {
        // An offline request fails with code -1 and no thread is started; the failure is still
        // posted, never delivered inside enqueue.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            postFail(callback, Constant.NETWORK_ERROR_TIPS, -1);
            return;
        }
        // Each request gets its own thread, with no pool or limit on how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(request, callback);
            }
        }).start();
    }

    private void execute(Request request, Callback callback) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.getUrl());
            if (mServerHost != null) {
                // getFile keeps the path and the query.
                url = new URL(mServerHost + url.getFile());
            }
            Log.d(Constant.TAG, "NetWorkTools--" + request.getMethod() + " " + url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(Constant.CONNECT_TIMEOUT);
            // The same timeout covers connecting and each read.
            connection.setReadTimeout(Constant.CONNECT_TIMEOUT);
            connection.setRequestMethod(request.getMethod());
            Map<String, String> headers = request.getHeaders();
            // The JSON content type is only a default, added when the caller set no Content-Type
            // of its own.
            if (!headers.containsKey(Constant.Content_Type)) {
                connection.setRequestProperty(Constant.Content_Type, Constant.application_json);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                // The body is encoded as UTF-8 whatever charset the headers name.
                out.write(request.getBody().getBytes("UTF-8"));
                out.close();
            }
            // Blocks until the status line arrives or the read timeout fires.
            int code = connection.getResponseCode();
            // Only 2xx counts as success; for example 304 or 404 goes to onFail with the status
            // text and code, and the error body is not read.
            if (code >= 200 && code < 300) {
                postSuccess(callback, read(connection.getInputStream()));
            } else {
                postFail(callback, connection.getResponseMessage(), code);
            }
        } catch (IOException e) {
            // MalformedURLException, timeouts and connection errors are all IOExceptions and end
            // here with code -1.
            Log.e(Constant.TAG, "NetWorkTools--request error : " + e);
            postFail(callback, e.toString(), -1);
        } finally {
            if (connection != null) {
                // Runs on every path, after the result has already been posted.
                connection.disconnect();
            }
        }
    }

    /**
     * Buffers the whole body in memory in 4096-byte reads, then decodes it as UTF-8.
     */
    private String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void postSuccess(final Callback callback, final String result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private void postFail(final Callback callback, final String msg, final int code) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(msg, code);
            }
        });
    }
}
