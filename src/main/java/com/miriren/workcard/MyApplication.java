/*
 * Sets up the application process. Native libraries load when the class initialises, multidex and
 * the SDK start in attachBaseContext, and onCreate stores the application context and registers
 * the crash handler. readMetaData reads manifest meta-data for getChannel.
 */
package com.miriren.workcard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import miriren.ext.base.BaseApplication;
import miriren.ext.crash.utils.LogUtils;
import miriren.ext.crash.utils.MyCrashHandler;

import com.miriren.workcard.acitivity.main.MainActivity;

import com.lantevan.pgyersdk.PgyerSDKManager;

public class MyApplication extends BaseApplication {


    //加载so文件
     static  {
        // Runs once at class load, before attachBaseContext; a missing library throws
        // UnsatisfiedLinkError and stops startup.
        System.loadLibrary("NativeImageProcessor");
        System.loadLibrary("native-imlib");
    }

    public static void initPgyerSdk(MyApplication application){
        new PgyerSDKManager.Init()
                .setContext(application)
                .start();
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtils.e("attachBaseContext ");
        // Installed before the SDK init so that classes from secondary dex files can load.
        MultiDex.install(this);
        initPgyerSdk(this);
    }

    public String getChannel() {
        return readMetaData("CHANNEL");
    }

    public String readMetaData(String name) {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle makes this line throw, and the catch turns that into a
            // null result; an empty value also yields null.
            String value = applicationInfo.metaData.getString(name);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        MyCrashHandler.getInstance(this, MainActivity.class.getName());
    }
}
