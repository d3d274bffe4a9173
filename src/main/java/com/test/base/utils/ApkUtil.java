/*
 * Passes the lookup to AppUtils, which returns "" on failure.
 */
package com.test.base.utils;

import android.content.Context;

public class ApkUtil {

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
