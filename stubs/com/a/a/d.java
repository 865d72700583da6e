/*
 * Plain stand-in for an unidentified third-party library that MainActivity.onCreate calls first
 * (obfuscated as com.a.a.d). What it did can't be told from its one call, so it does nothing.
 */
package com.a.a;

import android.app.Activity;

public final class d {
    private d() {
    }

    public static void a(Activity activity) {
    }
}
