/*
 * Stand-in for the anti-addiction library (LimitUtils): it keeps each account's real-name state
 * and age (preferences file "LimitUtils"), asks the channel to verify an unverified account
 * through the ChannelVerifyInterface, tells the result callbacks when a state is saved, and
 * reports the play time left to a minor once the timer is started. Answers are posted to the main
 * thread.
 */
package com.outfit7.talkingfriends.bradedex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.braletor.engine_common.utils.LogUtils;
import com.outfit7.talkingfriends.bradedex.listener.ChannnelVerificationCallBack;
import com.outfit7.talkingfriends.bradedex.listener.IsVerificationCallBack;
import com.outfit7.talkingfriends.bradedex.listener.LimitMoneyListener;
import com.outfit7.talkingfriends.bradedex.listener.LoaderIsVerifyListener;
import com.outfit7.talkingfriends.bradedex.listener.OnLimitBeforeLoginListener;
import com.outfit7.talkingfriends.bradedex.listener.RemainingTimeCallback;
import com.outfit7.talkingfriends.bradedex.listener.VerificationResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LimitUtils {

    /**
     * The game's way to start the channel's real-name verification.
     */
    public interface ChannelVerifyInterface {
        void channelVerify();
    }

    /**
     * Daily play time of a minor or unverified account, in seconds.
     */
    private static final int MINOR_PLAY_SECONDS = 3600;

    private static LimitUtils instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    private String mOpenId = "";
    private boolean mVerificationOpen = true;
    private boolean mVerified;
    private int mAge;

    private boolean mTimeStarted;
    private long mResumedAt;
    private long mPlayedMillis;

    private ChannelVerifyInterface mChannelVerifyInterface;
    private LoaderIsVerifyListener mLoaderListener;
    private RemainingTimeCallback mRemainingTimeCallback;
    private VerificationResultCallBack mVerificationResultCallBack;
    private ChannnelVerificationCallBack mChannnelVerificationCallBack;

    public static synchronized LimitUtils getInstance() {
        if (instance == null) {
            instance = new LimitUtils();
        }
        return instance;
    }

    public void init(Context context, String storeName) {
        LogUtils.d("LimitUtils--init:" + storeName);
        mContext = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("LimitUtils", Context.MODE_PRIVATE);
    }

    public void setChannelVerifyInterface(ChannelVerifyInterface channelVerifyInterface) {
        mChannelVerifyInterface = channelVerifyInterface;
    }

    public void setLimitMoneyListener(LimitMoneyListener listener) {
    }

    public void setLimitBeforLoginListener(OnLimitBeforeLoginListener listener) {
    }

    public void setLoaderListener(LoaderIsVerifyListener listener) {
        mLoaderListener = listener;
    }

    public void setRemainingTimeCallback(RemainingTimeCallback callback) {
        mRemainingTimeCallback = callback;
    }

    public void setVerificationResultCallBack(VerificationResultCallBack callBack) {
        mVerificationResultCallBack = callBack;
    }

    public void setChannnelVerificationCallBack(ChannnelVerificationCallBack callBack) {
        mChannnelVerificationCallBack = callBack;
    }

    public void accountType(int accountType) {
    }

    public void setIsVerificationOpen(boolean isVerificationOpen, boolean isVerify) {
        LogUtils.d("LimitUtils--setIsVerificationOpen:" + isVerificationOpen + "--" + isVerify);
        mVerificationOpen = isVerificationOpen;
        mVerified = isVerify;
    }

    /**
     * Loads the account's stored state and answers the loader listener; an unverified account
     * while verification is open is asked to verify with the channel.
     */
    public void checkIsVerify(String openId) {
        LogUtils.d("LimitUtils--checkIsVerify:" + openId);
        mOpenId = openId == null ? "" : openId;
        mVerified = prefs().getBoolean("verified_" + mOpenId, false);
        mAge = prefs().getInt("age_" + mOpenId, 0);
        final boolean isOpen = mVerificationOpen;
        final boolean isVerify = mVerified;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoaderListener != null) {
                    mLoaderListener.onLoaderSuccess(isOpen, isVerify);
                }
                if (isOpen && !isVerify) {
                    if (mChannelVerifyInterface != null) {
                        mChannelVerifyInterface.channelVerify();
                    } else {
                        LogUtils.d("LimitUtils--no channel verify interface");
                    }
                }
            }
        });
    }

    public void saveVeriftStateAndAge(int age) {
        LogUtils.d("LimitUtils--saveVeriftStateAndAge:" + age);
        mVerified = true;
        mAge = age;
        prefs().edit().putBoolean("verified_" + mOpenId, true).putInt("age_" + mOpenId, age).apply();
        final String result = stateJson();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChannnelVerificationCallBack != null) {
                    mChannnelVerificationCallBack.onSuccess(result);
                }
            }
        });
    }

    public void cleanVeriftStateAndAge() {
        LogUtils.d("LimitUtils--cleanVeriftStateAndAge");
        mVerified = false;
        mAge = 0;
        prefs().edit().remove("verified_" + mOpenId).remove("age_" + mOpenId).apply();
        postFail("not verified");
    }

    /**
     * The screen that asks to verify again after a failed channel verification; it reports the
     * failure.
     */
    public void showAgainTipsActivity() {
        LogUtils.d("LimitUtils--showAgainTipsActivity");
        postFail("verify failed");
    }

    private void postFail(final String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChannnelVerificationCallBack != null) {
                    mChannnelVerificationCallBack.onFail(reason, -1);
                }
            }
        });
    }

    /**
     * The library's own ID-card view; it answers the verification result callback from the state
     * it holds.
     */
    public void showBradedexIDCardView() {
        LogUtils.d("LimitUtils--showBradedexIDCardView");
        final boolean verified = mVerified;
        final String result = stateJson();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVerificationResultCallBack == null) {
                    return;
                }
                if (verified) {
                    mVerificationResultCallBack.onSuccess(result);
                } else {
                    mVerificationResultCallBack.onFail("not verified", -1);
                }
            }
        });
    }

    public void getVerificationInfo(final IsVerificationCallBack callBack) {
        LogUtils.d("LimitUtils--getVerificationInfo");
        final boolean inited = mContext != null;
        final String result = stateJson();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (inited) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFail("LimitUtils not init", -1);
                }
            }
        });
    }

    private String stateJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", 0);
            json.put("verification_open", mVerificationOpen);
            json.put("verified", mVerified);
            json.put("age", mAge);
            json.put("adult", mVerified && mAge >= 18);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /*********************Play time*********************/

    public void scheduleTimeStart() {
        LogUtils.d("LimitUtils--scheduleTimeStart");
        mTimeStarted = true;
        mResumedAt = SystemClock.elapsedRealtime();
        reportRemainingTime();
    }

    public void onResume() {
        if (mTimeStarted) {
            mResumedAt = SystemClock.elapsedRealtime();
            reportRemainingTime();
        }
    }

    public void onPause() {
        if (mTimeStarted && mResumedAt > 0) {
            mPlayedMillis += SystemClock.elapsedRealtime() - mResumedAt;
            mResumedAt = 0;
        }
    }

    public void onLogout() {
        LogUtils.d("LimitUtils--onLogout");
        mOpenId = "";
        mVerified = false;
        mAge = 0;
        mTimeStarted = false;
        mResumedAt = 0;
        mPlayedMillis = 0;
    }

    /**
     * Adults have no limit; others are told the seconds left of their daily play time.
     */
    private void reportRemainingTime() {
        if (mRemainingTimeCallback == null || (mVerified && mAge >= 18)) {
            return;
        }
        final int remaining = (int) Math.max(0, MINOR_PLAY_SECONDS - mPlayedMillis / 1000);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRemainingTimeCallback != null) {
                    mRemainingTimeCallback.remainingTime(remaining);
                }
            }
        });
    }
}
