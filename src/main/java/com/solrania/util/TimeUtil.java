package com.solrania.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.widget.EditText;

import com.solrania.model.view.MonthYearPair;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times. The user's date format is the "df" preference (from the login, "d/M/yy" by
 * default) and the date-time format "df_time" (else the date format with "HH:mm"); dates go to
 * the server as "dd/MM/yyyy". Reading accepts any of these and the server's ISO forms.
 */
public class TimeUtil {
    public static final String DEFAULT_DATE_FORMAT = "d/M/yy";
    public static final String SERVER_DATE_FORMAT = "dd/MM/yyyy";
    public static final String ISO_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String[] KNOWN_FORMATS = {
            "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", SERVER_DATE_FORMAT, DEFAULT_DATE_FORMAT + " HH:mm",
            DEFAULT_DATE_FORMAT, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
    private static final String[] ISO_FORMATS = {
            ISO_TIMESTAMP_FORMAT, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};

    private TimeUtil() {
    }

    private static String userDateFormat() {
        String df = SharedPref.getSharedPref() == null ? "" : SharedPref.getStringValue("df");
        return df.isEmpty() ? DEFAULT_DATE_FORMAT : df;
    }

    private static String userDateTimeFormat() {
        String dfTime = SharedPref.getSharedPref() == null ? "" : SharedPref.getStringValue("df_time");
        return dfTime.isEmpty() ? userDateFormat() + " HH:mm" : dfTime;
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static Date parseExactly(String text, String pattern, TimeZone zone) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            sdf.setLenient(false);
            if (zone != null) {
                sdf.setTimeZone(zone);
            }
            ParsePosition position = new ParsePosition(0);
            Date date = sdf.parse(text, position);
            if (date == null || position.getIndex() != text.length()) {
                return null;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // A 2-digit year read by a 4-digit pattern would land in the first century.
            return calendar.get(Calendar.YEAR) < 1900 ? null : date;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The moment the text names, in any of the app's formats, or null.
     */
    private static Date parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        for (String pattern : new String[]{userDateTimeFormat(), userDateFormat()}) {
            Date date = parseExactly(value, pattern, null);
            if (date != null) {
                return date;
            }
        }
        for (String pattern : KNOWN_FORMATS) {
            Date date = parseExactly(value, pattern, null);
            if (date != null) {
                return date;
            }
        }
        for (String pattern : ISO_FORMATS) {
            Date date = parseExactly(value, pattern, TimeZone.getTimeZone("UTC"));
            if (date != null) {
                return date;
            }
        }
        if (value.matches("\\d{10,}")) {
            return new Date(Long.parseLong(value));
        }
        return null;
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Now, in the user's date-time format.
     */
    public static String getTodayDate() {
        return format(System.currentTimeMillis(), userDateTimeFormat());
    }

    /**
     * Now, in seconds.
     */
    public static Long getTodayInSecs() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Now, in milliseconds, as text.
     */
    public static String getTodayInMilliSec() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The date (or date-time) in the user's date format; "" for none, the text itself when it
     * can't be read.
     */
    public static String getDate(String date) {
        if (date == null || date.trim().isEmpty()) {
            return "";
        }
        Date parsed = parse(date);
        return parsed == null ? date : format(parsed.getTime(), userDateFormat());
    }

    /**
     * The time of day of a date-time text, "HH:mm"; "" when it can't be read.
     */
    public static String getTimeOnly(String dateTime) {
        Date parsed = parse(dateTime);
        return parsed == null ? "" : format(parsed.getTime(), "HH:mm");
    }

    /**
     * The moment (seconds) in the user's date-time format.
     */
    public static String getDateFromSec(int seconds) {
        return format(seconds * 1000L, userDateTimeFormat());
    }

    /**
     * A user's date in the server's date format; the text itself when it can't be read.
     */
    public static String getDateAsServerFormat(String date) {
        Date parsed = parse(date);
        return parsed == null ? date : new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).format(parsed);
    }

    /**
     * A date in the user's date format; the text itself when it can't be read.
     */
    public static String getDateAsUserFormat(String date) {
        Date parsed = parse(date);
        return parsed == null ? date : format(parsed.getTime(), userDateFormat());
    }

    /**
     * A server ISO timestamp in milliseconds; 0 when it can't be read.
     */
    public static Long convertDateTimeFormat(String isoTimestamp) {
        Date parsed = parse(isoTimestamp);
        return parsed == null ? 0L : parsed.getTime();
    }

    /**
     * The moment in the given pattern.
     */
    public static String getDateFromMilliSec(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * The moment (milliseconds as text, as getTodayInMilliSec gives) in the given pattern.
     */
    public static String getDateFromMilliSec(String millis, String pattern) {
        return format(Long.parseLong(millis), pattern);
    }

    /**
     * The moment in the user's date-time format.
     */
    public static String getDateTimeFromMilliSec(long millis) {
        return format(millis, userDateTimeFormat());
    }

    /**
     * The moment (milliseconds as text) in the user's date-time format; "" when it isn't a
     * number.
     */
    public static String getDateTimeFromMilliSec(String millis) {
        try {
            return getDateTimeFromMilliSec(Long.parseLong(millis.trim()));
        } catch (NullPointerException | NumberFormatException e) {
            return "";
        }
    }

    /**
     * The start of the date's day in milliseconds, or null when it can't be read.
     */
    public static Long getDateInMilliSec(String date) {
        Date parsed = parse(date);
        return parsed == null ? null : startOfDay(parsed.getTime());
    }

    /**
     * The text read with the pattern, in UTC when utc is set (else local time), in
     * milliseconds; 0 when it can't be read. The pattern may match only the start of the text.
     */
    public static long getTimeInMilliSeconds(String date, String pattern, boolean utc) {
        if (date == null) {
            return 0L;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        if (utc) {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        Date parsed = sdf.parse(date, new ParsePosition(0));
        return parsed == null ? 0L : parsed.getTime();
    }

    /**
     * The moment (milliseconds) in the user's date-time format.
     */
    public static String getDateWithTime(Long millis) {
        return getDateTimeFromMilliSec(millis);
    }

    /**
     * How long ago the date-time was, seen from today ("5 minutes ago", "2 days ago"); the text
     * itself when it can't be read.
     */
    public static String getElapsedTime(String date, String today, Context context) {
        Date then = parse(date);
        Date now = parse(today);
        if (then == null) {
            return date;
        }
        long reference = now == null ? System.currentTimeMillis() : Math.max(now.getTime(), then.getTime());
        return DateUtils.getRelativeTimeSpanString(then.getTime(), reference, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * How far the required-by date is from today in days ("In 3 days", "2 days ago", "Today").
     */
    public static String getRequiredTime(Context context, String today, String requiredBy) {
        Long due = getDateInMilliSec(requiredBy);
        Long now = getDateInMilliSec(today);
        if (due == null) {
            return requiredBy;
        }
        return DateUtils.getRelativeTimeSpanString(due, now == null ? startOfDay(System.currentTimeMillis()) : now,
                DateUtils.DAY_IN_MILLIS).toString();
    }

    /**
     * The moment (milliseconds) in the user's date-time format.
     */
    public static String getFormattedTime(long millis) {
        return getDateTimeFromMilliSec(millis);
    }

    /**
     * Now as a server ISO timestamp (UTC).
     */
    public static String getTimestampFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_TIMESTAMP_FORMAT, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * The moment a timestamp text (any app format, or milliseconds) names, read in the time zone
     * (the device's when null); null when it can't be read.
     */
    public static Date getDateWithTimezoneWithMillis(String timestamp, String timeZone) {
        if (timeZone != null && timestamp != null) {
            for (String pattern : new String[]{userDateTimeFormat(), userDateFormat()}) {
                Date date = parseExactly(timestamp.trim(), pattern, TimeZone.getTimeZone(timeZone));
                if (date != null) {
                    return date;
                }
            }
            for (String pattern : KNOWN_FORMATS) {
                Date date = parseExactly(timestamp.trim(), pattern, TimeZone.getTimeZone(timeZone));
                if (date != null) {
                    return date;
                }
            }
        }
        return parse(timestamp);
    }

    /**
     * The month (1-12) and year of the date.
     */
    public static MonthYearPair getMonthAndYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        return new MonthYearPair(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
    }

    /**
     * True when the first date's day comes after the second's.
     */
    public static boolean isAfter(String first, String second) {
        Long a = getDateInMilliSec(first);
        Long b = getDateInMilliSec(second);
        return a != null && b != null && a > b;
    }

    /**
     * True when the first date's day comes before the second's; false when either is missing.
     */
    public static boolean isBefore(String first, String second) {
        Long a = getDateInMilliSec(first);
        Long b = getDateInMilliSec(second);
        return a != null && b != null && a < b;
    }

    /**
     * True when the timestamp (milliseconds) is more than the given hours old; a missing
     * timestamp counts as old.
     */
    public static boolean isTimestampMoreOlderThan(int hours, Long timestamp) {
        return timestamp == null || System.currentTimeMillis() - timestamp > hours * DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * The elapsed-realtime moment of the next midnight, for the weekly clean-up alarm.
     */
    public static long nextDBCleanUpTime(long elapsedRealTime, long rtcTime) {
        long nextMidnight = startOfDay(rtcTime) + DateUtils.DAY_IN_MILLIS;
        return elapsedRealTime + (nextMidnight - rtcTime);
    }

    /**
     * A date picker that writes the chosen date into the field in the user's date format,
     * starting from the field's date (or today).
     */
    public static DatePickerDialog getDatePicker(Context context, EditText field) {
        return getDatePicker(context, field, userDateFormat());
    }

    /**
     * A date picker that writes the chosen date into the field in the pattern, starting from the
     * field's date (or today).
     */
    public static DatePickerDialog getDatePicker(Context context, final EditText field, final String pattern) {
        Calendar calendar = Calendar.getInstance();
        Date current = parseExactly(field.getText().toString().trim(), pattern, null);
        if (current != null) {
            calendar.setTime(current);
        }
        return new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.set(year, month, dayOfMonth, 0, 0, 0);
            field.setText(new SimpleDateFormat(pattern, Locale.US).format(chosen.getTime()));
            field.setError(null);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * No date after today can be picked.
     */
    public static void setMaxDateAsToday(DatePickerDialog dialog) {
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * No date before today can be picked.
     */
    public static void setMinDateAsToday(DatePickerDialog dialog) {
        dialog.getDatePicker().setMinDate(startOfDay(System.currentTimeMillis()));
    }

    /**
     * The earliest date is the given number of months from today (negative: back).
     */
    public static void setMinDateInMonth(DatePickerDialog dialog, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDay(System.currentTimeMillis()));
        calendar.add(Calendar.MONTH, months);
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
    }

    /**
     * The earliest date is the given moment's day; null leaves the picker as it is.
     */
    public static void setMinDateinMilliSeconds(DatePickerDialog dialog, Long millis) {
        if (millis != null) {
            dialog.getDatePicker().setMinDate(startOfDay(millis));
        }
    }
}
