package com.talritra.appstore;

import android.app.Application;
import android.content.Context;

import com.talritra.appstore.api.ApiService;

/**
 * 应用入口，保存全局的Application实例
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiService.init(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
