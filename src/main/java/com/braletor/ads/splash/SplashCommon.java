/*
 * Runs the start-up splash for an activity. On creation it initializes TrackSdkConfig and reads
 * the stored "isOpenSplash" flag. It then either asks the subclass to load a splash ad through
 * fetchSplashAd or moves straight on through next. Both hooks do nothing here beyond logging, so
 * subclasses supply the real behaviour. mCanJump is shared by onPause, onResume and any outside
 * code: it decides whether a resume hands control to next. The permission result handler chooses
 * between the same two hooks.
 */
package com.braletor.ads.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.ads.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashCommon extends FragmentActivity {
    private static final String TAG = SplashCommon.class.getSimpleName();
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * False until the first onResume, cleared on every pause. It is public, so other code can set
     * it while the activity is paused.
     */
    public boolean mCanJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before either branch, so fetchSplashAd, next and the "platform_id" lookup below all
        // see a config initialized with the application context.
        TrackSdkConfig.getInstance().init(getApplicationContext());


        // Defaults to true when the key was never stored, so the splash is skipped only after an
        // explicit false is saved.
        boolean isOpenSplash = SharedPreferencesUtils.getSplashSpBoolean(this, "isOpenSplash");

        Log.i("LogUtils", "SplashCommon--isOpenSplash:" + isOpenSplash);
        if (isOpenSplash) {

            fetchSplashAd();
        } else {
            next();
        }
    }

    // 由具体的实例集合进行实现
    public void fetchSplashAd() {
    }

    public void next() {
        Log.d(TAG, "next");
    }

    private void checkAndRequestPermissions() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (mNeedRequestPMSList.size() == 0) {
            fetchSplashAd();
        } else {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            requestPermissions(temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // String.valueOf turns a missing value into "null", so the equals checks below
                // cannot throw.
                String platformID = String.valueOf(TrackSdkConfig.getInstance().get("platform_id"));
                // With the necessary permissions granted, the ad is fetched. If one is denied,
                // platform "6" or "60" goes straight to next, and any other id, for example "3",
                // still fetches the ad.
                if (hasNecessaryPMSGranted()) {
                    fetchSplashAd();
                } else if (platformID.equals("6") || platformID.equals("60")) {
                    // 拒绝后，直接跳转到游戏中去。
                    next();
                } else {
                    fetchSplashAd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only phone state and external storage count as necessary here; calendar and location are not
     * checked.
     */
    private boolean hasNecessaryPMSGranted() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears the flag, so a plain pause and resume never calls next. For example, the
        // first resume sets true, pause sets false, and the next resume sees false again. next
        // runs only if other code sets mCanJump while paused.
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mCanJump = false;
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so back does not finish the splash activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
