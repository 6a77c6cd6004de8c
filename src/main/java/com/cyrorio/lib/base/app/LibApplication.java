package com.cyrorio.lib.base.app;

import android.app.Application;

public class LibApplication {

    /**
     * Lets ActivityStack follow the application's activities.
     */
    public static void setApplication(Application app) {
        app.registerActivityLifecycleCallbacks(ActivityStack.getInstance());
    }
}
