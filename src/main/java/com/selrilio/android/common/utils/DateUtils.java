/*
 * Converts between strings, Date and Calendar, compares dates by day, month and year, matches
 * recurring periods, sizes month grids and formats relative or current times. Parsing goes through
 * str2date, which uses PATTERN unless given a format; str2calendar and addMonth build on it, and
 * getShortTime combines it with calculateDayDiff and isSameYear. Most methods build a fresh
 * Calendar in the default zone, but stringData, getDate() and stringWeek share DEFAULTC and the
 * static m* fields, so each of their calls changes shared state. The sdf fields are shared
 * MSimpleDateFormat instances used by the current-time helpers.
 */
package com.selrilio.android.common.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.selrilio.android.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间工具类，提供 String、Date、Calendar 之间的互转以及日期比较方法
 */
public class DateUtils {
    /**
     * Modes for matchDateMode and matchDateMuti.
     */
    public static final int MATCHNERVER = 0;
    /**
     * matchDateMode branches on the codes 0 to 4 and 6; any other value reaches its final else, is
     * printed and yields false.
     */
    public static final int MATCHDAY = 1;
    public static final int MATCHWEEK = 2;
    public static final int MATCHMOUTH = 3;
    public static final int MATCHYEAR = 4;
    public static final int MATCHMOUTHEND = 6;

    /**
     * Number of days in a common year.
     */
    public static final int DAY_OF_YEAR = 365;

    /**
     * Created once at class load. stringData, getDate() and stringWeek set its time to now before
     * reading it. The time zone that stringData sets stays on this shared
     * instance for every later reader.
     */
    public static Calendar DEFAULTC = Calendar.getInstance();

    /**
     * Millisecond durations used by getShortTime and reSetDate: 1000, 60*1000, 60*60*1000 and
     * 24*60*60*1000.
     */
    public static final  long ONE_SECOND_MILLIONS = 1000L;//一秒
    public static final long ONE_MINUTE_MILLIONS = 60000L;//一分钟
    public static final long ONE_HOUR_MILLIONS = 3600000L;//一小时
    public static final long ONE_DAY_MILLIONS = 86400000L;//一天

    /**-------------------------------------时间日期格式时间制式---------------------------------------**/
    //24小时制
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";// 日期时间文件格式
    /**
     * DATE_FORMAT is the pattern of sdf1 and DATETIME_FORMAT that of sdf2.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";// 日期文件格式
    /**-----------------------------SimpleDateFormat和date,str交互的时候的解析参考------------------------------**/

    public static final String PATTERN ="yyyy年MM月dd日 HH:mm:ss";
    /**
     * PATTERN is the default of str2date and date2str, so strings given to getShortTime, addMonth
     * and str2calendar(String) must carry these year, month and day markers and a time part;
     * PATTERN_DATE is what the string calculateMonthDiff parses.
     */
    public static final String PATTERN_DATE ="yyyy年MM月dd日";
    public static final String PATTERN_TIME ="HH:mm:ss";
    public static final String PATTERN_SPLIT =" ";

    /**
     * Same value as ONE_DAY_MILLIONS.
     */
    public static final long DAYLONG=(1000 * 60 * 60 * 24);//天

    /**
     * Shared static formatters whose parse returns null instead of throwing; getCurrentTime and
     * getDateAfter use sdf2, getCurrentDate sdf1, getEveryMinuteDate sdf6.
     */
    public static final SimpleDateFormat sdf1 = new MSimpleDateFormat(DATE_FORMAT);
    public static final SimpleDateFormat sdf2 = new MSimpleDateFormat(DATETIME_FORMAT);
    public static final SimpleDateFormat sdf3 = new MSimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat sdf4 = new MSimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat sdf5 = new MSimpleDateFormat("yyyyMMddHHmm");
    public static final SimpleDateFormat sdf6 = new MSimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat sdf7 = new MSimpleDateFormat("MM-dd HH:mm");


    //时间日期Bean
    private static String mYear;
    private static String mMonth;
    private static String mDay;
    private static String mWay;
    private static String mHour;
    private static String mMinute;
    private static String mSecond;

    /**
     * 按小时和分钟显示，注意如果比较晚加上天数显示。
     * 微信联系人 分钟之前 小时 前一天 时间 本年第一天至前一天之前 日月 非本年 年月
     *
     * @param dateStr PATTERN 格式的时间
     * @return 刚刚 / N分钟前 / N小时前 / 昨天 HH:mm / MM-dd / yyyy-MM
     */
    public static String getShortTime(String dateStr) {
        // dayFlag is the day-of-year of date minus today's, so yesterday gives -1; diff is elapsed
        // milliseconds and is negative for future times.
        Date date = str2date(dateStr);
        Date currentDate = new Date();
        long diff = currentDate.getTime() - date.getTime();
        int dayFlag = calculateDayDiff(date, currentDate);
        // Example: 45 minutes ago gives diff 2,700,000, above 600,000 and below 3,600,000, so the
        // result is 2700000/60000 = 45 followed by the minutes suffix; future times always land
        // here because diff is negative.
        if (diff <= 10 * ONE_MINUTE_MILLIONS)//10分钟内
        {
            return ResourcesUtils.getString(R.string.gangGang);
        } else if (diff < ONE_HOUR_MILLIONS)//一小时内
        {
            return diff / ONE_MINUTE_MILLIONS + ResourcesUtils.getString(R.string.fenZhongQian);
        } else if (dayFlag == 0)//本日
        {
            // Integer division truncates, so 3 hours 50 minutes ago shows 3.
            return diff / ONE_HOUR_MILLIONS + ResourcesUtils.getString(R.string.xiaoShiQian);
        } else if (dayFlag == -1)//或者昨天
        {
            return ResourcesUtils.getString(R.string.zuoTian) + DateFormat.format("HH:mm", date);
        } else if (isSameYear(date, currentDate) && dayFlag < -1)//当年前一天之前
        {
            return DateFormat.format("MM-dd", date).toString();
        } else//不是本年的日子
        {
            // Reached only for a different calendar year, since same-year past days are handled
            // above and future times return at the first branch.
            return DateFormat.format("yyyy-MM", date).toString();
        }
    }

    /**
     * 提取日期
     */
    public static String getDate(String timeStr) {
        // Returns the text before the first space, so "x y" gives "x"; null, empty or space-free
        // input gives an empty string.
        if (!TextUtils.isEmpty(timeStr) && timeStr.contains(" ")) {
            return timeStr.split(" ")[0];
        }
        return "";
    }

    public static String addMonth(String dateStr, int month) {
        // Empty input means now; the month is added on a Calendar, which clamps the day, so day 31
        // plus one month into a 30-day month gives day 30. calendar2str formats with PATTERN and
        // getDate keeps only the part before the space.
        dateStr = TextUtils.isEmpty(dateStr) ? new SimpleDateFormat(PATTERN)
                .format(new Date()) : dateStr;
        Calendar calendar = str2calendar(dateStr);
        calendar.add(Calendar.MONTH, month);
        return getDate(calendar2str(calendar));
    }

    // 计算两个日期之间的日子差
    public static int calculateDayDiff(Date d1, Date d2) {
        // Positive when d1 is on a later day. Example: d1 is day 10 of year Y+1, d2 day 360 of a
        // 365-day year Y: years = 1, the loop adds 365, then 10 - 360 = -350, giving 15.
        if (isSameYear(d1, d2))
            return calculateDayDiffOfSameYear(d1, d2);
        else {
            int years = calculateYearDiff(d1, d2);
            int days = 0;
            Calendar c = Calendar.getInstance();
            // Adds the actual length (365 or 366) of each whole year, counted from the earlier
            // date's year forward.
            for (int i = 0; i < Math.abs(years); i++) {
                c.setTime(years > 0 ? d2 : d1);
                c.add(Calendar.YEAR, i);
                days += c.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            return (years > 0 ? days : -days)
                    + calculateDayDiffOfSameYear(d1, d2);
        }
    }

    /**
     * 两个日期相差的天数，只限于同一年内的日期之差
     */
    public static int calculateDayDiffOfSameYear(Date d1, Date d2) {
        // Compares only day-of-year numbers and ignores the years, which is why calculateDayDiff
        // adds year lengths itself; null input gives 0.
        if (d1 == null || d2 == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d1);
        int day1 = c.get(Calendar.DAY_OF_YEAR);
        c.setTime(d2);
        int day2 = c.get(Calendar.DAY_OF_YEAR);
        return day1 - day2;
    }

    // 相差年份
    public static int calculateYearDiff(Date d1, Date d2) {
        // Only the year fields are compared; null input gives 0.
        if (d1 == null || d2 == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d1);
        int y1 = c.get(Calendar.YEAR);
        c.setTime(d2);
        int y2 = c.get(Calendar.YEAR);
        return y1 - y2;
    }

    // 计算月份差
    public static int calculateMonthDiff(String dateStr1, String dateStr2) {
        return calculateMonthDiff(str2date(dateStr1, PATTERN_DATE), str2date(dateStr2, PATTERN_DATE));
    }

    public static int calculateMonthDiff(Date d1, Date d2) {
        Calendar c = Calendar.getInstance();
        c.setTime(d1);
        int y1 = c.get(Calendar.YEAR);
        int m1 = c.get(Calendar.MONTH);

        c.setTime(d2);
        int y2 = c.get(Calendar.YEAR);
        int m2 = c.get(Calendar.MONTH);

        // Days are ignored. Example: month index 1 of year Y+1 against month index 11 of year Y
        // gives 12 + 1 - 11 = 2.
        return (y1 - y2) * 12 + m1 - m2;
    }

    public static boolean isSameYear(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d1);
        int y1 = c.get(Calendar.YEAR);
        c.setTime(d2);
        int y2 = c.get(Calendar.YEAR);
        return y1 == y2;
    }

    /**
     * str to date
     */
    public static Date str2date(String dateStr, String fmt) {
        // A new formatter in the default locale is built on each call; a parse failure is printed
        // and yields null, as does null input, so callers must check the result.
        Date date = null;
        if (dateStr != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(fmt);
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * str to date
     */
    public static Date str2date(String dateStr) {
        return str2date(dateStr, PATTERN);
    }


    /**
     * date to str
     */
    public static String date2str(Date date) {
        return date2str(date, PATTERN);
    }

    /**
     * date to str
     */
    public static String date2str(Date date, String fmt) {
        // Formats with Locale.CHINA, so month and weekday names in fmt come out in that locale.
        SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * Returns null when the string does not parse with PATTERN.
     */
    public static Calendar str2calendar(String dateStr) {
        Date date = str2date(dateStr);
        Calendar c = null;
        if (date != null) {
            c = Calendar.getInstance();
            c.setTime(date);
        }
        return c;
    }

    public static Calendar str2calendar(String dateStr, String fmt) {
        Date date = str2date(dateStr, fmt);
        Calendar c = null;
        if (date != null) {
            c = Calendar.getInstance();
            c.setTime(date);
        }
        return c;
    }

    /**
     * Formats with PATTERN, the inverse of str2calendar(String).
     */
    public static String calendar2str(Calendar c) {
        return date2str(c.getTime());
    }

    public static String calendar2str(Calendar c, String format) {
        return date2str(c.getTime(), format);
    }


    /**
     * 周期匹配，给出周期的基准时间date1，带测试时间date2 开启匹配一天，一周，一月，一年。DateUtils.MATCHNERVER,
     * DateUtils.MATCHDAY,
     * DateUtils.MATCHWEEK, DateUtils.MATCHMOUTH,
     * DateUtils.MATCHYEAR
     *
     * @param matchModel,date1基准日期，date2预测日期
     */
    public static boolean matchDateMode(int matchModel, Date date1,
                                        Date date2) {
        // Null dates give false, and MATCHDAY is true for any non-null pair; the other modes
        // compare fields of date1 with those of date2.
        if (date1 == null || date2 == null)// 日期非空校验
            return false;

        if (matchModel == MATCHDAY)
            return true;
        try {
            Calendar weekOfDate = Calendar.getInstance();
            weekOfDate.setTime(date1);
            int week1Index = weekOfDate.get(Calendar.DAY_OF_WEEK);
            int day1 = weekOfDate.get(Calendar.DAY_OF_MONTH);
            int mouth1 = weekOfDate.get(Calendar.MONTH);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date2);
            if (matchModel == MATCHNERVER) {
                // MATCHNERVER requires the same calendar day, and MATCHMOUTHEND looks only at
                // date1, ignoring date2.
                return isSameDay(date1, date2);
            } else if (matchModel == MATCHMOUTHEND) {
                return isMouthEnd(date1);
            } else if (matchModel == MATCHWEEK)
                return week1Index == cal.get(Calendar.DAY_OF_WEEK);
            else if (matchModel == MATCHMOUTH)
                return day1 == cal.get(Calendar.DAY_OF_MONTH);
            else if (matchModel == MATCHYEAR)
                return day1 == cal.get(Calendar.DAY_OF_MONTH)
                        && mouth1 == cal.get(Calendar.MONTH);
            else
                System.out.println("没有对应的匹配模式，请及早核对数据，模式应该在上述常量间"
                        + matchModel);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * A lenient Calendar rolls day-of-month + 1 into the next month, so reading day 1 means the
     * input was the last day; day 28 of a 28-day February becomes day 1 of March and returns true.
     */
    public static boolean isMouthEnd(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, (c.get(Calendar.DAY_OF_MONTH) + 1));
        return c.get(Calendar.DAY_OF_MONTH) == 1;
    }

    /**
     * 周期匹配。给出周期基准时间。携带任意个相较日期 周期模式 ： 周 月
     */
    public static boolean matchDateMuti(int matchModel, Date date1,
                                        int... dates) {
        // For MATCHWEEK the ints are DAY_OF_WEEK values (1 is Sunday, 7 Saturday); for MATCHMOUTH
        // they are days of the month. Other modes and an empty list give false.
        if (date1 == null)
            // 日期非空校验
            return false;
        try {
            Calendar weekOfDate = Calendar.getInstance();
            weekOfDate.setTime(date1);
            int week1Index = weekOfDate.get(Calendar.DAY_OF_WEEK);
            int day1 = weekOfDate.get(Calendar.DAY_OF_MONTH);
            if (matchModel == MATCHWEEK) {
                for (int i : dates) {
                    if (week1Index == i)
                        return true;
                }
            } else if (matchModel == MATCHMOUTH) {
                for (int i : dates) {
                    if (day1 == i)
                        return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 判断是该年该月有多少天
     *
     * @return -1表示设置失败
     */
    public static int getMouthDay(int year, int mouth) {
        // mouth is zero-based like Calendar.MONTH; setting day 1 avoids overflow from today's day,
        // and leniency turns month 12 into January of the next year. Month 1 of a leap year gives
        // 29.
        int cDay = -1;
        try {
            Calendar cd = Calendar.getInstance();
            cd.set(year, mouth, 1);
            cDay = cd.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cDay;
    }


    /**
     * 此日期所在月有多少天
     *
     * @param date 当月某日
     */
    public static int getMouthDay(Date date) {
        // Null gives 0 while a failure gives -1.
        if (date == null) {
            return 0;
        }

        int day = -1;
        try {
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            day = cd.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * 判断出改月一号所在星期几，星期天是第一天
     *
     * @return -1表示设置失败
     */
    public static int getMouthNull(Date date) {
        // Returns the DAY_OF_WEEK of the month's first day, 1 for Sunday to 7 for Saturday; null
        // gives 0.
        if (date == null) {
            return 0;
        }
        int week = -1;
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(date);
            int mouth = c1.get(Calendar.MONTH);
            Calendar cd = Calendar.getInstance();
            cd.set(c1.get(Calendar.YEAR), mouth, 1);
            week = cd.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return week;
    }


    /**
     * @return -1表示设置失败
     */
    public static int getMouthNull(int year, int mothIndex) {
        int week = -1;
        try {
            Calendar cd = Calendar.getInstance();
            cd.set(year, mothIndex, 1);
            // Subtracting 1 turns Sunday into 0, the number of empty cells before day 1 in a
            // Sunday-first grid.
            week = cd.get(Calendar.DAY_OF_WEEK) - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return week;
    }

    /**
     * 当完整天数跨越了5个星期就是6行
     */
    public static int getMouthCol(Date date) {
        if (date == null) {
            return 0;
        }
        int mothCount = getMouthDay(date);
        // Subtracting 1 gives the same zero-based blank count as the int overload. Example: a
        // 31-day month starting on Friday gives 5 blanks, 36 > 35, so 6 rows.
        int weekNull = getMouthNull(date) - 1;
        return (mothCount + weekNull) > 35 ? 6 : 5;
    }

    /**
     * 获取该月分格内容布局5或者6
     */
    public static int getMouthCol(int mYear, int mothIndex) {
        int mothCount = getMouthDay(mYear, mothIndex);
        int weekNull = getMouthNull(mYear, mothIndex);
        // Example: a 30-day month starting on Saturday has 6 blanks, 36 > 35, so 6 rows; a 28-day
        // month starting on Sunday gives 28, so 5.
        return (mothCount + weekNull) > 35 ? 6 : 5;
    }

    /**
     * 这比较两个时间的月份日期完全相同
     */
    public static boolean isSameDay(Date date1, Date date2) {
        // Null gives false; time of day is ignored, only year, month and day must match.
        if (date1 == null || date2 == null)
            return false;

        try {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);
            if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR))
                return false;
            if (calendar1.get(Calendar.DAY_OF_MONTH) != calendar2
                    .get(Calendar.DAY_OF_MONTH)) {
                return false;
            }
            if (calendar1.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 这比较两个时间date是否在date1,date2之间
     */
    public static boolean betw(Date target, Date date1, Date date2) {
        // Checks only that target is not after the last millisecond of date1's day and that date2,
        // when given, is not before date1's midnight; target has no lower bound.
        if (date1 == null || target == null)
            return false;

        Date startDate1 = reSetDate(date1);
        if (startDate1.getTime() + 23 * 3600000 + 59 * 60000 + 59 * 1000 + 999 < target
                .getTime())
            return false;
        // 不具备日期2
        else
            return date2 == null || startDate1.getTime() <= date2.getTime();
    }


    /**
     * 将date的时间截掉存在分钟秒一下的时间误差，以满足比较
     */
    public static Date reSetDate(Date date) {
        // Dropping the part below one hour from epoch millis, then zeroing HOUR_OF_DAY and
        // MINUTE, gives local midnight also when the zone offset has half hours.
        long t1 = date.getTime() / ONE_HOUR_MILLIONS * ONE_HOUR_MILLIONS;
        // Hour truncation already zeroed seconds and milliseconds, so only hour and minute are
        // reset; 10:45:30 local becomes 00:00:00.000 of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(t1));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTime();
    }

    /**
     * 匹配 时2之后
     *
     * @param target 时间点
     */
    public static boolean dateAfter(Date target, Date date2) {
        // True when target is later than one second before date2's local midnight, so any time on
        // date2's day or later matches.
        return date2 != null && target != null && reSetDate(date2).getTime() - 1000 < target.getTime();
    }

    /**
     * 返回2010-3-20
     */
    public static String stringData() {
        // 取时间
        DEFAULTC.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Month is zero-based in Calendar, hence + 1; no part is padded, so the third month
        // appears as "-3-".
        DEFAULTC.setTimeInMillis(System.currentTimeMillis());
        mYear = String.valueOf(DEFAULTC.get(Calendar.YEAR));
        mMonth = String.valueOf(DEFAULTC.get(Calendar.MONTH) + 1);// 0开始计数
        mDay = String.valueOf(DEFAULTC.get(Calendar.DAY_OF_MONTH));
        return mYear + "-" + mMonth + "-" + mDay;
    }

    /**
     * 返回 2:12:33时间
     */
    public static String getDate() {
        // 取时间
        DEFAULTC.setTimeInMillis(System.currentTimeMillis());
        // Reads in whatever zone DEFAULTC has, which is GMT+8 once stringData has run and the
        // default zone before.
        mHour = String.valueOf(DEFAULTC.get(Calendar.HOUR_OF_DAY));
        mMinute = String.valueOf(DEFAULTC.get(Calendar.MINUTE));
        mSecond = String.valueOf(DEFAULTC.get(Calendar.SECOND));

        // Minute and second are padded to two digits. Minute 5 and second 7 give ":05:07". The
        // hour is never padded.
        if (mMinute.length() == 1) {
            // The result always starts with a space.
            return " " + mHour + ":0" + mMinute + ":" + (mSecond.length() == 1 ? "0" : "") + mSecond;
        } else if (mSecond.length() == 1) {
            return " " + mHour + ":" + mMinute + ":0" + mSecond;
        } else {
            return " " + mHour + ":" + mMinute + ":" + mSecond;
        }

    }

    /**
     * 返回星期几；
     */
    public static String stringWeek() {
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, each mapped to its own resource string
        // and prefixed with another one.
        DEFAULTC.setTimeInMillis(System.currentTimeMillis());
        mWay = String.valueOf(DEFAULTC.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            mWay = ResourcesUtils.getString(R.string.tian);
        } else if ("2".equals(mWay)) {
            mWay = ResourcesUtils.getString(R.string.yi);
        } else if ("3".equals(mWay)) {
            mWay = ResourcesUtils.getString(R.string.er);
        } else if ("4".equals(mWay)) {
            mWay = ResourcesUtils.getString(R.string.san);
        } else if ("5".equals(mWay)) {
            mWay = ResourcesUtils.getString(R.string.si);
        } else if ("6".equals(mWay)) {
            mWay = ResourcesUtils.getString(R.string.wu_caps);
        } else if ("7".equals(mWay)) {
            mWay = ResourcesUtils.getString(R.string.liu);
        }
        return ResourcesUtils.getString(R.string.xinQi) + mWay;
    }

    /**
     * 获取当前日期 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return sdf2.format(new Date());
    }

    /**
     * 获取当前日期，不包括时间
     */
    public static String getCurrentDate() {
        return sdf1.format(new Date());
    }

    /**
     * 获取HH:mm:ss格式的时间
     */
    public static String getEveryMinuteDate() {
        return sdf6.format(new Date());
    }

    /**
     * 获取图片文件名：yyyy-MM-dd HH:mm:ss.png
     */
    public static String getCurrentTimeForImage() {
        // The name carries the space and colons of DATETIME_FORMAT.
        return getCurrentTime() + ".png";
    }

    /**
     * 获取指定日期之后多少天的日期 yyyy-MM-dd HH:mm:ss
     *
     * @param date 原日期
     * @param day  日期间隔
     */
    public static String getDateAfter(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A lenient Calendar rolls overflow into the next month, so day 30 plus 5 in a 31-day
        // month gives day 4 of the next; a negative day steps back.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + day);
        return sdf2.format(calendar.getTime());
    }

    /**
     * 获取三个月前当月1号零点的毫秒时间
     */
    public static long perThirdMouthTime() {
        // 上3个月日期指向开始时间
        Calendar c = Calendar.getInstance();
        // Day 1 is set before subtracting months so no day clamping occurs; from month index 1 the
        // result is month index 10 of the previous year at midnight.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -3);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }


    /**
     * SimpleDateFormat whose parse(String) returns null instead of throwing.
     */
    public static class MSimpleDateFormat extends java.text.SimpleDateFormat {
        public MSimpleDateFormat(String format) {
            super(format);
        }

        public MSimpleDateFormat() {
            super();
        }

        @Override
        public Date parse(String s) throws ParseException {
            // Any exception from super.parse, not only ParseException, becomes a null result.
            try {
                return super.parse(s);
            } catch (Exception e) {
                return null;
            }
        }
    }

}
