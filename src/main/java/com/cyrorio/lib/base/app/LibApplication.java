package com.cyrorio.lib.base.app;

import android.app.Application;

public class LibApplication {

    private static Application application;

    /**
     * Keeps the application for the library's parts, and lets ActivityStack follow its activities.
     */
    public static void setApplication(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(ActivityStack.getInstance());
    }

    public static Application getApplication() {
        return application;
    }
}
