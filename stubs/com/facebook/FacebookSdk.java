package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's start-up call: there is nothing to start.
 */
public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
