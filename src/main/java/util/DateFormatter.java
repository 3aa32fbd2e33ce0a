package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Names for stored codes, and colour lookups.
 */
public class DateFormatter {

    /**
     * The vehicle type's name for its code (P, C, M).
     */
    public static String format(String code) {
        if ("P".equals(code)) {
            return "Passenger";
        } else if ("C".equals(code)) {
            return "Commercial";
        } else if ("M".equals(code)) {
            return "Motorcycle";
        }
        return code;
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
