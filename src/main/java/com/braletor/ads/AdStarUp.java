package com.braletor.ads;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.provider.BaseProviderInit;

public class AdStarUp {

    public static final String CLASS_PACKAGE = "com.braletor.channel.ad.provider.";
    public static BaseProviderInit baseProviderInit;

    /**
     * Builds the provider package, the trimmed config value and "Init", so " Foo " becomes
     * com.braletor.channel.ad.provider.FooInit. An empty value only logs.
     */
    public static void initApplication(Application application) {
        Log.d("LogUtils", "AdStarUp--initApplication");
        AdSdkConfig.init(application);
        String sReflexClassName = AdSdkConfig.get("lib_ad_reflex_class_name");
        if(!TextUtils.isEmpty(sReflexClassName)){
            String classStr = CLASS_PACKAGE + sReflexClassName.trim() + "Init";
            baseProviderInit = createProviderInit(classStr);
            if(baseProviderInit != null){
                baseProviderInit.init(application);
            }
        }else{
            Log.d("LogUtils", "AdStarUp--sReflexClassName is null");
        }
    }

    /**
     * 通过反射创建代理商初始化对象BaseProviderInit
     *
     * @param classStr BaseProviderInit类的名称
     * @return BaseProviderInit对象 or null
     */
    public static BaseProviderInit createProviderInit(String classStr) {
        // Any failure is logged and returns null, which initApplication skips.
        try {
            Class<?> clazz = Class.forName(classStr);
            return (BaseProviderInit) clazz.newInstance();
        } catch (Exception e) {
            Log.d("LogUtils", "BaseProviderInit--createProviderInit error : " + e.getCause());
            e.printStackTrace();
            return null;
        }
    }

}
