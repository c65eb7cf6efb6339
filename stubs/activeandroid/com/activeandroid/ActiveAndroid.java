// Stands in for ActiveAndroid, which no package registry serves: the few calls the app makes,
// done on Android's own SQLite.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    public static void initialize(Context context) {
        Cache.initialize(context);
    }
}
