/*
 * Static date helpers that test whether a date fits a repeat mode (never, daily, weekly, monthly,
 * yearly, month end), work out month-grid sizes for a calendar view, compare and truncate days,
 * and build strings for the current date and time. The matching and grid methods each build their
 * own Calendar from the given Date. stringData, getDate and stringWeek instead share the static
 * DEFAULTC and the m* string fields as scratch, so their results depend on that shared state. The
 * sdf* formatters are shared MSimpleDateFormat instances, whose parse returns null on bad input
 * rather than throwing.
 */
package com.selrilio.android.common.utils;

import com.selrilio.android.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public  class DateUtil {
	public static final String DATE_FORMAT = "yyyy-MM-dd";	//可根据需要自行修改
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Milliseconds in a 24-hour day: 86,400,000.
	 */
	public static final long DAYLONG = 24 * 60 * 60 * 1000;
	/**
	 * Mode codes read by matchDateMode; matchDateMuti acts only on MATCHWEEK and MATCHMOUTH.
	 */
	public static final int MATCHNERVER = 0;
	public static final int MATCHDAY = 1;
	public static final int MATCHWEEK = 2;
	public static final int MATCHMOUTH = 3;
	public static final int MATCHYEAR = 4;
	public static final int MATCHMOUTHEND = 6;
	/**
	 * Shared instance; stringData, getDate and stringWeek set it to the current time before
	 * reading it.
	 */
	public static Calendar DEFAULTC = Calendar.getInstance();
	/**
	 * Scratch values written by stringData, getDate and stringWeek; they keep the last written
	 * value between calls.
	 */
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static String mWay;

	private static String mHour;
	private static String mMinute;
	private static String mSecond;
	/**
	 * Each parse on these formatters returns null for unparsable text, so callers must check for
	 * null.
	 */
	public final static SimpleDateFormat sdf1 = new MSimpleDateFormat("yyyy-MM-dd");
	public final static SimpleDateFormat sdf2 = new MSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat sdf3 = new MSimpleDateFormat("yyyy-MM-dd HH:mm");
	public final static SimpleDateFormat sdf4 = new MSimpleDateFormat("yyyyMMddHHmmss");
	public final static SimpleDateFormat sdf5 = new MSimpleDateFormat("yyyyMMddHHmm");
	public final static SimpleDateFormat sdf6 = new MSimpleDateFormat("HH:mm:ss");
	public final static SimpleDateFormat sdf7 = new MSimpleDateFormat("MM-dd HH:mm");
	public final static SimpleDateFormat sdf8 = new MSimpleDateFormat("MM/dd/yyyy");
	public final static SimpleDateFormat sdf9 = new MSimpleDateFormat("dd/MM/yyyy HH:mm:ss");// day/month/year
	
	/**
	 * Tells whether cutDate falls on an occurrence of the pattern anchored at workTime. Weekly
	 * compares the weekday, monthly the day of month, and yearly the day and month. So an anchor
	 * on the 31st never matches a 30-day month. A null date gives false, and so does an unknown
	 * mode, after it is printed.
	 */
	public static boolean matchDateMode(int mathchMode, Date workTime, Date cutDate) {
		if (workTime == null || cutDate == null) {
			return false;
		}
		// Daily matches any pair of non-null dates, so this returns before any Calendar work.
		if (mathchMode == DateUtil.MATCHDAY) {
			return true;
		}
		try {

			Calendar c1 = Calendar.getInstance();
			c1.setTime(workTime);
			int ccday = c1.get(Calendar.DAY_OF_WEEK);//每周
			int ccDayOfMonth = c1.get(Calendar.DAY_OF_MONTH);//每月
			int ccMonth = c1.get(Calendar.MONTH);//每年
			
			Calendar c2 = Calendar.getInstance();
			c2.setTime(cutDate);
			
			if (mathchMode == DateUtil.MATCHNERVER) {
				return isSameDay(workTime,cutDate);
			}else if(mathchMode == DateUtil.MATCHMOUTHEND){
				// Month-end mode ignores cutDate and checks only whether workTime is the last day
				// of its month.
				return isMouthEnd(workTime);
			}else if (mathchMode == DateUtil.MATCHWEEK) {
				return ccday==c2.get(Calendar.DAY_OF_WEEK);
			} else if (mathchMode == DateUtil.MATCHMOUTH) {
				return ccDayOfMonth==c2.get(Calendar.DAY_OF_MONTH);
			} else if (mathchMode == DateUtil.MATCHYEAR) {
				return ccDayOfMonth == c2.get(Calendar.DAY_OF_MONTH)
						&& ccMonth == c2.get(Calendar.MONTH);
			}else {
				System.out.println("没有对应的匹配模式，请及早核对数据，模式应该在上述常量间"+mathchMode);
			} 
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * 获取当前月的第一天
	 */
	public static String getMonthFirstDay() {  
        // add(MONTH, 0) changes nothing. Setting the day to 1 keeps the current year and month, so
        // the 17th of any month formats as that month's 1st, in yyyy-MM-dd.
        Calendar cal_1 = Calendar.getInstance();//获取当前日期  
        cal_1.add(Calendar.MONTH, 0);  
        cal_1.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天  
        return sdf1.format(cal_1.getTime());  
    } 
	
	/**
	 * Adds a day through the lenient Calendar, which rolls into the next month. The 30th of a
	 * 30-day month becomes the 1st, so this gives true.
	 */
	public static boolean isMouthEnd(Date workTime) {
		Calendar date = Calendar.getInstance();
		date.setTime(workTime);
		date.set(Calendar.DATE, date.get(Calendar.DATE) + 1);
		return date.get(Calendar.DAY_OF_MONTH) == 1;
	}
	
	/**
	 * Returns true if workTime's weekday (Calendar 1 = Sunday to 7 = Saturday) or day of month
	 * equals any given value. Other modes and an empty value list give false.
	 */
	public static boolean matchDateMuti(int mathchMode, Date workTime, int... valuese) {
		if (workTime == null) {
			return false;
		}
		try {

			Calendar c = Calendar.getInstance();
			c.setTime(workTime);
			
			if (mathchMode == DateUtil.MATCHWEEK) {
				for (int weekday : valuese) {
					int day = c.get(Calendar.DAY_OF_WEEK);
					if (day==weekday) {
						return true;
					}
				}
			} else if (mathchMode == DateUtil.MATCHMOUTH) {
				for (int monthday : valuese) {
					int day = c.get(Calendar.DAY_OF_MONTH);//每月
					if (day==monthday) {
						return true;
					}
				}
			} 
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}
	
	/**
	 * The month is 0-based as in Calendar, so 1 is February and gives 28 or 29. Setting the day to
	 * 1 first keeps today's day of month from pushing the date into the next month.
	 */
	public static int getMouthDay(int year,int mouth){
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, mouth, 1);
			return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Returns 0 for null and -1 if Calendar throws.
	 */
	public static int getMouthDay(Date date){
		if (date==null) {
			return 0;
		}
		try {
			Calendar a = Calendar.getInstance();
			a.setTime(date);
			return a.getActualMaximum(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Returns the weekday of the month's 1st as 1 (Sunday) to 7. The int overload returns 0 to 6,
	 * one less.
	 */
	public static int getMouthNull(Date date){
		if (date==null) {
			return 0;
		}
		try {
			Calendar a = Calendar.getInstance();
			a.setTime(date);
			int month = a.get(Calendar.MONTH);
			int year = a.get(Calendar.YEAR);
			a.set(year, month, 1);
			return a.get(Calendar.DAY_OF_WEEK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static int getMouthNull(int year,int mouth){
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, mouth, 1);
			return calendar.get(Calendar.DAY_OF_WEEK)-1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 月历需要的行数（5 或 6）
	 */
	public static int getMouthCol(Date date){
		if (date==null) {
			return 0;
		}
		if (getMouthNull(date)-1+getMouthDay(date)>35) {
			return 6;
		}else {
			return 5;
		}
		
	}
	
	
	public static int getMouthCol(int year,int mouth){
		// No minus one here, because this overload of getMouthNull is already 0-based.
		if (getMouthNull(year,mouth)+getMouthDay(year,mouth)>35) {
			return 6;
		}else {
			return 5;
		}
	}
	
	public static boolean isSameYear(Date date1,Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(date1);
		c2.setTime(date2);
		return c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR);
	}
	
	
	/**
	 * Year, day of month and month are compared in the default time zone; the time of day is
	 * ignored.
	 */
	public static boolean isSameDay(Date date1,Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		try {
			Calendar c1 = Calendar.getInstance();
			c1.setTime(date1);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(date2);
			if (c1.get(Calendar.YEAR)!=c2.get(Calendar.YEAR)) {
				return false;
			}
			if (c1.get(Calendar.DATE)!=c2.get(Calendar.DATE)) {
				return false;
			}
			if (c1.get(Calendar.MONTH)!=c2.get(Calendar.MONTH)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	/**
	 * @param endDate	may be null
	 */
	public static boolean betw(Date curStartDate,Date beginDate,Date endDate) {
		if (beginDate==null||curStartDate == null) {
			return false;
		}
		beginDate = DateUtil.reSetDate(beginDate);
		
		// DAYLONG - 1 is the last millisecond of the 24 hours from beginDate's midnight.
		Date day_endDate = new Date(beginDate.getTime()+DateUtil.DAYLONG-1);
		if (day_endDate.getTime()<curStartDate.getTime()) {
			return false;
		}
		if (endDate!=null&&beginDate.getTime()>endDate.getTime()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 时间设为当天开始时刻
	 */
	public static Date reSetDate(Date d) {
		// Dividing and multiplying by one hour in epoch milliseconds drops minutes, seconds and
		// millis. Setting the hour and minute to 0 then gives the start of the day in the default zone.
		// Example: 10:23:45.678 becomes 10:00:00.000, then 00:00:00.000.
		long hour = d.getTime()/(60*60*1000);
		long minl = hour * (60*60*1000);
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(minl));
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		return c.getTime();
	}

	public static boolean dateAfter(Date curStartDate, Date endDate) {
		if (endDate == null || curStartDate == null) {
			return false;
		}
		
		// The cutoff is one second before the start of endDate's day. So curStartDate at that
		// midnight gives true, and at 23:59:58 the day before gives false.
		return reSetDate(endDate).getTime()-1000<curStartDate.getTime();
	}
	
	//返还字符型日期
	public static String stringData() {
		// This time zone stays on the shared DEFAULTC. Once stringData has run, getDate and
		// stringWeek also read the time in GMT+8.
		DEFAULTC.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		DEFAULTC.setTimeInMillis(System.currentTimeMillis());
		mYear = String.valueOf(DEFAULTC.get(Calendar.YEAR));
		// Calendar months are 0-based, hence +1. Parts are not zero-padded, so the 7th of May
		// gives year-5-7.
		mMonth = String.valueOf(DEFAULTC.get(Calendar.MONTH) + 1);
		mDay = String.valueOf(DEFAULTC.get(Calendar.DAY_OF_MONTH));
		return (mYear + "-" + mMonth + "-" + mDay);
	}
	
	//返回时间
	public static String getDate() {
		DEFAULTC.setTimeInMillis(System.currentTimeMillis());
		mHour = String.valueOf(DEFAULTC.get(Calendar.HOUR_OF_DAY));
		mMinute = String.valueOf(DEFAULTC.get(Calendar.MINUTE));
		mSecond = String.valueOf(DEFAULTC.get(Calendar.SECOND));
		// Minutes and seconds get a leading zero by hand, but the hour does not. The result starts
		// with a space, for example " 9:05:07".
		if (mMinute.length() == 1 && mSecond.length() == 1)
			return (" " + mHour + ":0" + mMinute + ":0" + mSecond);
		else if (mMinute.length() == 1)
			return (" " + mHour + ":0" + mMinute + ":" + mSecond);
		else if (mSecond.length() == 1)
			return (" " + mHour + ":" + mMinute + ":0" + mSecond);
		else
			return (" " + mHour + ":" + mMinute + ":" + mSecond);
	}
	//返回星期几的字符串
	public static String stringWeek() {
		DEFAULTC.setTimeInMillis(System.currentTimeMillis());
		mWay = String.valueOf(DEFAULTC.get(Calendar.DAY_OF_WEEK));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 and is matched as a string to a weekday resource;
		// the result is prefixed with the xinQi resource.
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
	
	//获取当前时间，精确到秒   2012-12-31 10:23:23 yyyy-MM-dd HH:mm:ss
	 public static String getCurrentTime(){ 
        return sdf2.format(new Date());  
    }
	 
	//获取无限大的日期					yyyy-MM-dd HH:mm:ss
	   public static String getInifinitTime(){ 
	        // A fixed far-future string in DATETIME_FORMAT, not derived from the clock.
	        return "2099-01-01 00:00:00";  
	   }
	   
	 //获取当前年月日，精确到精确到天   2012-12-13 		yyyy-MM-dd
	 public static String getCurrentDate(){ 
        return sdf1.format(new Date());  
    }
	 
	//获取当前 时：分：秒     10:23:23		HH:mm:ss
	 public static String getEveryMinuteDate(){ 
       return sdf6.format(new Date());  
	 }
   
   //2012-12-10 01:01:01.png		yyyy-MM-dd HH:mm:ss >.png
   public static String getCurrentTimeForImage(){ 
       // The name holds the space and colons of the yyyy-MM-dd HH:mm:ss format.
       return getCurrentTime()+".png";  
    }
   
   
   public static String getDateAfter(Date curStartDate,int day){
	   Calendar c = Calendar.getInstance();
	   c.setTime(curStartDate);
	   // Lenient Calendar carries days across months, and day may be negative. The 30th of a
	   // 30-day month plus 2 becomes the 2nd of the next month.
	   c.set(Calendar.DATE,c.get(Calendar.DATE)+day);
	   return sdf2.format(c.getTime());
   }
   /**
    * Any exception from parse, including ParseException, becomes a null return.
    */
   public static class MSimpleDateFormat extends SimpleDateFormat {
		public MSimpleDateFormat(String form) {
			super(form);
		}
		public MSimpleDateFormat() {
			super();
		}
		@Override
		public Date parse(String str) throws ParseException {
			try {
				return super.parse(str);
			} catch (Exception e) {
				return null;
			}
		}
	}
}
