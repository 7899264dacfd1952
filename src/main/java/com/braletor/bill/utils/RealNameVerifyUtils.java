/*
 * Checks a player's real-name status off the calling thread: getRealNameInfo signs appId, session
 * and uid with HMAC-SHA1 under secret, posts them as a form to a login-validation endpoint, reads
 * the JSON reply through readStream and reports to a RealNameVerifyCallback. All requests go
 * through one single-thread executor, so they run one at a time in the order they were submitted.
 * The callback runs on that worker thread, not the caller's. An exception anywhere in the task is
 * caught and reported as notRealName.
 */
package com.braletor.bill.utils;

import android.util.Log;

import com.braletor.lib_billing.common.config.PlatformConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RealNameVerifyUtils {

    /**
     * One worker thread shared by all calls, so a slow request delays every one queued behind it;
     * nothing here shuts it down.
     */
    private static final ExecutorService sNetPool = Executors.newSingleThreadExecutor();

    /**
     * Returns at once; the signing, the network call, the parsing and the callback all happen
     * later inside the queued Runnable.
     */
    public static void getRealNameInfo(final String appId,final String session,final String uid,final String secret,final RealNameVerifyCallback callback) {
        sNetPool.execute(new Runnable() {
            @Override
            public void run() {
                String responseBody;
                int code;
                try {
                    //parameter校验值=appId=游戏appId&session=游戏登录获取的sid&uid=小米帐号信息
                    String parameter = "appId=" + appId + "&session=" + session + "&uid=" + uid;

                    //以secret为密钥对parameter进行HMAC-SHA1加密
                    String encryptSignature = HmacSHA1EncryptionUtils.HmacSHA1Encrypt(parameter, secret);

                    //登录验证请求参数
                    String httpParamStr = "appId=" + URLEncoder.encode(appId, "UTF-8") +
                            "&session=" + URLEncoder.encode(session, "UTF-8") +
                            "&uid=" + URLEncoder.encode(uid, "UTF-8") +
                            "&signature=" + URLEncoder.encode(encryptSignature, "UTF-8");

                    // PlatformConfig is asked for the endpoint under this key, with the literal
                    // passed as its default.
                    URL url = new URL(PlatformConfig.getInstance().get("xiaomi_login_validate_url", "https://mis.migc.xiaomi.com/api/biz/service/loginvalidate"));
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();//新建连接实例
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    // 50 000 ms to connect, but only 10 000 ms to wait for the reply once
                    // connected.
                    conn.setConnectTimeout(50000);//设置连接超时时间，单位ms
                    conn.setReadTimeout(10000);//设置读取数据超时时间，单位ms
                    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    conn.connect();
                    // The body is already URL-encoded, so it holds only ASCII and the default
                    // charset used by getBytes() does not change it.
                    conn.getOutputStream().write(httpParamStr.getBytes());
                    conn.getOutputStream().flush();
                    conn.getOutputStream().close();

                    // getResponseCode sends the request and blocks until the status line arrives.
                    code = conn.getResponseCode(); //获取http return status:OK=200;NOT FIND=404.....
                    Log.i("UNITYCALL","XiaomiPurchaseManager--getRealNameInfo loginvalidate httpCode:" + code);
                    if(code == HttpURLConnection.HTTP_OK){ //OK
                        responseBody = readStream(conn.getInputStream());
                    }else { //error取得错误信息
                        // A non-200 reply is still read and parsed, because the decision below
                        // rests on errcode in the body, not on the HTTP status. If the server sent
                        // no error body, getErrorStream returns null, readStream throws, and the
                        // catch reports notRealName.
                        responseBody = readStream(conn.getErrorStream());
                    }

                    Log.d("UNITYCALL","XiaomiPurchaseManager--debug  return msg:" +responseBody);

                    // The reply must be a JSON object with an integer errcode; anything else
                    // throws JSONException and ends in notRealName.
                    JSONObject jsonObject=new JSONObject(responseBody);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode != 200) {
                        Log.e("UNITYCALL","XiaomiPurchaseManager--getRealNameInfo loginvalidate fail, errcode:" + errcode + "  msg:" + jsonObject.optString("errMsg", ""));
                        callback.notRealName();
                        return;
                    } else {
                        // A missing adult field becomes 409, which matches neither 407 nor 408 and
                        // so falls through to notRealName.
                        int adult = jsonObject.optInt("adult", 409);
                        Log.i("UNITYCALL","XiaomiPurchaseManager--getRealNameInfo loginvalidate adult:" + adult);
                        if (adult == 407 || adult == 408) {
                            int age = jsonObject.optInt("age", -1);
                            Log.i("UNITYCALL","XiaomiPurchaseManager--getRealNameInfo loginvalidate age:" + age);
                            // A positive age is passed on as is; for example age 25 gives
                            // hasRealName(25). With age missing or not positive the fallback
                            // depends on adult: 407 gives 19 and 408 gives 17.
                            if (age > 0) {
                                callback.hasRealName(age);
                            } else {
                                if (adult == 407) {
                                    callback.hasRealName(19);
                                } else {
                                    callback.hasRealName(17);
                                }
                            }
                            return;
                        }
                    }
                    // Reached when errcode is 200 but adult is anything other than 407 or 408.
                    callback.notRealName();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("UNITYCALL","XiaomiPurchaseManager--getRealNameInfo exception",e);
                    // Signing, connection, timeout and parse failures all end here, so the caller
                    // cannot tell them apart from an unverified account.
                    callback.notRealName();
                }
            }
        });
    }

    /**
     * 通过输入流返回字符串函数
     */
    public static String readStream(final InputStream inputStream) {
        // Decodes with the platform default charset and appends a newline after every line, the
        // last included, so a one-line reply "{...}" comes back as "{...}\n". Both streams are
        // closed whatever happens. An IOException mid-read returns whatever was read up to that
        // point.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * notRealName stands both for an account that is not verified and for a check that could not
     * be completed.
     */
    public interface RealNameVerifyCallback{
        void hasRealName(int age);
        void notRealName();
    }
}
