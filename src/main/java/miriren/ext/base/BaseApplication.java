/*
 * Keeps the application context in a static field, filled in onCreate, so code that has no Context
 * of its own can reach it through getAppContext().
 */
package miriren.ext.base;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

/**
 * Application基类，保存全局的ApplicationContext。
 * <br/>
 * 如果项目存在自定义Application类，自定义Application需继承{@link BaseApplication},
 * 并在onCreate方法中调用super.onCreate()方法。
 */
public class BaseApplication extends MultiDexApplication {


    public static Context appContext;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
