// Stand-in for the host's UI library: one toast at a time, on the application's context, which
// it takes from the running app as the host's library would from its own config.
package com.yy.mobile.ui.utils;

import android.content.Context;
import android.widget.Toast;

public final class SingleToastUtil {
    private static Toast sToast;

    private SingleToastUtil() {
    }

    public static void showToast(int resId) {
        showToast(appContext().getString(resId));
    }

    public static void showToast(String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(appContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
