/*
 * Hosts the Unity game in an Android activity and bridges it to a set of SDK singletons:
 * userCenter, mO7SdkImpl, mGdtImpl, mAdImpl, BillStartUp and LimitUtils. Lifecycle callbacks are
 * passed to those singletons and fired as numbered EventBus events. Their results return to the
 * game through sendMessageToUnity, which names a Unity method and passes one string, usually JSON.
 * Most public methods register a listener and then forward its callbacks under fixed message names
 * such as "paySuccess" or "loginError". onCreate must run first: it loads SdkConfig, obtains the
 * singletons the other methods use without null checks, subscribes to EventBus and picks the login
 * path once. State shared across callbacks includes currentOpenId, isLoginSuccess,
 * isAnonymousMode, mChannelId and the crop settings.
 */
package com.braletor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bradedex.demand.agreement.JkPrivacyAgreementSDK;
import com.bradedex.demand.agreement.listener.ICancelAccountDataListener;
import com.braletor.contract.CaptureScreenListener;
import com.braletor.engine_common.SdkImpl.AdImpl;
import com.braletor.engine_common.SdkImpl.GdtImpl;
import com.braletor.engine_common.SdkImpl.MapImpl;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.engine_common.SdkImpl.PushImpl;
import com.braletor.engine_common.SdkImpl.ShareImpl;
import com.braletor.engine_common.SdkImpl.UMengPushImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.ActivityResult;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.engine_common.listener.IABTestVersionLoadListener;
import com.braletor.ads.AdConfigLoadListener;
import com.braletor.ads.BradedexAdListener;
import com.braletor.engine_common.listener.ICreateOrderListener;
import com.braletor.engine_common.listener.IGameFriendsListener;
import com.braletor.engine_common.listener.IHotUpdateLoadListener;
import com.braletor.engine_common.listener.IIdCardVerificationResultListener;
import com.braletor.engine_common.listener.IIsFirstRunListener;
import com.braletor.engine_common.listener.IIsVerificationResultListener;
import com.braletor.engine_common.listener.ILoaderListener;
import com.braletor.engine_common.listener.ILoginListener;
import com.braletor.engine_common.listener.IMapEventListener;
import com.braletor.engine_common.listener.IObtainSignListener;
import com.braletor.engine_common.listener.IPayListener;
import com.braletor.engine_common.listener.IPhotoAlbumListener;
import com.braletor.engine_common.listener.IPushListener;
import com.braletor.engine_common.listener.ISensorListener;
import com.braletor.engine_common.listener.IShareCallback;
import com.braletor.engine_common.listener.IShareListener;
import com.braletor.engine_common.listener.IThirdLoginListener;
import com.braletor.engine_common.listener.IThirdVerificationResultListener;
import com.braletor.engine_common.listener.IUmengRegisterListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.engine_common.utils.SdkConfig;
import com.braletor.imagecroplib.ImageCropActivity;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.lib_billing.common.LoginListener;
import com.braletor.lib_billing.common.PayListener;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.unityCall.UnityCallImpl;
import com.braletor.utils.CheckPermissionUtils;
import com.braletor.utils.NetworkUtils;
import com.braletor.ads.util.SharedPreferencesUtils;
import com.braletor.ads.config.TrackSdkConfig;
import com.outfit7.talkingfriends.bradedex.LimitUtils;
import com.outfit7.talkingfriends.bradedex.listener.ChannnelVerificationCallBack;
import com.outfit7.talkingfriends.bradedex.listener.IsVerificationCallBack;
import com.outfit7.talkingfriends.bradedex.listener.LimitMoneyListener;
import com.outfit7.talkingfriends.bradedex.listener.LoaderIsVerifyListener;
import com.outfit7.talkingfriends.bradedex.listener.OnLimitBeforeLoginListener;
import com.outfit7.talkingfriends.bradedex.listener.RemainingTimeCallback;
import com.outfit7.talkingfriends.bradedex.listener.VerificationResultCallBack;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener so that initEvent can subscribe this activity to EventBus codes 1100 to
 * 1104 and -5000, all handled in onEvent. mUnityPlayer, used in onStop and getUnityPlayer, is
 * inherited from UnityPlayerActivity.
 */
public class MainActivity extends UnityPlayerActivity implements EventListener {
    /**
     * Set in onCreate and then used without null checks by nearly every method. Any entry point
     * called before onCreate would dereference null.
     */
    UserCenterImpl userCenter;
    private UnityCallImpl unityCall;
    private MapImpl mMapImpl;
    private PushImpl mPushImpl;
    private AdImpl mAdImpl;
    private O7SdkImpl mO7SdkImpl;
    private GdtImpl mGdtImpl;
    /**
     * Read once in onCreate from the "channel_id" key. Each addEvent call passes null when it is
     * empty and Long.valueOf otherwise, so a set value must be a decimal integer: "1234" becomes
     * 1234L.
     */
    private String mChannelId;
    //get main activity width and height
    private int width, height;
    /**
     * onEvent -5000 appends a separator, the app_id value and CAPTURE_SCREEN_NAME. For an app_id
     * of "56" the capture file is <external root>/unity3d/56/dessertchain.jpg.
     */
    private final String CAPTURE_SCREEN_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/unity3d";
    private final String CAPTURE_SCREEN_NAME = "/dessertchain.jpg";

    //Third party advertiser advitisment type key
    public static final String AD_STATUS = "ad_status";
    /**
     * These keys name fields in the "adStatus" JSON sent to Unity and are also used to read the
     * SDK's result map. AD_POSITION_ID is the exception: it is written as "ad_position_id" but
     * read from the map key "adPositionId".
     */
    public static final String AD_TYPE = "ad_type";
    public static final String AD_SUB_TYPE = "sub_type";

    public static final String AD_POSITION_ID = "ad_position_id";

    public static final String AD_ECPM = "ad_ecpm";
    public static final String AD_ECPM_CURRENCY = "ad_ecpm_currency";

    public static final String IS_COMPLETE = "is_complete";
    public static final String IS_GRANTED = "is_granted";
    public static final String AD_VIEW_CONFIG = "ad_view_config";

    /**
     * Posted on event 1015 in place of a file path when the capture fails, so subscribers must
     * compare the payload against this exact string to tell failure from success.
     */
    public static final String getCaptureScreenFailMsg = "GET CAPTURE FAIL";

    /**
     * The request codes must stay distinct, because onRequestPermissionsResult branches on them.
     * 1003 reports every result to Unity, 1000 reopens login once nothing is denied, and 1001 is
     * only forwarded to the SDKs and EventBus.
     */
    private static final int PERMISSION_REQUEST_CODE_GAME = 1003;
    private final static int PERMISSION_REQUEST_CODE_LOGIN = 1000;
    private final static int PERMISSION_REQUEST_CODE_PAY = 1001;

    /**
     * onCreate sets this to true after its first setLoginListener call, so any later call to
     * setLoginListener only logs. The login path is therefore fixed for this activity instance.
     */
    private boolean hasSetLoginListener = false;

    /**
     * Selects how setIsVerificationResultListener treats a success. When true, the raw message
     * goes straight to Unity; when false, the verification fields are inspected first. The only
     * write in this class is the false in isRealNameVerify.
     */
    private boolean mVerifyUseCache;

    /**
     * Also the code that onActivityResult checks to recognise the result coming back from
     * ImageCropActivity.
     */
    private static final int REQUEST_CROP_IMAGE = 1002;

    //cutout display
    private void setDisplayCutout() {
        // Needs API 28 and an SdkConfig "set_cutout" value of exactly "true". Short-edges mode
        // lets the window draw into the cutout area. Called from onCreate, onResume and the
        // login-success callbacks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        String set_cutout = SdkConfig.getInstance().get("set_cutout");
        if (!"true".equals(set_cutout)) return;
        LogUtils.i("MainActivity--set display cutout");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);
    }

    private void setFullDisplay() {
        // Unlike setDisplayCutout, this reads TrackSdkConfig and requires "is_open_full_screen" to
        // be "1" before the API check. It hides the status bar and applies the same short-edges
        // cutout mode.
        String is_open_full_screen = TrackSdkConfig.getInstance().get("is_open_full_screen");
        String open_full_screen = "1";
        if (!open_full_screen.equals(is_open_full_screen)) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//hide status bar
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);
    }

    /**
     * The startup order matters. SdkConfig is initialised before any value is read from it. The
     * singletons are fetched before initEvent subscribes onEvent, which dereferences unityCall and
     * userCenter. Push, the Unity listeners and LimitUtils are set up after EventBus has received
     * the saved state.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkConfig.getInstance().init(this);
        setDisplayCutout();
        setFullDisplay();
        // Passes this activity to the privacy-agreement SDK before the other SDKs are created.
        JkPrivacyAgreementSDK.setReplayApplicationListener(this);
        userCenter = UserCenterImpl.getInstance();
        userCenter.onCreate(this);
        userCenter.shareInit(this);
        unityCall = UnityCallImpl.getInstance(this);
        mMapImpl = MapImpl.getInstance();
        mPushImpl = PushImpl.getInstance();
        mAdImpl = AdImpl.getInstance();
        mO7SdkImpl = O7SdkImpl.getInstance();
        // mO7SdkImpl gets the saved state as well, so it can restore its own state after a process
        // restart.
        mO7SdkImpl.onCreate(this, savedInstanceState);
        mGdtImpl = GdtImpl.getInstance();

        // Must come after unityCall and userCenter are assigned, because an event delivered to
        // onEvent uses both.
        initEvent();

        // Initialize payment
        try {
            // Payment setup failures are caught and printed, so the rest of onCreate, including
            // the login listener, still runs without billing.
            BillStartUp.initPurchase(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lifecycle methods fire these EventBus codes: -5 here with the saved Bundle, -3 in
        // onStart, -1 in onResume, -2 and -7 in onPause, -4 in onStop and -6 in onDestroy.
        // Subscribers key on these numbers.
        EventBus.getInstance().fireEvent(-5, savedInstanceState);
        // setLoginListener runs its own check of this flag, so the guard here only decides whether
        // to call it before marking the path as chosen.
        if (!hasSetLoginListener) {
            setLoginListener();
            hasSetLoginListener = true;
        }

        //Execute initialization operation when hasPushPermission is true
        boolean hasPushPermission = getIntent().getBooleanExtra("hasPushPermission", false);
        // The launching intent decides push setup; without the extra, push stays off until Unity
        // starts it. setPushListener runs before registerPush, so the listener is in place when
        // registration reports a token or an error.
        if (hasPushPermission) {
            unityCall.initPush();
            setPushListener();
            unityCall.registerPush();
        }
        // Overrides the field defaults of 800 by 800, giving a 600 by 800 crop box until Unity
        // calls initCropRect again.
        initCropRect(600, 800);
        // These three listeners pass each SDK callback straight to Unity as one string, under the
        // message names given here.
        userCenter.setIsFirstRunListener(new IIsFirstRunListener() {
            @Override
            public void onFirstRunNotify(boolean isFirstRun) {
                sendMessageToUnity("is_first_run", String.valueOf(isFirstRun));
            }
        });
        userCenter.setHotUpdateLoadListener(new IHotUpdateLoadListener() {
            @Override
            public void getHotUpdateConfigCallBack(String result) {
                sendMessageToUnity("getHotUpdateConfigCallback", result);
            }
        });
        userCenter.setABTestVersionLoadListener(new IABTestVersionLoadListener() {
            @Override
            public void getABTestVersionCallBack(String result) {
                sendMessageToUnity("getABTestVersionCallBack", result);
            }
        });

        EventBus.getInstance().postEvent(1011);

        // Read after the SDK setup so that every addEvent below and in the later callbacks can
        // pass the channel as a Long.
        mChannelId = TrackSdkConfig.getInstance().get("channel_id");

        TrackSdkConfig.getInstance().get("limit_type");
        // Runs after the login listener is chosen; the callbacks set up there call
        // unityCall.showLogin and sendMessageToUnity.
        initLimitUtils();

        //Test purchase broadcast, posted after a delay
        if ("1".equals(TrackSdkConfig.getInstance().get("toufang_upload_pay_on_start"))) {

            // The Handler is created on the main thread in onCreate, so run() executes there 3000
            // ms later. It broadcasts the "com.bradedex.action.purchase" action with fixed content
            // values: one item of 100 CNY, marked successful.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("UNITYCALL", "Main post broadcast");
                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", "bradedex");
                    bundle.putString("content_name", "bradedex2");
                    bundle.putString("content_id", "7");
                    bundle.putInt("content_num", 1);
                    bundle.putString("payment_channel", "bradedex");
                    bundle.putString("currency", "CNY");
                    bundle.putBoolean("is_success", true);
                    bundle.putInt("currency_amount", 100);
                    Intent intent = new Intent();
                    intent.setAction("com.bradedex.action.purchase");
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                }
            }, 3000);
        }

        /**
         * Report the splash event of the native channel
         */
        String open_o7_ad = SdkConfig.getInstance().get("open_o7_ads");
        // Runs only when "open_o7_ads" is "0" and a splash event id was stored. "splash-shown" is
        // reported with no outcome. Any other non-empty value is reported under its own id with
        // the outcome "request-fail".
        if ("0".equals(open_o7_ad)) {
            String splashEventId = SharedPreferencesUtils.getSpString(this, "o7_ads_splash_event");
            if (!TextUtils.isEmpty(splashEventId)) {
                if (splashEventId.equals("splash-shown")) {
                    mO7SdkImpl.addEvent(splashEventId, "ads", null, null, null,
                            TextUtils.isEmpty(mChannelId) ? null : Long.valueOf(mChannelId),
                            null, null, "", false);
                } else {//request-fail
                    mO7SdkImpl.addEvent(splashEventId, "ads", "request-fail",
                            null, null, TextUtils.isEmpty(mChannelId) ? null : Long.valueOf(mChannelId), null, null, "", false);
                }
            }
        }
        // Called last, after all SDK setup; onDestroy calls the matching unbind.
        bindNoNetwork();
    }

    /**
     * Finds the optional no-network module by reflection and calls its static bind(Activity) with
     * a null receiver. If the class or method is absent, the exception is caught and logged, so
     * the app runs without the module.
     */
    private void bindNoNetwork() {
        try {
            Class<?> noNetworkClass = Class.forName("com.bradedex.lib_nonetwork.NoNetwork");
            Method bind = noNetworkClass.getDeclaredMethod("bind", Activity.class);
            bind.setAccessible(true);
            bind.invoke(null, this);
            LogUtils.d("MainActivity--network--bind");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("MainActivity--Exception");
        }
    }

    private void initLimitUtils() {
        LimitUtils.getInstance().init(this, TrackSdkConfig.getInstance().get("store_name"));
        // Called when LimitUtils needs the channel's own verification screen. The reported age
        // decides the stored state: 18 saves verified with age 18, while 0 or a negative value
        // clears the saved state. A failure shows the retry tips screen instead.
        LimitUtils.getInstance().setChannelVerifyInterface(new LimitUtils.ChannelVerifyInterface() {
            @Override
            public void channelVerify() {
                LogUtils.d("MainActivity--调起渠道认证窗口");
                BillStartUp.startVerifyActivity(new VerificationInfoListener() {
                    @Override
                    public void verificationSuccess(int age) {
                        LogUtils.d("MainActivity--startVerifyActivity--verificationSuccess:" + age);
                        if (age > 0) {
                            LimitUtils.getInstance().saveVeriftStateAndAge(age);
                        } else {
                            LimitUtils.getInstance().cleanVeriftStateAndAge();
                        }

                    }

                    @Override
                    public void verificationFail(String msg, int code) {
                        LogUtils.d("MainActivity--startVerifyActivity--verificationFail:" + code + "--msg:" + msg);
                        LimitUtils.getInstance().showAgainTipsActivity();
                    }
                });
            }
        });
        // describe must be a JSON object. Its "message" field is replaced and the result reaches
        // Unity as "payFail". A non-JSON describe throws, and nothing is sent.
        LimitUtils.getInstance().setLimitMoneyListener(new LimitMoneyListener() {
            @Override
            public void limitMoney(int code, String describe) {
                LogUtils.d("MainActivity--limitMoney--code:" + code + "--msg:" + describe);
                try {
                    JSONObject jsonObject = new JSONObject(describe);
                    jsonObject.put("message", "防沉迷充值错误");
                    sendMessageToUnity("payFail", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // A tap on the limit prompt shown before login opens the login screen through unityCall.
        LimitUtils.getInstance().setLimitBeforLoginListener(new OnLimitBeforeLoginListener() {
            @Override
            public void onClick() {
                unityCall.showLogin();
            }
        });
    }

    public void setPhotoAlbumListener() {
        LogUtils.d("MainActivity--setPhotoAlbumListener");
        // A picked image is not sent to Unity directly. It goes to the crop page first, and the
        // cropped path returns through onActivityResult under REQUEST_CROP_IMAGE. Only a pick
        // failure is reported here.
        userCenter.setPhotoAlbumListener(new IPhotoAlbumListener() {
            @Override
            public void onSuccess(String imgPath) {
                jumpToImageCrop(imgPath);
            }

            @Override
            public void onFail(String error) {
                sendMessageToUnity("photoAlbumError", error);
            }
        });
    }

    /**
     * The crop settings are read when jumpToImageCrop builds its intent, so initCropRect,
     * drawCircle and initCropParams must be called before the image is picked. mWidth and mHeight
     * size the crop box, mRadius the optional circle, and the mImg and mCompress fields the saved
     * image.
     */
    private int mWidth = 800, mHeight = 800, mRadius = 400;
    private int mImgWidth = 400, mImgHeight = 400, mCompressRate = 100, mAlpha = 0;
    private boolean isDrawCircle = false;
    /**
     * Set to true by a successful login through billStartUpLoginListener. The first third-party
     * login success on a channel with push verification turns verification off and clears the
     * flag, so that step runs at most once per channel login.
     */
    private boolean isAnonymousMode = false;
    /**
     * Public state that every login, logout, login-error and third-party callback rewrites. It
     * reflects the most recent callback, not the result of any one request.
     */
    public boolean isLoginSuccess = false;

    /**
     * initCropRect
     *
     * @param width  width
     * @param height height
     */
    @SuppressWarnings("unused")
    public void initCropRect(int width, int height) {
        // Sets only the crop box; the radius and the saved-image size keep their own values.
        mWidth = width;
        mHeight = height;
    }

    @SuppressWarnings("unused")
    public void drawCircle(boolean isDraw, int radius) {
        // radius is passed to the crop page as "radius" with isShowCircle. The default is 400,
        // half the default 800 box.
        isDrawCircle = isDraw;
        mRadius = radius;
    }

    @SuppressWarnings("unused")
    public void initCropParams(int maxWidth, int maxHeight, int quality, int isAlpha) {
        // isAlpha is an int flag passed as "save_alpha"; quality becomes "save_quality", and
        // maxWidth and maxHeight set the saved image size.
        mImgWidth = maxWidth;
        mImgHeight = maxHeight;
        mCompressRate = quality;
        mAlpha = isAlpha;
    }

    @SuppressWarnings("unused")
    public void jumpToImageCrop(String imgPath) {
        // The extra names must match the keys ImageCropActivity reads. The crop page reports back
        // under REQUEST_CROP_IMAGE, with the output path in "resultPath".
        Intent imageCropIntent = new Intent(MainActivity.this, ImageCropActivity.class);
        imageCropIntent.putExtra("filePath", imgPath);
        imageCropIntent.putExtra("width", mWidth);
        imageCropIntent.putExtra("height", mHeight);
        imageCropIntent.putExtra("isShowCircle", isDrawCircle);
        imageCropIntent.putExtra("radius", mRadius);
        imageCropIntent.putExtra("save_width", mImgWidth);
        imageCropIntent.putExtra("save_height", mImgHeight);
        imageCropIntent.putExtra("save_quality", mCompressRate);
        imageCropIntent.putExtra("save_alpha", mAlpha);
        startActivityForResult(imageCropIntent, REQUEST_CROP_IMAGE);
    }

    public void initMap() {
        String key = TrackSdkConfig.getInstance().get("map_key");
        // Only a null key stops setup; an empty string is still passed to mMapImpl.init.
        if (key == null) {
            LogUtils.d("MainActivity--initMap map key is null");
            return;
        }
        // Each location fix from the map SDK goes to Unity unchanged as "locationMsg".
        mMapImpl.init(this, key, new IMapEventListener() {
            @Override
            public void onLocation(String location) {
                //Get the address location information through callback
                sendMessageToUnity("locationMsg", location);
            }
        });
    }

    /**
     * Set up UM push listener
     */
    public void setUMengPushListener() {
        LogUtils.d("MainActivity--setUMengPushListener");
        // Uses the same "pushToken" and "pushErrorMsg" message names as setPushListener, so Unity
        // gets one stream of messages whichever push provider registered.
        UMengPushImpl.getInstance().register(new IUmengRegisterListener() {//get deviceToken
            @Override
            public void success(String deviceToken) {
                LogUtils.d("MainActivity--onRegister UmengPush Success");
                sendMessageToUnity("pushToken", deviceToken);
            }

            @Override
            public void fail(String errorMsg) {
                LogUtils.d("MainActivity--onRegister UMengPush Fail");
                sendMessageToUnity("pushErrorMsg", errorMsg);
            }
        });
    }

    /**
     * Set up connection push information callback
     */
    public void setPushListener() {
        LogUtils.d("MainActivity--setPushListener");
        // Besides registration results, this forwards every incoming push payload to Unity as
        // "pushMsg".
        mPushImpl.setPushListener(new IPushListener() {
            @Override
            public void onRegisterSuccess(String pushToken) {
                LogUtils.d("MainActivity--onRegisterSuccess");
                sendMessageToUnity("pushToken", pushToken);
            }

            @Override
            public void onRegisterFail(String errorMsg) {
                LogUtils.d("MainActivity--onRegisterFail");
                sendMessageToUnity("pushErrorMsg", errorMsg);
            }

            @Override
            public void onMessage(String message) {
                LogUtils.d("MainActivity--onMessage");
                sendMessageToUnity("pushMsg", message);
            }
        });
    }

    /**
     * Set up listen to gravity and gyroscope
     */
    public void setSensorListener() {
        LogUtils.d("MainActivity--setSensorListener");
        // Gravity and gyroscope readings arrive as JSON strings and are passed on under separate
        // message names.
        userCenter.setSensorListener(new ISensorListener() {
            @Override
            public void onGravity(String gravityJson) {
                LogUtils.d("MainActivity--onGravity");
                sendMessageToUnity("gravityMsg", gravityJson);
            }

            @Override
            public void onGyroscope(String gyroscopeJson) {
                LogUtils.d("MainActivity--onGyroscope");
                sendMessageToUnity("gyroscopeMsg", gyroscopeJson);
            }
        });
    }

    /**
     * Set up login status monitoring
     */
    public void setLoginListener() {
        // When the guard is already true this method does nothing but log, even if the config has
        // changed since.
        if (hasSetLoginListener) {
            LogUtils.d("MainActivity--already set loginListener");
        } else {
            LogUtils.d("MainActivity--setLoginListener");
            String is_single = TrackSdkConfig.getInstance().get("single");
            // The same "1" marks both the single-store and channel-type flags; either one, or a
            // Bradedex build, selects the central account listener.
            String SINGLE_STORE = "1";
            String channel_type = TrackSdkConfig.getInstance().get("channel_type");
            // The login path is chosen once. A Bradedex build, single "1" or channel_type "1" uses
            // the central account listener. Any other value wires both the third-party listener
            // and the channel listener.
            if (BillStartUp.isBradedex || SINGLE_STORE.equals(is_single) || SINGLE_STORE.equals(channel_type)) {
                centralizationLoginListener();
            } else {
                setThirdLoginListener();
                // Large channel login status monitoring
                billStartUpLoginListener();
            }
        }
    }

    /**
     * Set up Loader initialization status monitoring
     */
    public void setLoaderListener() {
        LogUtils.d("MainActivity--setLoaderListener");
        // On success, the distributor and channel ids saved in shared preferences are copied into
        // TrackSdkConfig before Unity is told. Config reads made after "loaderSuccess" therefore
        // see the stored ids.
        userCenter.setLoaderListener(new ILoaderListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("MainActivity--loaderSuccess");
                TrackSdkConfig.getInstance().setDistributorId(SharedPreferencesUtils.getSpInt(MainActivity.this, "distributor_id"));
                TrackSdkConfig.getInstance().setChannelId(SharedPreferencesUtils.getSpInt(MainActivity.this, "channel_id"));
                sendMessageToUnity("loaderSuccess", "loader success");
            }

            @Override
            public void onFail() {
                LogUtils.d("MainActivity--loaderFail");
                sendMessageToUnity("loaderFail", "loader fail");
            }
        });
    }

    /**
     * Set up payment status monitoring
     */
    public void setPayListener() {
        LogUtils.d("MainActivity--setPayListener");
        String reflexClassName = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
        // With no reflection class name configured, neither listener is installed, so pay results
        // from either source never reach Unity through this method.
        if (!TextUtils.isEmpty(reflexClassName)) {
            userCenter.setPayListener(mIPayListener);
            BillStartUp.setPayListener(mPayListener);
        }
    }

    /**
     * The success path takes three separate steps. It sends "paySuccess" and the tracking purchase
     * first, then an event built from desc's fields, then purchaseSuccess. Each parse has its own
     * try, so a bad desc still leaves "paySuccess" delivered.
     */
    IPayListener mIPayListener = new IPayListener() {
        @Override
        public void onSuccess(int code, String desc) {
            LogUtils.d("MainActivity--IPayListener--onSuccess");
            sendMessageToUnity("paySuccess", desc);
            //------------------------Data collection---------------------------------
            handleGdtPurchase();
            //-----------Data reporting for platform payments-----------------------------
            try {
                JSONObject jsonObject = new JSONObject(desc);
                // optString with a null fallback leaves a missing field as null in the event.
                // Given {"realAmount":"600","iap_id":"g1","order_id":"A1"}, the event gets "600",
                // "g1" and order_no "A1".
                String realAmount = jsonObject.optString("realAmount", null);
                String iap_id = jsonObject.optString("iap_id", null);
                String order_id = jsonObject.optString("order_id", null);
                JSONObject extendedParams = new JSONObject();
                extendedParams.put("store", "xiaomi");
                extendedParams.put("jkopen_id", currentOpenId);
                extendedParams.put("order_no", order_id);
                mO7SdkImpl.addEvent("be_verification", "purchase", realAmount, iap_id, null,
                        TextUtils.isEmpty(mChannelId) ? null : Long.valueOf(mChannelId),
                        "true", null, extendedParams.toString(), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //---------Gather info------------------------------------------
            try {
                // optInt converts a numeric string, so "realAmount":"600" reaches purchaseSuccess
                // as 600. When the key is absent, purchaseSuccess is not called.
                JSONObject descData = new JSONObject(desc);
                if (descData.has("realAmount")) {
                    int moneyAcount = descData.optInt("realAmount");
                    unityCall.purchaseSuccess(moneyAcount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(int code, String desc) {
            LogUtils.d("MainActivity--IPayListener--onFail");
            // desc must be a JSON object. If it is not, data stays null and no "payFail" is sent.
            JSONObject data = null;
            try {
                data = new JSONObject(desc);
                // Code -1 is rewritten to 9999 with a network message only when the device is
                // offline; when online, desc goes out unchanged. Code 1203 gets a not-logged-in
                // message. Any other code keeps its number, and its message is desc itself.
                if (code == -1) {
                    if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        data.put("code", 9999);
                        data.put("message", "网络开小差了");
                    }
                } else if (code == 1203) {
                    data.put("code", code);
                    data.put("message", "用户未登录");
                } else {
                    data.put("code", code);
                    data.put("message", desc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (data != null)
                sendMessageToUnity("payFail", data.toString());
        }

        @Override
        public void onCancel(int code, String desc) {
            LogUtils.d("MainActivity--IPayListener--onCancel");
            sendMessageToUnity("payCancel", desc);
        }

        @Override
        public void onProcessing(int code, String desc) {
            LogUtils.d("MainActivity--IPayListener--onProcessing");
            sendMessageToUnity("paying", desc);
        }
    };

    /**
     * Monitor the large channel payment status
     */
    PayListener mPayListener = new PayListener() {
        // Results from the channel billing library arrive as plain strings and go to Unity under
        // the same names that mIPayListener uses. Only paySuccess also triggers handleGdtPurchase.
        @Override
        public void paySuccess(String msg) {
            LogUtils.d("MainActivity--paySuccess:msg:");
            sendMessageToUnity("paySuccess", msg);
            handleGdtPurchase();
        }

        @Override
        public void paying(String msg) {
            LogUtils.d("MainActivity--paying:msg:");
            sendMessageToUnity("paying", msg);
        }

        @Override
        public void payFail(String msg) {
            LogUtils.d("MainActivity--payFail:msg:");
            sendMessageToUnity("payFail", msg);
        }

        @Override
        public void payCancel(String msg) {
            LogUtils.d("MainActivity--payCancel:msg:");
            sendMessageToUnity("payCancel", msg);
        }

        @Override
        public void selectPay(final String payData) {
            LogUtils.d("MainActivity--selectPay");
           // Installs mIPayListener before launching, so the outcome of this purchase returns
           // through its code mapping and events. Both steps run on the UI thread.
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   userCenter.setPayListener(mIPayListener);
                   handleBradedexPay(payData);
               }
           });
        }
    };

    /**
     * Passed to mAdImpl.initAd(pageId, ...), so Unity learns whether that page's ad configuration
     * loaded.
     */
    AdConfigLoadListener mAdConfigLoadListener = new AdConfigLoadListener() {
        @Override
        public void onSuccess(String msg) {
            sendMessageToUnity("load_ad_config_success", msg);
        }

        @Override
        public void onFail(String msg) {
            sendMessageToUnity("load_ad_config_fail", msg);
        }
    };

    private void handleBradedexPay(String payData) {
        LogUtils.d("WebViewPresenter--handleBradedexPay");
        try {
            // payData holds "roleInfo" and "orderInfo" as nested JSON strings, so each is read
            // with optString and then parsed again. A missing one becomes "", parsing it throws,
            // and the catch only logs: nothing is launched and Unity is not told.
            JSONObject jsonObject = new JSONObject(payData);
            String roleInfoJson = jsonObject.optString("roleInfo");
            String orderInfoJson = jsonObject.optString("orderInfo");
            JSONObject roleJSONObject = new JSONObject(roleInfoJson);
            JSONObject orderJSONObject = new JSONObject(orderInfoJson);
            // The opt getters fill missing fields with "" or 0. Numeric fields such as server_id,
            // role_level and real_currency_amount must fit in an int.
            userCenter.launchPurchase(
                    orderJSONObject.optString("iap_id"),
                    orderJSONObject.optString("cp_order_id"),
                    orderJSONObject.optString("extra_params"),
                    orderJSONObject.optInt("real_currency_amount"),
                    orderJSONObject.optString("real_currency_type"),
                    roleJSONObject.optInt("server_id"),
                    roleJSONObject.optString("role_id"),
                    roleJSONObject.optString("role_name"),
                    roleJSONObject.optInt("role_create_time"),
                    roleJSONObject.optInt("role_level"),
                    roleJSONObject.optInt("vip_level"),
                    orderJSONObject.optString("goods_name")
            );
        } catch (Exception e) {
            LogUtils.i("WebViewPresenter--handleBradedexPay exception : " + e.getCause());
            e.printStackTrace();
        }
    }

    /**
     * Set up overseas channel sharing
     */
    public void setForeignShareListener() {
        LogUtils.d("MainActivity--setForeignShareListener");
        // Only the outcome is reported: each message name is also its payload, with no platform or
        // detail.
        userCenter.setOnShareListener(new IShareListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("MainActivity--foreignShareSuccess");
                sendMessageToUnity("shareSuccess", "shareSuccess");
            }

            @Override
            public void onCancel() {
                LogUtils.d("MainActivity--foreignShareCancel");
                sendMessageToUnity("shareCancel", "shareCancel");
            }

            @Override
            public void onError() {
                LogUtils.d("MainActivity--foreignShareError");
                sendMessageToUnity("shareError", "shareError");
            }
        });
    }

    /**
     * Get a list of friends
     */
    public void getFriendList() {
        LogUtils.d("MainActivity--getFriendList");
        userCenter.getFriendList(new IGameFriendsListener() {
            @Override
            public void onCompleted(String jsonFriendInfo) {
                LogUtils.d("MainActivity--getFriendList--onCompleted");
                sendMessageToUnity("getFriendsList", jsonFriendInfo);
            }

            @Override
            public void onError(String msg) {
                LogUtils.d("MainActivity--getFriendList--onError");
                // A failure reuses the success message name with an empty string, so Unity must
                // treat an empty payload as an error.
                sendMessageToUnity("getFriendsList", "");
            }
        });
    }

    /**
     * Monitor the large channel login status
     */
    private void billStartUpLoginListener() {
        // Selected by setLoginListener when the build is not Bradedex and neither single nor
        // channel_type is "1". Only this path registers mGdtImpl and sets isAnonymousMode on
        // login.
        LogUtils.d("MainActivity--billStartUpLoginListener");
        BillStartUp.setLoginListener(new LoginListener() {

            @Override
            public void loginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String jkExtInfo) {
                // The channel's jkExtInfo is dropped; Unity gets an empty user_id on this path.
                handleLoginSuccess(mode, accountName, accountType, openId, accessToken, "");
                mGdtImpl.register();
                isAnonymousMode = true;
                isLoginSuccess = true;
                //------------Register global open_id----------------------
                EventBus.getInstance().postEvent(7124, openId);
                LimitUtils.getInstance().checkIsVerify(openId);
                LimitUtils.getInstance().accountType(accountType);
                LimitUtils.getInstance().setLoaderListener(new LoaderIsVerifyListener() {
                    @Override
                    public void onLoaderSuccess(boolean isVerificationOpen, boolean isVerify) {
                        // The play-time timer starts only when LimitUtils reports verification as
                        // open and "bradedex_limit_take_over" is "1". The isVerify flag is ignored
                        // here.
                        if (isVerificationOpen){
                            String limitTakeOver = TrackSdkConfig.getInstance().get("bradedex_limit_take_over");
                            if (!TextUtils.isEmpty(limitTakeOver) && limitTakeOver.equals("1")) {
                                LimitUtils.getInstance().scheduleTimeStart();
                            }
                        }
                    }
                });
            }

            @Override
            public void loginFail(String msg, int code) {
                LogUtils.d("MainActivity--loginOnError:" + msg);
                isLoginSuccess = false;
                handleLoginError(code, msg);
                //----------System monitoring error-----------------------------
                JSONObject loginJson = new JSONObject();
                try {
                    loginJson.put("code", code);
                    loginJson.put("message", msg);
                    // The time is in Unix seconds: 1700000000123 ms becomes 1700000000.
                    loginJson.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same event number, 182, is used for third-party login failures in
                // setThirdLoginListener, with the same code, message and time fields.
                userCenter.customizeEvent(182, loginJson.toString());

            }

            @Override
            public void logoutSuccess() {
                handleLogoutSuccess();
                isLoginSuccess = false;
                LimitUtils.getInstance().onLogout();
                // No platform logout when single is "2"
                String is_single = TrackSdkConfig.getInstance().get("single");
                // A single value of "2" leaves the platform session open while the channel logs
                // out. Any other value, null included, also logs out of userCenter.
                if (!"2".equals(is_single)) {
                    userCenter.logout();
                }
            }

            @Override
            public void logoutFail(String msg, int code) {
                LogUtils.d("MainActivity--loginOnError:" + msg);
                // A logout failure reaches Unity as "loginError", not as its own message.
                handleLoginError(code, msg);
            }
        });
    }

    /**
     * Login listener for the central account system
     */
    public void centralizationLoginListener() {
        // Used for Bradedex builds and single-store channels. Unlike billStartUpLoginListener,
        // this path passes userId through, binds the mO7SdkImpl UID and does not touch
        // isAnonymousMode.
        LogUtils.d("MainActivity--centralizationLoginListener");
        userCenter.setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String userId) {
                // The display cutout is applied again on every login success, after the login
                // screen has been shown.
                setDisplayCutout();
                handleLoginSuccess(mode, accountName, accountType, openId, accessToken, userId);
                isLoginSuccess = true;
                //-----------Binding to O7 account-------------------
                String o7Uid = mO7SdkImpl.getUID(MainActivity.this);
                if (o7Uid != null) {
                    userCenter.bindO7UID(o7Uid);
                }
                //---------------Register global open_id--------------------------
                EventBus.getInstance().postEvent(7124, openId);
                LimitUtils.getInstance().checkIsVerify(openId);
                LimitUtils.getInstance().accountType(accountType);
                // This is the same play-time logic as in billStartUpLoginListener: the timer
                // starts only when verification is open and take-over is "1".
                LimitUtils.getInstance().setLoaderListener(new LoaderIsVerifyListener() {
                    @Override
                    public void onLoaderSuccess(boolean isVerificationOpen, boolean isVerify) {
                        if (isVerificationOpen){
                            String limitTakeOver = TrackSdkConfig.getInstance().get("bradedex_limit_take_over");
                            if (!TextUtils.isEmpty(limitTakeOver) && limitTakeOver.equals("1")) {
                                LimitUtils.getInstance().scheduleTimeStart();
                            }
                        }
                    }
                });
            }

            @Override
            public void onLogoutSuccess() {
                isLoginSuccess = false;
                handleLogoutSuccess();
                LimitUtils.getInstance().onLogout();
            }

            @Override
            public void onError(int code, String msg) {
                handleLoginError(code, msg);
                isLoginSuccess = false;
            }
        });

        // The log-in event reads currentOpenId when it fires. If this notice arrives before
        // handleLoginSuccess has run, the event carries the previous open id, or "" on a first
        // launch.
        userCenter.setIsFirstLoginListener(new IIsFirstRunListener() {
            @Override
            public void onFirstRunNotify(boolean isFirstLogin) {
                //---------------------------Trigger log-in event type：log-in----------------------------
                LogUtils.d("MainActivity--centralizationLoginListener-isFirstLogin:" + isFirstLogin);
                JSONObject data = new JSONObject();
                try {
                    data.put("jkopen_id", currentOpenId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mO7SdkImpl.addEvent("log-in", "session", isFirstLogin ? "new" : null, null, null,
                        TextUtils.isEmpty(mChannelId) ? null : Long.valueOf(mChannelId), null, null, data.toString(), false);
            }
        });

    }

    /**
     * Written only by handleLoginSuccess and never cleared on logout. Events sent before any login
     * carry "", and events after a logout keep the last id.
     */
    private String currentOpenId = "";

    /**
     * Ends UnityCallImpl's login state before reporting. The JSON always carries code 0 and "login
     * success", plus the account fields as received; a null accessToken or userId leaves that key
     * out.
     */
    private void handleLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String userId) {
        LogUtils.d("MainActivity--handleLoginSuccess");
        UnityCallImpl.loginFinish();
        currentOpenId = openId;
        JSONObject loginJson = new JSONObject();
        try {
            loginJson.put("code", 0);
            loginJson.put("message", "login success");
            loginJson.put("mode", mode);
            loginJson.put("account_name", accountName);
            loginJson.put("account_type", accountType);
            loginJson.put("open_id", openId);
            loginJson.put("access_token", accessToken);
            loginJson.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageToUnity("loginSuccess", loginJson.toString());
    }

    private void handleLogoutSuccess() {
        LogUtils.d("MainActivity--logoutSuccess");
        sendMessageToUnity("logoutSuccess", "logoutSuccess");
    }


    /**
     * Also calls UnityCallImpl.loginFinish, so both login outcomes end the in-progress state
     * before Unity hears about them.
     */
    private void handleLoginError(int code, String msg) {
        LogUtils.d("MainActivity--handleLoginError");
        UnityCallImpl.loginFinish();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageToUnity("loginError", jsonObject.toString());
    }

    /**
     * Builds the same {code, message} shape as handleLoginError but sends it as "payFail". Here it
     * is used only for the 9998 no-permission case.
     */
    private void handlePayError(int code, String msg) {
        LogUtils.d("MainActivity--handlePayError");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = jsonObject.toString();
        LogUtils.d("MainActivity---errorMsg:" + result);
        sendMessageToUnity("payFail", result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("MainActivity--onStart");
        // The null check is on unityCall, which onCreate assigns just after userCenter, so a
        // non-null unityCall means userCenter is ready. The other lifecycle methods use the same
        // guard.
        if (unityCall != null) {
            userCenter.onStart();
        }
        EventBus.getInstance().fireEvent(-3);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("MainActivity--onResume");
        // Display settings are reapplied on every resume, including the manual onResume calls the
        // ad listener makes when a full-screen ad ends.
        setDisplayCutout();
        setFullDisplay();
        if (unityCall != null) {
            userCenter.onResume(this);
        }
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onResume(this);
            // isSameDay stores today's date the first time it sees a new day, so the heartbeat
            // goes out on the first resume of each calendar day and not again until the date
            // changes.
            if (!isSameDay()) {
                mO7SdkImpl.addEvent("heartbeat", "session", null, null, null,
                        TextUtils.isEmpty(mChannelId) ? null : Long.valueOf(mChannelId),
                        null, null, null, false);
            }
        }
        if (mGdtImpl != null) {
            mGdtImpl.startApp(this);
        }
        LimitUtils.getInstance().onResume();
        EventBus.getInstance().fireEvent(-1);
    }


    @Override
    protected void onPause() {
        LogUtils.d("MainActivity--onPause");
        super.onPause();
        if (unityCall != null) {
            userCenter.onPause(this);
        }
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onPause(this);
        }
        LimitUtils.getInstance().onPause();
        // Both -2 and -7 fire on every pause, including the pause the ad listener triggers when a
        // non-banner ad appears.
        EventBus.getInstance().fireEvent(-2);
        EventBus.getInstance().fireEvent(-7);
    }

    @Override
    protected void onStop() {
        // After the SDKs are stopped, the Unity player is paused explicitly, then EventBus gets
        // -4.
        super.onStop();
        LogUtils.d("MainActivity--onStop");
        if (unityCall != null) {
            userCenter.onStop();
        }
        //Pause the unity player
        mUnityPlayer.pause();
        EventBus.getInstance().fireEvent(-4);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Subscribers receive the Boolean focus state as the event value.
        EventBus.getInstance().fireEvent(-2000, hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.d("MainActivity--onDestroy");
        if (unityCall != null) {
            userCenter.onDestroy();
            userCenter.unregisterBroadrecevicer();
        }
        if (mMapImpl != null) {
            mMapImpl.destroy();
        }
        if (mO7SdkImpl != null) {
        }
        EventBus.getInstance().fireEvent(-6);
        if (mAdImpl != null) {
            mAdImpl.recycle();
        }

        // Mirrors bindNoNetwork. The static unbind() is found and called by reflection, and a
        // missing module is caught and printed.
        try {
            Class<?> noNetworkClass = Class.forName("com.bradedex.lib_nonetwork.NoNetwork");
            Method unBind = noNetworkClass.getDeclaredMethod("unbind");
            unBind.setAccessible(true);
            unBind.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, and super.onKeyDown is not called for it. Only an
        // "exit_window" value of "0" makes Unity show its own exit prompt; null, empty or any
        // other value only logs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d("MainActivity--onBackPressed");
            EventBus.getInstance().fireEvent(-10);
            //Send back button message to unity process
            String is_exit_window = TrackSdkConfig.getInstance().get("exit_window");
            if (TextUtils.isEmpty(is_exit_window)) {
                LogUtils.i("TrackSdkConfig.properties exit_window is null");
            }
            if ("0".equals(is_exit_window)) {
                LogUtils.i("Channel does not exit the window");
                sendMessageToUnity("isExitWindow", "isExitWindow");
            } else {
                LogUtils.i("Channel has exit window");
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("MainActivity--onActivityResult");
        // Result returned from the image crop page
        if (requestCode == REQUEST_CROP_IMAGE && resultCode == RESULT_OK) {
            // A successful crop with a non-empty "resultPath" goes to Unity as
            // "photoAlbumSuccess". A missing intent or an empty path is reported as an error. A
            // cancelled crop (not RESULT_OK) sends nothing.
            if (data != null) {
                String imgPath = data.getStringExtra("resultPath");
                if (TextUtils.isEmpty(imgPath)) {
                    sendMessageToUnity("photoAlbumError", "图片裁剪失败");
                } else {
                    sendMessageToUnity("photoAlbumSuccess", imgPath);
                }
            } else {
                sendMessageToUnity("photoAlbumError", "图片裁剪失败");
            }
        }
        // The crop result is not consumed; every result, the crop's included, still goes on to
        // userCenter, mO7SdkImpl, the billing check and EventBus.
        if (unityCall != null) {
            userCenter.onActivityResult(requestCode, resultCode, data);
        }
        if (mO7SdkImpl != null) {
            String platformId = TrackSdkConfig.getInstance().get("platform_id");
            // When platform_id is "330", request code 102 reaches mO7SdkImpl as 999. Every other
            // code is passed through unchanged.
            if ("330".equals(platformId) && requestCode == 102) {
                mO7SdkImpl.onActivityResult(this, 999, resultCode, data);
            } else {
                mO7SdkImpl.onActivityResult(this, requestCode, resultCode, data);
            }
        }
        // super.onActivityResult runs only when the billing library reports that it handled the
        // result; otherwise the superclass never sees it.
        if (BillStartUp.handleGooglePayResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Subscribers to -9 receive all three values in one ActivityResult wrapper.
        ActivityResult activityResult = new ActivityResult(requestCode, resultCode, data);
        EventBus.getInstance().fireEvent(-9, activityResult);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.d("MainActivity--onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("MainActivity--onNewIntent");
        EventBus.getInstance().fireEvent(-13, intent);

        // Subscribers to -13 get the new intent as the event value. getIntent keeps returning the
        // old intent until this setIntent call, which later reads, such as the push extra, depend
        // on.
        setIntent(intent);
    }

    /**
     * Calls the superclass onResume and onWindowFocusChanged directly. This class's overrides are
     * skipped, so no SDK calls, display settings or EventBus events run.
     */
    @SuppressWarnings("unused")
    public void setRestart() {
        super.onResume();
        super.onWindowFocusChanged(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d("MainActivity--onRestart");
        EventBus.getInstance().fireEvent(-12);
        // Like setRestart, this calls the superclass resume and focus methods directly after
        // firing -12, without going through this class's overrides.
        super.onResume();
        super.onWindowFocusChanged(true);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventBus.getInstance().fireEvent(-14, newConfig);
    }

    /**
     * Every code subscribed here must have a case in onEvent, or its events arrive and are
     * ignored.
     */
    private void initEvent() {
        EventBus.getInstance().addListener(1100, this);
        EventBus.getInstance().addListener(1101, this);
        EventBus.getInstance().addListener(1102, this);
        EventBus.getInstance().addListener(1103, this);
        EventBus.getInstance().addListener(1104, this);
        EventBus.getInstance().addListener(-5000, this);
    }

    /**
     * Listener for logins through the third-party platform
     */
    public void setThirdLoginListener() {
        LogUtils.d("MainActivity--setThirdLoginListener");
        userCenter.setThirdLoginListener(new IThirdLoginListener() {
            @Override
            public void onSuccess(int code, String msg) {
                LogUtils.d("金科账号作为第三方登录，登录成功返回数据给游戏");
                setDisplayCutout();
                isLoginSuccess = true;
                // 1105 and the 181 monitoring event fire before msg is parsed, so they are sent
                // even when msg lacks open_id and the rest of this block throws.
                EventBus.getInstance().fireEvent(1105, msg);
                userCenter.customizeEvent(181, System.currentTimeMillis() / 1000);//Monitoring third-party / official login success log
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // With bradedex_login_on_platform_fail set to "1", Unity only gets loginSuccess
                    // while UnityCallImpl reports a login in progress. Otherwise every third-party
                    // success is forwarded. The rest of this block runs either way.
                    if (!"1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"))
                            || UnityCallImpl.isLogining()) {
                        // Account type 11 is fixed for this path, and mode and user_id are empty.
                        // getString throws when "open_id" or "access_token" is missing, and the
                        // catch then skips every step below.
                        handleLoginSuccess("", "", 11, jsonObject.getString("open_id"), jsonObject.getString("access_token"), "");
                    }
                    //---------------Register global open_id---------------------------
                    EventBus.getInstance().postEvent(7124, jsonObject.getString("open_id"));
                    JSONObject data = new JSONObject();
                    try {
                        data.put("jkopen_id", jsonObject.getString("open_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A first login is reported as "new"
                    boolean isFirstLogin = jsonObject.optBoolean("is_first_login", false);
                    // If is_first_login is absent it is treated as false, so the event carries no
                    // "new" outcome.
                    mO7SdkImpl.addEvent("log-in", "session", isFirstLogin ? "new" : null, null, null,
                            TextUtils.isEmpty(mChannelId) ? null : Long.valueOf(mChannelId), null, null, data.toString(), false);
                    //-----------------------Binding to O7 account------------------------------
                    String o7Uid = mO7SdkImpl.getUID(MainActivity.this);
                    if (o7Uid != null) {
                        userCenter.bindO7UID(o7Uid);
                    }
                    // Only on the first success after a channel login, and only when the channel
                    // supports push verification, is verification turned off; clearing the flag
                    // keeps later successes from repeating it.
                    if (isAnonymousMode && BillStartUp.isSupportPushVerify) {
                        isAnonymousMode = false;
                        LimitUtils.getInstance().setIsVerificationOpen(false, false);
                    }
                    // This path hard-codes account type 11, while the other login paths pass the
                    // channel's own type.
                    LimitUtils.getInstance().accountType(11);
                    LimitUtils.getInstance().checkIsVerify(jsonObject.getString("open_id"));
                    LimitUtils.getInstance().setLoaderListener(new LoaderIsVerifyListener() {
                        @Override
                        public void onLoaderSuccess(boolean isVerificationOpen, boolean isVerify) {
                            LogUtils.d("MainActivity--isVerificationOpen:" + isVerificationOpen + "----isVerify:" + isVerify);
                            // Unlike the other login paths, this listener asks the channel for
                            // verification info whatever isVerificationOpen says. The age it
                            // returns is saved as reported, without the check for values above 0.
                            BillStartUp.getVerificationInfo(new VerificationInfoListener() {
                                @Override
                                public void verificationSuccess(int age) {
                                    LogUtils.d("MainActivity--verificationSuccess:" + age);
                                    LimitUtils.getInstance().saveVeriftStateAndAge(age);
                                }

                                @Override
                                public void verificationFail(String msg, int code) {
                                    LogUtils.d("MainActivity--verificationFail--msg:" + msg + "--code:" + code);
                                }
                            });
                            String limitTakeOver = TrackSdkConfig.getInstance().get("bradedex_limit_take_over");
                            if (!TextUtils.isEmpty(limitTakeOver) && limitTakeOver.equals("1")) {
                                LimitUtils.getInstance().scheduleTimeStart();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                isLoginSuccess = false;
                // The 1108 event fires before the error report, whatever the config flag.
                EventBus.getInstance().fireEvent(1108, msg);
                //------------ Monitoring error logs-----------------------
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("message", msg);
                    jsonObject.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userCenter.customizeEvent(182, jsonObject.toString());
                // With the flag "1", a third-party failure stays silent toward Unity, which waits
                // for another login outcome.
                if (!"1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"))) {
                    handleLoginError(code, msg);
                }

            }
        });
    }

    /**
     * Create a monitor for the callback data for order collections
     */
    public void setCreateOrderListener() {
        // Successful order data goes only to EventBus as 1106. Failures go both to EventBus as
        // 1109 and to Unity.
        LogUtils.d("MainActivity--setCreateOrderListener");
        userCenter.setCreateOrderListener(new ICreateOrderListener() {
            @Override
            public void onSuccess(int code, String json) {
                LogUtils.d("MainActivity--createOrder success");
                EventBus.getInstance().fireEvent(1106, json);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.d("MainActivity--createOrder fail,code:" + code + ",msg:" + msg);
                EventBus.getInstance().fireEvent(1109, msg);
                JSONObject data = new JSONObject();
                try {
                    // This uses the same code mapping as mIPayListener.onFail but starts from an
                    // empty object. A -1 failure while online therefore sends "{}", and an offline
                    // one sends code 9999.
                    if (code == -1) {
                        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                            data.put("code", 9999);
                            data.put("message", "网络开小差了");
                        }
                    } else if (code == 1203) {
                        data.put("code", code);
                        data.put("message", "用户未登录");
                    } else {
                        data.put("code", code);
                        data.put("message", msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageToUnity("payFail", data.toString());
            }
        });
    }

    /**
     * Listener for obtaining the order sign
     */
    public void setObtainSignListener() {
        // Installed by onEvent 1101 just before obtainSign, so the sign result comes back as event
        // 1107 or 1110.
        LogUtils.d("MainActivity--setObtainSignListener");
        userCenter.setObtainSignListener(new IObtainSignListener() {
            @Override
            public void onSuccess(int code, String sign) {
                EventBus.getInstance().fireEvent(1107, sign);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.d("MainActivity--obtain sign fail msg:" + msg);
                EventBus.getInstance().fireEvent(1110, msg);
                // The failure text goes to Unity as-is, not wrapped in the {code, message} JSON
                // the other "payFail" paths use.
                sendMessageToUnity("payFail", msg);
            }
        });
    }

    @Override
    public void onEvent(int eventCode, Object eventValue) {
        Log.d("LogUtils", "MainActivity************onEvent");
        // The cast is unchecked. A value that is not a Map leaves map null, so the 1100 to 1104
        // cases do nothing. Keys that are missing yield null arguments.
        Map<String, String> map = null;
        if (eventValue instanceof Map) {
            map = (Map<String, String>) eventValue;
        }
        switch (eventCode) {
            case -5000:
                LogUtils.d("MainActivity--CAPTURE_SCREEN_ID");
                final String captureScreenGamePath = CAPTURE_SCREEN_PATH + File.separator +
                        TrackSdkConfig.getInstance().get("app_id");
                File captureFile = new File(captureScreenGamePath);
                // The directory and an empty capture file are created only when the directory is
                // missing. If the directory already exists, the file is not created here.
                if (!captureFile.exists()) {
                    try {
                        captureFile.mkdirs();
                        File file = new File(captureScreenGamePath + CAPTURE_SCREEN_NAME);
                        file.createNewFile();
                    } catch (IOException e) {
                        LogUtils.d("MainActivity************create capture file error");
                        e.printStackTrace();
                    }
                }
                // Unity is asked to write the capture to this path, and then the listener is
                // installed. Either outcome is posted back as event 1015, with the path or
                // getCaptureScreenFailMsg.
                getCaptureScreen(captureScreenGamePath + CAPTURE_SCREEN_NAME);

                unityCall.setCaptureScreenListener(new CaptureScreenListener() {
                    @Override
                    public void onGetCaptureScreenSucceed(String imagePath) {
                        LogUtils.d("MainActivity************get capture succeed");
                        EventBus.getInstance().postEvent(1015, captureScreenGamePath + CAPTURE_SCREEN_NAME);
                    }

                    @Override
                    public void onGetCaptureScreenFail(String errorMsg) {
                        LogUtils.d("MainActivity************get capture fail");
                        EventBus.getInstance().postEvent(1015, getCaptureScreenFailMsg);
                    }
                });
                break;
            case 1100:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_LOGIN");
                if (map != null) {
                    unityCall.loginThirdAccount(map.get("third_login_message"));
                }
                break;
            case 1101:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_PAY_SIGN");
                if (map != null) {
                    setObtainSignListener();
                    unityCall.obtainSign(map.get("sign_str"), map.get("sign_type"));
                }
                break;
            case 1102:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_PAY_VERIFY_ORDER");
                if (map != null) {
                    unityCall.commonPayVerify(map.get("orderInfo"));
                }
                break;
            case 1103:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_PAY_RE_VERIFY_ORDER");
                if (map != null) {
                    unityCall.renewPostCommonPayVerify(map.get("extra_str"));
                }
                break;
            case 1104:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_QUERY_ORDER");
                if (map != null) {
                    // mIPayListener is installed before the query, so the order status returns
                    // through its success, fail, cancel or processing mapping.
                    userCenter.setPayListener(mIPayListener);
                    unityCall.queryOrder(map.get("jk_order_id"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only sends the "getCapture" request; the result comes back through the CaptureScreenListener
     * set in onEvent.
     */
    public void getCaptureScreen(String path) {
        LogUtils.d("MainActivity--getCaptureScreen：" + path);
        sendMessageToUnity("getCapture", path);
    }

    /*********************Rejected Permission Handling*********************/

    public void showLoginErrorWithoutPermission(String errorMsg) {
        // Reports login error 9998 to Unity, then asks again for every permission still on the
        // deny list. If all of them are granted, onRequestPermissionsResult opens login.
        LogUtils.i("MainActivity--showLoginErrorWithoutPermission: " + errorMsg);
        handleLoginError(9998, errorMsg);
        requestPermission(PERMISSION_REQUEST_CODE_LOGIN);
    }


    public void showPayErrorWithoutPermission(String errorMsg) {
        // Reports pay error 9998, then asks again under the pay code. Unlike login, granting the
        // permissions does not retry the payment.
        LogUtils.i("MainActivity--payFail:showPayErrorWithoutPermission: " + errorMsg);
        handlePayError(9998, errorMsg);
        requestPermission(PERMISSION_REQUEST_CODE_PAY);
    }

    public void requestPermission(int requestCode) {
        try {
            // Nothing is requested when the deny list is empty or the device is below API 23, and
            // in those cases no result callback follows.
            if (!CheckPermissionUtils.denyPermissions.isEmpty()) {
                String[] permissionList = CheckPermissionUtils.denyPermissions.toArray(new String[CheckPermissionUtils.denyPermissions.size()]);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(permissionList, requestCode);
                }
            }
        } catch (Exception ex) {
            LogUtils.d("申请权限出错：" + ex.getMessage());
        }
    }

    /**
     * Apply for permissions only
     *
     * @param permissionName
     */
    public void requestPermission(String permissionName) {
        LogUtils.d("MainActivity---requestPermission");
        try {
            //Runtime permission requests exist only from Android 23; below that the permission counts as granted
            String[] permissionList = new String[]{permissionName};
            // On API 23 and above the answer arrives later in onRequestPermissionsResult under
            // code 1003, which forwards each result to Unity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(permissionList, PERMISSION_REQUEST_CODE_GAME);
            } else {
                sendMessageToUnity("permissionRequestResult", getPermissionResult(permissionName, PackageManager.PERMISSION_GRANTED));
            }
        } catch (Exception ex) {
            LogUtils.d("申请权限出错：" + ex.getMessage());
        }
    }

    public String checkPermissionGranted(String permissionName) {
        LogUtils.d("MainActivity---checkPermissionGranted");
        int checkStatus = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the result reads, for
            // example, {"permission":"android.permission.CAMERA","result":-1}.
            checkStatus = this.checkSelfPermission(permissionName);
        }
        return getPermissionResult(permissionName, checkStatus);

    }

    private String getPermissionResult(String permissionName, int checkResult) {
        JSONObject result = new JSONObject();
        try {
            result.put("permission", permissionName);
            result.put("result", checkResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("MainActivity---getPermissionResult--result:" + result.toString());
        return result.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("MainActivity---onRequestPermissionsResult：" + requestCode);
        if (userCenter != null) {
            userCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (mGdtImpl != null) {
            mGdtImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Each granted permission leaves the shared deny list, whatever the request code; removal
        // needs a matching entry in permissions.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED && permissions.length > i) {
                //Granted permissions leave the deny list
                CheckPermissionUtils.denyPermissions.remove(permissions[i]);
            }
            if (requestCode == PERMISSION_REQUEST_CODE_GAME) {
                sendMessageToUnity("permissionRequestResult", getPermissionResult(permissions[i], grantResults[i]));
            }
        }
        // Only the login request code triggers showLogin, and only after every recorded denial has
        // been cleared.
        if (requestCode == PERMISSION_REQUEST_CODE_LOGIN && CheckPermissionUtils.denyPermissions.isEmpty()) {
            unityCall.showLogin();
        }
        // Notify event listeners
        Map<String, Object> result = new HashMap<>();
        // Subscribers to -2001 get the raw arrays under "requestCode", "permissions" and
        // "grantResults".
        result.put("requestCode", requestCode);
        result.put("permissions", permissions);
        result.put("grantResults", grantResults);
        EventBus.getInstance().postEvent(-2001, result);

        //Data statistic reporting authorization failure
        uploadPermissionEvent(permissions, grantResults);
    }

    private void uploadPermissionEvent(String[] permissions, int[] grantResults) {
        // Each denied permission becomes its own 193 event with the permission name as "reason"; a
        // null or empty result array sends nothing.
        if (grantResults == null || grantResults.length == 0) return;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                JSONObject data = new JSONObject();
                try {
                    data.put("reason", permissions[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userCenter.customizeEvent(193, data.toString());
            }
        }
    }


    /***********************Unified advertising interface***********************************/

    @Deprecated
    public void initAd() {
        // Deprecated form; it sets up ads without a page id or config listener, so Unity gets no
        // load_ad_config messages.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.initAd(MainActivity.this);
                mAdImpl.setAdListener(mAdListener);
            }
        });
    }

    public void initAd(final String pageId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Both ids start at -1. If app_id fails to parse, platform_id is never parsed and
                // also stays -1: "abc" gives -1 and -1 even with a valid platform id.
                int appId = -1;
                int platformId = -1;
                try {
                    appId = Integer.parseInt(TrackSdkConfig.getInstance().get("app_id"));
                    platformId = Integer.parseInt(TrackSdkConfig.getInstance().get("platform_id"));
                } catch (NumberFormatException e) {
                    LogUtils.d("广告初始化获取app id或者平台id错误");
                    e.printStackTrace();
                }
                mAdImpl.initAd(MainActivity.this, pageId, appId, platformId, mAdConfigLoadListener);
                mAdImpl.setAdListener(mAdListener);
            }
        });
    }

    /**
     * For every ad type except "banner", a shown ad pauses the activity and a close or completion
     * resumes it. These calls run this class's own onPause and onResume, with their SDK and
     * EventBus steps.
     */
    private BradedexAdListener mAdListener = new BradedexAdListener() {

        // loadSuccess, loadFail and showFail call toString on the AD_TYPE value directly, so the
        // SDK must always fill it there. The other callbacks fall back to "".
        @Override
        public void loadSuccess(Map<Object, Object> result) {
            handleAdListener("adFetchSuccess", result);
            sendO7AdsEvents(result.get(AD_TYPE).toString(), "adFetchSuccess");
        }

        @Override
        public void loadFail(Map<Object, Object> result) {
            handleAdListener("adFetchFail", result);
            sendO7AdsEvents(result.get(AD_TYPE).toString(), "adFetchFail");
        }

        @Override
        public void showSuccess(Map<Object, Object> result) {
            String adType = "";
            if (result.get(AD_TYPE) != null) {
                adType = result.get(AD_TYPE).toString();
            }
            //Do not pause game with banner
            if (!adType.equals("banner")) {
                // A non-banner ad that appears pauses the game and fires the -2 and -7 pause
                // events.
                onPause();
            }
            sendO7AdsEvents(adType, "adShowSuccess");
            handleAdListener("adShowSuccess", result);
        }

        @Override
        public void showFail(Map<Object, Object> result) {
            handleAdListener("adShowFail", result);
            sendO7AdsEvents(result.get(AD_TYPE).toString(), "adShowFail");
        }

        @Override
        public void adClosed(Map<Object, Object> result) {
            String adType = "";
            if (result.get(AD_TYPE) != null) {
                adType = result.get(AD_TYPE).toString();
            }
            //Resume the game unless it is a banner
            if (!adType.equals("banner")) {
                // Closing and completing each resume the game on their own, so an ad that
                // completes and then closes runs onResume for both.
                onResume();
            }
            handleAdListener("adClose", result);
        }

        @Override
        public void adClicked(Map<Object, Object> result) {
            handleAdListener("adClick", result);
        }

        @Override
        public void showComplete(Map<Object, Object> result) {
            String adType = "";
            if (result.get(AD_TYPE) != null) {
                adType = result.get(AD_TYPE).toString();
            }
            //Resume the game unless it is a banner
            if (!adType.equals("banner")) {
                onResume();
            }
            sendO7AdsEvents(adType, "adShowCmplete");
            handleAdListener("adShowCmplete", result);
        }
    };

    private void handleAdListener(String adStatus, Map<Object, Object> result) {
        JSONObject data = new JSONObject();
        try {
            // String.valueOf turns a missing platform id into "null", which matches neither "6"
            // nor "60". For those two platforms the READ_PHONE_STATE grant is added.
            String platformId = String.valueOf(TrackSdkConfig.getInstance().get("platform_id"));
            if (platformId.equals("6") || platformId.equals("60")) {
                data.put(IS_GRANTED, CheckPermissionUtils.checkPermissionGranted(this, "android.permission.READ_PHONE_STATE"));
            }
            data.put(AD_STATUS, adStatus);
            data.put(AD_TYPE, result.get(AD_TYPE));
            data.put(AD_SUB_TYPE, result.get(AD_SUB_TYPE));
            data.put(AD_POSITION_ID, result.get("adPositionId"));
            // Only the fail statuses carry error fields. A missing error code is sent as the
            // string "null".
            if ("adFetchFail".equals(adStatus) || "adShowFail".equals(adStatus)) {
                data.put("ad_errcode", String.valueOf(result.get("ad_errcode")));
                data.put("ad_errmsg", result.get("ad_errmsg"));
            }
            // Completion flag and eCPM values are sent only with "adClose", so Unity reads rewards
            // and revenue from that message.
            if ("adClose".equals(adStatus)) {
                data.put(IS_COMPLETE, result.get("is_complete"));
                data.put(AD_ECPM, result.get("ad_ecpm"));
                data.put(AD_ECPM_CURRENCY, result.get("ad_ecpm_currency"));
            }
            if ("adShowSuccess".equals(adStatus)) {
                data.put(AD_VIEW_CONFIG, result.get(AD_VIEW_CONFIG));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("UnityCallImpl--handleAdListener---" + data.toString());
        sendMessageToUnity("adStatus", data.toString());
    }

    public boolean isOpeningAd(String adType) {
        return mAdImpl.isOpeningAd(adType);
    }

    public void isOpenSplashAd(boolean isOpenSplash) {
        LogUtils.d("UnityCall--isOpenSplashAd---" + isOpenSplash);
        // Only stores the flag in shared preferences under "isOpenSplash"; whatever shows splash
        // ads reads it from there.
        SharedPreferencesUtils.putSpBoolean(this, "isOpenSplash", isOpenSplash);
    }

    /**
     * The ad wrappers below all run their mAdImpl call on the UI thread through runOnUiThread.
     * Most also skip the call when mAdImpl is null.
     */
    @Deprecated
    public void fetchAd(final String adType) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdImpl.fetchAd(adType);
            }
        });
    }

    @Deprecated
    public void fetchBannerAd() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchBannerAd();
                }
            }
        });
    }

    public void fetchBannerAd(final String pageId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchBannerAd(pageId);
                }
            }
        });

    }

    public void fetchBannerAd(final String pageId, final String adId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchBannerAd(pageId, adId);
                }
            }
        });
    }

    public void fetchBannerAd(final String pageId, final String adId, final int width, final int height) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchBannerAd(pageId, adId, width, height);
                }
            }
        });

    }

    @Deprecated
    public void isShowBannerAd(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.isShowBannerAd(isShow);
                }
            }
        });
    }

    public void isShowBannerAd(final boolean isShow, final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    // The arguments are passed in the reverse order, pageId first and then isShow.
                    mAdImpl.isShowBannerAd(pageId, isShow);
                }
            }
        });
    }

    @Deprecated
    public void showBannerAd(final int gravity, final int x, final int y, final int width, final int height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                }
            }
        });

    }

    @Deprecated
    public void showBannerAd(final int gravity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, gravity);
                }
            }
        });
    }

    public void showBannerAd(final int gravity, final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, gravity, pageId);
                }
            }
        });
    }

    @Deprecated
    public void showBannerAd(final int x, final int y) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, x, y);
                }
            }
        });

    }

    public void showBannerAd(final int x, final int y, final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, x, y, pageId);
                }
            }
        });

    }

    @Deprecated
    public void fetchInterAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchInterAd();
                }
            }
        });

    }

    public void fetchInterAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchInterAd(pageId);
                }
            }
        });
    }

    public void fetchInterAd(final String pageId, final String adId) {
        // Only this overload and the three-argument one report the interstitial request. The event
        // is sent on the calling thread, before the fetch is queued.
        sendO7AdsEvents("interstitial", "adFetchInterstitial");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchInterAd(pageId, adId);
                }
            }
        });
    }

    public void fetchInterAd(final String pageId, final String adId, final String adType) {
        sendO7AdsEvents("interstitial", "adFetchInterstitial");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchInterAd(pageId, adId, adType);
                }
            }
        });
    }

    @Deprecated
    public void showInterAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showInterAd();
                }
            }
        });
    }

    public void showInterAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showInterAd(pageId);
                }
            }
        });
    }

    public void showInterAd(final String pageId, final String adType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showInterAd(pageId, adType);
                }
            }
        });
    }

    @Deprecated
    public void fetchRewardAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchRewardAd();
                }
            }
        });

    }

    public void fetchRewardAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchRewardAd(pageId);
                }
            }
        });
    }

    public void fetchRewardAd(final String pageId, final String extra) {
        // Only this overload reports "adFetchVideo"; the older fetchRewardAd forms send no request
        // event.
        sendO7AdsEvents("reward", "adFetchVideo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchRewardAd(pageId, extra);
                }
            }
        });
    }

    @Deprecated
    public void showRewardAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showRewardAd();
                }
            }
        });
    }

    public void showRewardAd(final String rewardWord) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showRewardAd(rewardWord);
                }
            }
        });
    }

    public void fetchNativeAd(final String pageId, final String adId, final String adType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.fetchNativeAd(pageId, adId, adType);
                }
            }
        });
    }

    public void showNativeAd(final String pageId, final String adType, final String locationParams) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showNativeAd(MainActivity.this, pageId, adType, locationParams);
                }
            }
        });
    }

    public void isShowNativeAd(final String pageId, final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.isShowNativeAd(pageId, isShow);
                }
            }
        });
    }

    @Deprecated
    public void showAd(final String adType) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdImpl.showAd(adType);
            }
        });
    }

    @Deprecated
    public void closeAd(final String adType) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdImpl.closeAd(adType);
            }
        });
    }

    /**
     * Sends a message to the JKSdk object in Unity
     *
     * @param callBackType
     * @param json
     */
    private void sendMessageToUnity(final String callBackType, final String json) {
        // Calls UnitySendMessage for the "JKSdk" game object, with callBackType as the method name
        // and json as its one string argument. runOnUiThread runs it at once on the UI thread and
        // queues it otherwise, so messages sent from one thread keep their order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("JKSdk", callBackType, json);
            }
        });

    }

    public void share(int type, String title, String url, String text, String imageUrl, String filePath, String comment, String site) {
        // The no-argument callbacks only log. Unity hears only through the platform variants,
        // which send UNITY_SHARE_CALLBACK with result 0 for success and 1 for cancel.
        ShareImpl.getInstance().showShare(this, type, title, url, text, imageUrl, filePath, comment, site, new IShareCallback() {

            @Override
            public void onSuccess() {
                LogUtils.d("UnityCallImpl--share success");
            }

            @Override
            public void onFail() {
                LogUtils.d("UnityCallImpl--share fail");
            }

            @Override
            public void onCancel() {
                LogUtils.d("UnityCallImpl--share cancel");
            }

            @Override
            public void onSuccess(int platform) {
                JSONObject object = new JSONObject();
                try {
                    object.put("result", 0);
                    object.put("type", platform);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.i("share success:" + object.toString());
                // This calls UnitySendMessage directly instead of sendMessageToUnity, so it runs
                // on whichever thread the share SDK calls back on.
                UnityPlayer.UnitySendMessage("JKSdk", "UNITY_SHARE_CALLBACK", object.toString());
            }

            @Override
            public void onCancel(int platform) {
                JSONObject object = new JSONObject();
                try {
                    object.put("result", 1);
                    object.put("type", platform);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.i("share cancel:" + object.toString());
                UnityPlayer.UnitySendMessage("JKSdk", "UNITY_SHARE_CALLBACK", object.toString());
            }
        });
    }

    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    public void handleGdtPurchase() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The value comes from unityCall when a payment succeeds, on both the platform and the
            // channel pay paths.
            jsonObject.put("value", unityCall.getRealCurrencyAmount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGdtImpl.purchase(jsonObject.toString());
    }

    /**
     * Request the authentication status, get data using an asynchronous method
     */
    public void isRealNameVerifyUseCache() {
        // Asks LimitUtils for its stored verification info and leaves mVerifyUseCache unchanged.
        getVerification();
    }

    public void isRealNameVerify() {
        // The flag is cleared and the listener installed before the request, so the answer takes
        // the processing path.
        mVerifyUseCache = false;
        setIsVerificationResultListener();
        userCenter.isRealNameVerification();
    }
    /**
     * Both outcomes go to "verifyResultCallback": a success as LimitUtils returns it, a failure as
     * {code, message}.
     */
    private void getVerification(){
        LimitUtils.getInstance().getVerificationInfo(new IsVerificationCallBack() {
            @Override
            public void onSuccess(String verification_result) {
                LogUtils.d("getVerificationInfo--success:" + verification_result);
                sendMessageToUnity("verifyResultCallback", verification_result);
            }

            @Override
            public void onFail(String msg, int code) {
                LogUtils.d("getVerificationInfo--onFail:" + msg + "---code:" + code);
                try {
                    JSONObject failData = new JSONObject();
                    failData.put("code", code);
                    failData.put("message", msg);
                    sendMessageToUnity("verifyResultCallback", failData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setIsVerificationResultListener() {
        userCenter.setIsVerificationResultListener(new IIsVerificationResultListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.d("setIsVerificationResultListener--success:" + msg);
                if (mVerifyUseCache) {
                    sendMessageToUnity("verifyResultCallback", msg);
                } else {
                    // Without all three substrings nothing is sent to Unity. A message such as
                    // {"code":0,"verified":true} is dropped.
                    if (msg.contains("code") && msg.contains("verification_open") && msg.contains("verified")) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            boolean verification_open = jsonObject.getBoolean("verification_open");
                            boolean verified = jsonObject.getBoolean("verified");
                            // Only the case of verification open, user not verified and a channel
                            // that supports real name goes through the channel. For example,
                            // verification_open true and verified false on such a channel fetches
                            // the age, passes it to userCenter and reports that result. Every
                            // other case sends msg unchanged.
                            if (verification_open && !verified && BillStartUp.isSupportRealName) {
                                BillStartUp.getVerificationInfo(new VerificationInfoListener() {
                                    @Override
                                    public void verificationSuccess(int age) {
                                        userCenter.setThirdVerificationResultLister(new IThirdVerificationResultListener() {
                                            @Override
                                            public void onSuccess(String verification_result) {
                                                LogUtils.d("setThirdVerificationResultLister--onSuccess:" + verification_result);
                                                sendMessageToUnity("verifyResultCallback", verification_result);
                                            }

                                            @Override
                                            public void onFail(String msg, int code) {
                                                LogUtils.d("setThirdVerificationResultLister--onFail:" + msg + "---code:" + code);
                                                try {
                                                    JSONObject failData = new JSONObject();
                                                    failData.put("code", code);
                                                    failData.put("message", msg);
                                                    sendMessageToUnity("verifyResultCallback", failData.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        // The third-party listener is installed before the age is
                                        // submitted, so the platform's answer to this call finds
                                        // it.
                                        userCenter.thirdVerificationInfo(age);
                                    }

                                    @Override
                                    public void verificationFail(String msg, int code) {
                                        LogUtils.d("verificationFail--onFail:" + msg + "---code:" + code);
                                        try {
                                            JSONObject failData = new JSONObject();
                                            failData.put("code", code);
                                            failData.put("message", msg);
                                            sendMessageToUnity("verifyResultCallback", failData.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                sendMessageToUnity("verifyResultCallback", msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg, final int code) {
                LogUtils.d("setIsVerificationResultListener--onFail:" + msg + "---code:" + code);
                try {
                    JSONObject failData = new JSONObject();
                    failData.put("code", code);
                    failData.put("message", msg);
                    sendMessageToUnity("verifyResultCallback", failData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Channels without real-name support use the built-in ID-card view; the others use the
     * channel's screen and then pass the age to userCenter. On both paths failures reach Unity as
     * a fixed {-1, "verify failed"}, and the real reason is only logged.
     */
    public void startVerifyActivity() {
        if (!BillStartUp.isSupportRealName) {//If the channel does not support real name, use the own verification view
            // The view is shown before its result callback is set, so the callback must be in
            // place before the user can submit.
            LimitUtils.getInstance().showBradedexIDCardView();
            LimitUtils.getInstance().setVerificationResultCallBack(new VerificationResultCallBack() {
                @Override
                public void onSuccess(String extraStr) {
                    LogUtils.d("setVerificationResultListener--onSuccess:");
                    sendMessageToUnity("startVerifyActivityCallback", extraStr);
                }

                @Override
                public void onFail(String msg, int code) {
                    LogUtils.d("setVerificationResultListener--onFail:" + msg + "---code:" + code);
                    try {
                        JSONObject failData = new JSONObject();
                        failData.put("code", -1);
                        failData.put("message", "verify failed");
                        sendMessageToUnity("startVerifyActivityFailed", failData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            BillStartUp.startVerifyActivity(new VerificationInfoListener() {
                @Override
                public void verificationSuccess(int age) {
                    userCenter.setThirdVerificationResultLister(new IThirdVerificationResultListener() {

                        @Override
                        public void onSuccess(String extraStr) {
                            LogUtils.d("setThirdVerificationResultLister--onSuccess:");
                            sendMessageToUnity("startVerifyActivityCallback", extraStr);
                        }

                        @Override
                        public void onFail(String msg, int code) {
                            LogUtils.d("setThirdVerificationResultLister--onFail:" + msg + "---code:" + code);
                            try {
                                JSONObject failData = new JSONObject();
                                failData.put("code", -1);
                                failData.put("message", "verify failed");
                                sendMessageToUnity("startVerifyActivityFailed", failData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    userCenter.thirdVerificationInfo(age);
                }

                @Override
                public void verificationFail(String msg, int code) {
                    LogUtils.d("startVerifyActivity--onFail:" + msg + "---code:" + code);
                    try {
                        JSONObject failData = new JSONObject();
                        failData.put("code", -1);
                        failData.put("message", "verify failed");
                        sendMessageToUnity("startVerifyActivityFailed", failData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public void IdCardVerification(String name, String id) {
        userCenter.IdCardVerification(name, id);
        // The result listener is installed after the verification request has been issued; results
        // reach Unity as "verifyIDCardCallback" or "verifyIDCardFailed".
        userCenter.setIdCardVerificationResultLister(new IIdCardVerificationResultListener() {
            @Override
            public void onSuccess(String extraStr) {
                sendMessageToUnity("verifyIDCardCallback", extraStr);
            }

            @Override
            public void onFail(String msg, int code) {
                LogUtils.d("setIdCardVerificationResultLister--onFail:" + msg + "---code:" + code);
                try {
                    JSONObject failData = new JSONObject();
                    failData.put("code", -1);
                    failData.put("message", "verify failed");
                    sendMessageToUnity("verifyIDCardFailed", failData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isSameDay() {
        // Compares today's local date, formatted as yyyyMMdd, with the stored day. It returns true
        // only on a match. Otherwise it stores today and returns false, so the first call of each
        // day is false and later calls that day are true.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String today = df.format(Calendar.getInstance().getTime());
        String key = "isSameDay";
        String storedDay = SharedPreferencesUtils.getSpString(this, key);
        boolean isSame = false;
        if (today.equals(storedDay)) {
            isSame = today.equals(storedDay);
        } else {
            SharedPreferencesUtils.putSpString(this, key, today);
        }
        return isSame;
    }

    /**
     * The remaining time for the actual name authentication phone
     */
    public void setRemainingTimeCallback() {
        String appID = TrackSdkConfig.getInstance().get("app_id");
        String platformID = TrackSdkConfig.getInstance().get("platform_id");
        // Only app_id "56" with platform_id "47" gets the callback, and then only when
        // login-on-platform-fail or limit_type is "1". The two branches install identical
        // callbacks.
        if ("56".equals(appID) && "47".equals(platformID)) {
            if ("1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"))) {
                LimitUtils.getInstance().setRemainingTimeCallback(new RemainingTimeCallback() {
                    @Override
                    public void remainingTime(int remainingTime) {
                        LogUtils.d("MainActivity--setRemainingTimeCallback:" + remainingTime);
                        sendMessageToUnity("remainingTimeCallback", String.valueOf(remainingTime));
                    }
                });
            } else if ("1".equals(TrackSdkConfig.getInstance().get("limit_type"))) {
                LimitUtils.getInstance().setRemainingTimeCallback(new RemainingTimeCallback() {
                    @Override
                    public void remainingTime(int remainingTime) {
                        LogUtils.d("MainActivity--setRemainingTimeCallback:" + remainingTime);
                        sendMessageToUnity("remainingTimeCallback", String.valueOf(remainingTime));
                    }
                });
            }
        }
    }

    /**
     * Register channel's realName listening
     */
    public void setRealNameSuccessListener() {
        // LimitUtils results and the channel's own verification both report under
        // "realNameResultCallback". Failures become a fixed {-1, "verify failed"}.
        LimitUtils.getInstance().setVerificationResultCallBack(new VerificationResultCallBack() {
            @Override
            public void onSuccess(String extraStr) {
                LogUtils.d("setVerificationResultCallBack--onSuccess:");
                sendMessageToUnity("realNameResultCallback", extraStr);
            }

            @Override
            public void onFail(String reason, int code) {
                LogUtils.d("setVerificationResultCallBack--onFail:" + reason);
                try {
                    JSONObject failData = new JSONObject();
                    failData.put("code", -1);
                    failData.put("message", "verify failed");
                    sendMessageToUnity("realNameResultCallback", failData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        LimitUtils.getInstance().setChannnelVerificationCallBack(new ChannnelVerificationCallBack() {
            @Override
            public void onSuccess(String extraStr) {
                LogUtils.d("setChannnelVerificationCallBack--onSuccess:");
                sendMessageToUnity("realNameResultCallback", extraStr);
            }

            @Override
            public void onFail(String reason, int code) {
                LogUtils.d("setChannnelVerificationCallBack--onFail:" + reason);
                try {
                    JSONObject failData = new JSONObject();
                    failData.put("code", -1);
                    failData.put("message", "verify failed");
                    sendMessageToUnity("realNameResultCallback", failData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels the user's account data and, on success, clears the app's data
     */
    public void cancelAccountData() {
        JkPrivacyAgreementSDK.cancelAccountData(new ICancelAccountDataListener() {
            @Override
            public void onSuccess(String cancelMsg) {
                LogUtils.d("cancelAccountData--onSuccess");
                sendMessageToUnity("cancelAccountDataCallback", cancelMsg);
                try {
                    LogUtils.d("clear Application Data");
                    Runtime runtime = Runtime.getRuntime();
                    // After Unity is told, the app's own data is wiped by running "pm clear" for
                    // this package. If the command cannot start, a toast is shown, the activity
                    // finishes and the process is killed.
                    runtime.exec("pm clear " + getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast is shown before finish and killProcess, in the same call.
                    Toast.makeText(MainActivity.this, "清除数据失败", Toast.LENGTH_SHORT).show();
                    MainActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onFail(String cancelMsg, int code) {
                LogUtils.d("cancelAccountData--onFail:" + cancelMsg);
                sendMessageToUnity("cancelAccountDataCallback", cancelMsg);
            }
        });


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fired as -2002 with the MotionEvent before normal dispatch, and EventBus
        // cannot consume it.
        EventBus.getInstance().fireEvent(-2002, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports msg to Unity as "paySuccess" without going through a pay SDK, and skips
     * handleGdtPurchase and the purchase event.
     */
    public void sendFakeChargeResult(String msg) {
        LogUtils.d("MainActivity--sendFakeChargeResult");
        sendMessageToUnity("paySuccess", msg);
    }

    public void sendO7AdsEvents(String adType, String adStatus) {
        // Events go out only when "open_o7_ads" is "0" and the type is "reward" or "interstitial";
        // banners and other types return here.
        if (!"0".equals(SdkConfig.getInstance().get("open_o7_ads"))) return;
        if (!adType.equals("reward") && !adType.equals("interstitial")) return;

        String o7EventIdType = "";
        String impressionOutcome = null;
        String paramsInfo = "";
        // For example, a reward "adFetchFail" becomes "video-requested-failed" with outcome
        // "request-fail". A status with no case here, such as interstitial "adShowCmplete", leaves
        // the id as "" and is still sent.
        if (adType.equals("reward")) {
            switch (adStatus) {
                case "adFetchVideo":
                    o7EventIdType = "video-requested";
                    break;
                case "adFetchSuccess":
                    o7EventIdType = "video-loaded";
                    break;
                case "adFetchFail":
                    o7EventIdType = "video-requested-failed";
                    impressionOutcome = "request-fail";
                    break;
                case "adShowSuccess":
                    o7EventIdType = "video-shown";
                    break;
                case "adShowFail":
                    o7EventIdType = "video-shown-failed";
                    impressionOutcome = "load-fail";
                    break;
                case "adShowCmplete":
                    o7EventIdType = "video-shown-complete";
                    break;
            }
        } else {
            switch (adStatus) {
                case "adFetchInterstitial":
                    o7EventIdType = "interstitial-requested";
                    break;
                case "adFetchSuccess":
                    o7EventIdType = "interstitial-loaded";
                    break;
                case "adFetchFail":
                    o7EventIdType = "interstitial-failed";
                    impressionOutcome = "request-fail";
                    break;
                case "adShowSuccess":
                    o7EventIdType = "interstitial-shown";
                    break;
                case "adShowFail":
                    o7EventIdType = "interstitial-shown-failed";
                    impressionOutcome = "load-fail";
                    break;
            }
        }

        JSONObject data = new JSONObject();
        try {
            data.put("jkopen_id", currentOpenId);
            paramsInfo = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each event carries the current open id as jkopen_id and the channel id when one is set.
        if (mO7SdkImpl != null) {
            mO7SdkImpl.addEvent(o7EventIdType, "ads", impressionOutcome,
                    null, null, TextUtils.isEmpty(mChannelId) ? null : Long.valueOf(mChannelId),
                    null, null, paramsInfo, false);
        }
    }

    /**
     * putOpt skips null values, so a missing UID or UDID is left out of the JSON. Any exception,
     * such as a missing package, makes this return "".
     */
    public String getO7Message(){
        String message = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("o7_uid",mO7SdkImpl.getUID(MainActivity.this));
            jsonObject.putOpt("o7_udid",mO7SdkImpl.getO7udid(this));
            jsonObject.putOpt("app_version_name",info.versionName);
            jsonObject.putOpt("package_name",getPackageName());
            message = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return message;
    }

}
