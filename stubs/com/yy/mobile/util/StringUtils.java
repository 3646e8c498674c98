// Stand-in for the host's util library.
package com.yy.mobile.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmptyString(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
