// Stand-in for the host's UI library: opens the SMS app with a number and a text.
package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class NavigationUtils {
    private NavigationUtils() {
    }

    public static void toSendSMS(String number, String text, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }
}
