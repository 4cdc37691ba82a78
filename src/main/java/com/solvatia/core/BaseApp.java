/*
 * Keeps one process-wide Application in a static field. init or setApplication stores it, and
 * getApplication returns it, or null before either has run.
 */
package com.solvatia.core;

import android.app.Application;
import android.content.Context;

public class BaseApp {
    private static long initTime;

//Application模块
    private static Application application;

    public static void init(Application app){
        setApplication(app);
    }
    public static Context setApplication(Application app) {
        application=app;
        return application;
    }

    public static Context getApplication() {
        return application;
    }
}
