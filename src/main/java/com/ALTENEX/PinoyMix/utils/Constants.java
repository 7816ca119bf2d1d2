/*
 * Returns the package name of whatever context it is given; it holds no state.
 */
package com.ALTENEX.PinoyMix.utils;

import android.content.Context;

public class Constants {

    public static String GET_PACKAGE_NAME(Context context) {
        return context.getPackageName();
    }
}
