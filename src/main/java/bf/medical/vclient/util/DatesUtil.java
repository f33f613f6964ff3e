package bf.medical.vclient.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the screens: times come from the backend as milliseconds, or as their text.
 */
public class DatesUtil {

    public enum DateStyle {
        YYYY_MM_DD("yyyy-MM-dd"),
        YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm");

        private final String pattern;

        DateStyle(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * A new SimpleDateFormat on each call, as that class isn't thread-safe and so none is shared.
     */
    private static SimpleDateFormat format(DateStyle style) {
        return new SimpleDateFormat(style.pattern, Locale.CHINA);
    }

    public static String dateTime2String(long millis, DateStyle style) {
        return format(style).format(new Date(millis));
    }

    /**
     * Text that is no number of milliseconds is returned as it is.
     */
    public static String dateTime2String(String millis, DateStyle style) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        try {
            // Surrounding spaces are allowed, e.g. " 0 " is read as 0 ms.
            return dateTime2String(Long.parseLong(millis.trim()), style);
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    public static String date2String(Date date) {
        return date2String(date, DateStyle.YYYY_MM_DD);
    }

    public static String date2String(Date date, DateStyle style) {
        return date == null ? "" : format(style).format(date);
    }

    /**
     * Today's times show the hour and minute only, older ones the day as well.
     */
    public static String time2String(long millis) {
        String day = dateTime2String(millis, DateStyle.YYYY_MM_DD);
        // Today is found by comparing day texts in the device's time zone.
        if (day.equals(date2String(new Date()))) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        return dateTime2String(millis, DateStyle.YYYY_MM_DD_HH_MM);
    }

    /**
     * Full years from the birth date to today.
     */
    public static int calculationAge(long birthMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMillis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Not yet had this year's birthday: one year less, e.g. birth day-of-year 200 and today's
        // 100 lower the year difference by one.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // A birth date in the future gives 0, never a negative age.
        return Math.max(age, 0);
    }

    public static int calculationAge(String birth) {
        // yyyy-MM-dd text is tried first, then milliseconds; anything else, null included, gives
        // 0.
        long millis = string2Long(birth);
        if (millis == 0) {
            try {
                millis = Long.parseLong(birth.trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
        return calculationAge(millis);
    }

    /**
     * Reads "yyyy-MM-dd" (a longer text keeps its first ten characters); null when it is no date.
     */
    public static Date sting2Date(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A date-time text is read by its date part only, the first ten characters.
            return format(DateStyle.YYYY_MM_DD).parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long string2Long(String text) {
        Date date = sting2Date(text);
        return date == null ? 0 : date.getTime();
    }
}
