/*
 * Formats epoch-millisecond timestamps as text and builds the age, elapsed-time and chat-time
 * labels used in the UI. Timestamps given as strings are parsed with Long.parseLong, and an empty
 * or null string returns "" instead. Every call builds a fresh SimpleDateFormat that uses the
 * device's default time zone, except hourSeconds, which formats minutes and seconds in UTC.
 * addZero pads the numeric parts for evaluateTime and hourSeconds.
 */
package com.quarania.fingerttest.fragments.textemotion.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {

	/**
	 * A string that is not a number throws NumberFormatException from parseLong.
	 */
	public static String formatDate(String time) {
		if (!TextUtils.isEmpty(time)) {
			Long timemilles = Long.parseLong(time);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")// 格式化时间格式
					.format(new Date(timemilles));
		}
		return "";
	}
	public static String formatDate(long timemille) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")// 格式化时间格式
					.format(new Date(timemille));
	}


	public static String formatDate(String time, String format) {
		if (!TextUtils.isEmpty(time)) {
			Long timemilles = Long.parseLong(time);
			return new SimpleDateFormat(format)// 格式化时间格式
					.format(new Date(timemilles));
		}
		return "";
	}
	/**
	 * A value of 0 is treated as "no time" and returns "" rather than the epoch date.
	 */
	public static String formatDate(long timemille, String format) {
		if(0!=timemille)
		return new SimpleDateFormat(format)// 格式化时间格式
				.format(new Date(timemille));
		else{
			
			return "";
		}
	}

	public static String formatDatewithoutss(String time) {
		if (!TextUtils.isEmpty(time)) {
			Long timemilles = Long.parseLong(time);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm")// 格式化时间格式
					.format(new Date(timemilles));
		}
		return "";
	}

	/**
	 * 计算年龄
	 * 
	 * @param bday
	 * @return
	 */
	public static String ageCompute(String bday) {
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date birthDay=null;
		try {
			birthDay = sdf.parse(bday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		        // Years and months come from fixed lengths of 365 days and one twelfth of that,
		        // not from calendar fields.
		        long ageLong =new  Date().getTime()-birthDay.getTime();
		        long ageYear = ageLong/(1000L*60*60*24*365);
		        if(ageYear>0){
		        	 return " " + ageYear + "岁 )";
		        }else{
		        	// Under one year, the age is shown in months and rounded up to at least 1; for
		        	// example, 100 days old gives 8640000000/2628000000 = 3, so the result is " 3月
		        	// )".
		        	ageYear = ageLong/(1000L*60*60*24*365/12);
		        	if(ageYear==0){
		        		ageYear=1;
		        	}
		        	return " " + ageYear + "月 )";
		        }
	}

	/**
	 * 计算消耗时间时间戳
	 * 
	 * @param startime
	 * @param endtimespan
	 * @return
	 */
	public static String evaluateTime(Long startime, Long endtimespan) {
		try {
			Date startDate = new Date(startime);
			Date endDate = new Date(endtimespan);

			long diff = endDate.getTime() - startDate.getTime();
			// Whole days are computed but not used in the result, so only the remainder under 24
			// hours shows.
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = diff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
			long minutes = diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)
					/ (1000 * 60);
			long second = (diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)
					% (1000 * 60) / 1000);

			 // Minutes include the hours; for example, a difference of 3725000 ms is 1 h 2 min 5 s
			 // and gives "62:05".
			 return addZero(hours*60+minutes)+":"+addZero(second);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * 0 gives "00" and 1 to 9 get a leading zero; anything else, negatives included, is printed as
	 * it is, so -5 gives "-5".
	 */
	private static String addZero(Long l){
		if(l!=0){
			if(l>0&&l<10){
				return "0"+l;
			}else{
		return l+"";
			}
		}else{
			return "00";
		}
	}

	/**
	 * 获取收信的具体时间
	 * 
	 * @param millis
	 * @return
	 */
	public static String chatTime(long millis) {
		Calendar calend = Calendar.getInstance();
		calend.setTimeInMillis(millis);

		Calendar now = Calendar.getInstance();

		// The same day means the year, month and day-of-month all match the current local date,
		// and only then is the date left out.
		if (calend.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& calend.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& calend.get(Calendar.DAY_OF_MONTH) == now
						.get(Calendar.DAY_OF_MONTH)) {
			return new SimpleDateFormat("HH:mm").format(millis);
		}

		if (calend.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(millis);
		}

		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(millis);
	}
	
	/**
	 * 获取收信的具体时间
	 * 
	 * @param millis
	 * @return
	 */
	public static String chatTime2(long millis) {
		Calendar calend = Calendar.getInstance();
		calend.setTimeInMillis(millis);

		Calendar now = Calendar.getInstance();

		if (calend.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& calend.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& calend.get(Calendar.DAY_OF_MONTH) == now
						.get(Calendar.DAY_OF_MONTH)) {
			// Same rules as chatTime, except that today's times get the 今日 prefix.
			return "今日 "+new SimpleDateFormat("HH:mm").format(millis);
		}

		if (calend.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(millis);
		}

		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(millis);
	}

	/**
	 * 将时间戳转成？小时？分钟？秒格式
	 * 
	 * @param starttime
	 * @return
	 */
	public static String hourSeconds(long starttime) {
		// Under one minute shows seconds only; e.g. 45,000 ms gives "45秒".
		if (starttime < 1 * 60 * 1000) {
			return new SimpleDateFormat("ss秒").format(starttime);
		}
		// Hours come from plain division, so they can go past 23; for example, 3725000 ms gives 1
		// hour and then "01小时02分钟05秒".
		long hours = starttime / (60 * 60 * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("mm分钟ss秒");
		// UTC makes formatting the duration as an epoch date yield exactly the minutes and seconds
		// within the hour, with no time-zone offset.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return addZero(hours) + "小时" + sdf.format(starttime);

	}

}
