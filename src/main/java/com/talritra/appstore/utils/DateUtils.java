/*
 * Formats and parses dates for display with SimpleDateFormat and Calendar, using the device's
 * default time zone and locale. Most methods take a timestamp in seconds and multiply it by 1000
 * before building a Date or Calendar. formatMonthDay and formatTimeOfDay use their argument as
 * milliseconds, and parseDate returns milliseconds. The relative formatters (formatSmartDate,
 * formatChineseDate, formatChineseMonth) compare the timestamp's year or month with the current
 * values read through getCurrentYear, getCurrentMonth and today. Each formatting call creates a
 * new pattern object and stores it in the shared static field before using it.
 */
package com.talritra.appstore.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * Holds whichever formatter the latest call created; every method assigns a fresh one before
     * formatting, so no pattern carries over from an earlier call.
     */
    private static SimpleDateFormat formatter = null;

    /**
     * Current local date as yyyy-MM-dd; formatChineseDate and formatChineseMonth take the year
     * from the text before the first '-' of this result.
     */
    public static String today() {
        Date date = new Date();
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    public static String formatDate(long millisecond) {
        // Seconds become milliseconds here: 1700000000 is turned into 1700000000000 before
        // formatting.
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    public static String formatMonthDay(long millisecond) {
        // Unlike formatMonthDaySec, the argument is passed to Date unchanged, so callers must
        // supply milliseconds.
        Date date = new Date(millisecond);
        formatter = new SimpleDateFormat("MM-dd");
        return formatter.format(date);
    }

    public static String formatMonthDaySec(long millisecond) {
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("MM-dd");
        return formatter.format(date);
    }

    public static String formatSmartDate(long millisecond) {
        String today = "";
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        int y = DateUtils.getCurrentYear();
        int dy = DateUtils.getYear(millisecond);
        // getYear also expects seconds, so the same argument feeds both calls. When the timestamp
        // falls in the current year the year is dropped, giving for example "03-15"; otherwise the
        // full "2021-03-15" is returned.
        if (y == dy) {
            today = new SimpleDateFormat("MM-dd").format(date);
        } else {
            today = new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        return today;
    }

    /**
     * Parses a yyyy-MM-dd string as local midnight and returns epoch milliseconds, not seconds, so
     * the result must be divided by 1000 before it is passed to the seconds-based formatters here.
     */
    public static long parseDate(String date) {
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // If parsing fails, the stack trace is printed and this Date keeps the time it was created
        // with, so the current time is returned instead.
        Date pdate = new Date();
        try {
            pdate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return pdate.getTime();
    }

    public static String formatDateTime(long millisecond) {
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    public static String formatDateMinute(long millisecond) {
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

    public static String formatYear(long millisecond) {
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("yyyy");
        return formatter.format(date);
    }

    public static String formatMonth(long millisecond) {
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("MM");
        return formatter.format(date);
    }

    public static String formatDay(long millisecond) {
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("dd");
        return formatter.format(date);
    }

    /**
     * Returns 本月 when the timestamp's month number equals the current month. That check compares
     * month numbers only, so the same month of another year also yields 本月. Otherwise it returns
     * only the month part such as "03月" for the current year, or year and month such as "2021年03月"
     * for other years.
     */
    public static String formatChineseDate(long millisecond) {
        String today = "";
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("yyyy年MM月dd日");
        today = formatter.format(date);
        String currentday = DateUtils.today();// 当前日期
        int currentmonth = DateUtils.getCurrentMonth();
        int datemonth = DateUtils.getMonth(millisecond);
        if (datemonth == currentmonth) {
            today = "本月";
        } else {
            // The years are compared as text: the digits before 年 in the formatted date against
            // the digits before the first '-' of today().
            if (today.substring(0, today.indexOf("年")).equals(currentday.substring(0, currentday.indexOf("-")))) {// 是否是今年
                today = today.substring(today.indexOf("年") + 1, today.indexOf("月") + 1);
            } else {
                today = today.substring(0, today.indexOf("月") + 1);
            }
        }

        return today;
    }

    public static String formatChineseMonth(long millisecond) {
        String today = "";
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("yyyy年MM月");
        today = formatter.format(date);
        String currentday = DateUtils.today();// 当前日期
        // Same year test as formatChineseDate, with no 本月 case: "03月" for the current year,
        // "2021年03月" for any other.
        if (today.substring(0, today.indexOf("年")).equals(currentday.substring(0, currentday.indexOf("-")))) {// 是否是今年
            today = today.substring(today.indexOf("年") + 1, today.indexOf("月") + 1);
        } else {
            today = today.substring(0, today.indexOf("月") + 1);
        }
        return today;
    }

    public static String formatChineseYear(long millisecond) {
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("yyyy年");
        return formatter.format(date);
    }

    public static String formatChineseMonthOnly(long millisecond) {
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("MM月");
        return formatter.format(date);
    }

    public static int getYear(long millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond * 1000);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(long millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond * 1000);
        // Calendar numbers months from 0, so 1 is added to give 1 to 12, matching getCurrentMonth.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(long millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond * 1000);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentDay() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentMonth() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return c.get(Calendar.MONTH) + 1;
    }

    public static int getCurrentYear() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return c.get(Calendar.YEAR);
    }

    /**
     * Returns the same day number in the following month as yyyy-MM-dd, built from the
     * seconds-based year, month and day formatters. December wraps to "01" and the year is
     * incremented, so a 2023-12-15 timestamp gives "2024-01-15". Months 1 to 9 are zero-padded;
     * the day is copied unchanged.
     */
    @SuppressLint("DefaultLocale")
    public static String nextDay(long millisecond) {
        String nextyear = formatYear(millisecond);// 本年
        String day = formatDay(millisecond);// 本日
        int month = Integer.parseInt(formatMonth(millisecond));// 本月
        int nextmonth = month + 1;
        String nextmonthstr = "";
        if (nextmonth > 12) {
            nextmonthstr = "01";
            nextyear = String.valueOf(Integer.parseInt(nextyear) + 1);
        } else {
            if (nextmonth > 0 && nextmonth < 10) {
                nextmonthstr = "0" + nextmonth;
            } else {
                nextmonthstr = nextmonth + "";
            }
        }
        return nextyear + "-" + nextmonthstr + "-" + day;
    }

    public static String formatHourMinute(long millisecond) {
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }

    public static String formatSlashDate(long millisecond) {
        Date date = new Date(millisecond * 1000);
        formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(date);
    }

    /**
     * Takes milliseconds, unlike formatHourMinute which multiplies by 1000.
     */
    public static String formatTimeOfDay(long millisecond) {
        Date date = new Date(millisecond);
        formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }

    /**
     * Divides the difference by 60, 60 and 24, so both arguments are seconds; the result is last
     * minus cur in whole days, truncated toward zero before the int cast. For example cur 0 and
     * last 90000 give 1, and the sign is negative when last is earlier.
     */
    public static int daysBetween(long cur, long last) {
        int offset = (int) ((last - cur) / 60 / 60 / 24);
        return offset;
    }
}
