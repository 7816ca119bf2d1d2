/*
 * Converts density-independent pixels to whole pixels and maps English weekday names to Calendar
 * day constants. Both methods are static and keep no state.
 */
package com.ALTENEX.PinoyMix.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class BasicUtils {

    public static int dpToPx(int dp, Resources resources) {
        // applyDimension scales by the screen density and Math.round takes the nearest pixel: 10
        // dp at density 2.0 gives 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * The Calendar.DAY_OF_WEEK constant of an English day name, in any case.
     */
    public static int getDay(String day) {
        String[] weekdays = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
        // getWeekdays is indexed by the Calendar constants, so the loop runs 1 to 7. For example,
        // "monday" matches index 2 and returns Calendar.MONDAY; a name that matches nothing
        // throws.
        for (int dayOfWeek = Calendar.SUNDAY; dayOfWeek <= Calendar.SATURDAY; dayOfWeek++) {
            if (weekdays[dayOfWeek].equalsIgnoreCase(day)) {
                return dayOfWeek;
            }
        }
        throw new IllegalArgumentException("Not a day of the week: " + day);
    }
}
