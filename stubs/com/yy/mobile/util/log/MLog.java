// Stand-in for the host's log library: writes to android.util.Log.
package com.yy.mobile.util.log;

import android.util.Log;

public final class MLog {
    private MLog() {
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void error(String tag, String format, Throwable t, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args), t);
    }
}
