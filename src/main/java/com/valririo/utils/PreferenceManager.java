package com.valririo.utils;

import android.content.Context;

public class PreferenceManager {

    private static Context context;

    /** Called once by the app, for example from Application.onCreate(). */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
