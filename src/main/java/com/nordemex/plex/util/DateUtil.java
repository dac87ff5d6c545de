/*
 * Converts between Date and String with a caller-given SimpleDateFormat pattern, counts whole days
 * between two dates, and turns a date into a long of its digits such as yyyyMMdd. Each method
 * makes its own formatter, so no formatter state is shared between calls.
 */
package com.nordemex.plex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DateUtil {
	
	/** date型 → string型(日時形式指定) */
	public static String date2string(Date date, String format) {
		
		// A null date gives null, not an exception.
		if (date == null) {
			return null;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		
		return sdf.format(date);
	}
	
	/** string型 → date型(日時形式指定) */
	public static Date string2date(String dateString, String format) {
		
		// Null or empty text gives null, and so does unparseable text in the catch below, so
		// callers cannot tell the two apart.
		if (StringUtils.isEmpty(dateString)) {
			return null;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			return null;
		}
		
		return date;
	}
	
	/** 日数の差分を求める */
	public static int differenceDays(Date d0, Date d1) {
		// Integer division truncates toward zero: 36 hours apart gives 1, and minus 36 hours gives
		// -1.
		return (int)((d0.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
	}
	
	/** 日付取得 */
	public static long getYyyymm(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		// The formatted digits parse as one number that sorts in date order.
		return Long.parseLong(sdf.format(d));
	}

	/** 日付取得 */
	public static long getYyyymmdd(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return Long.parseLong(sdf.format(d));
	}

	/** 日付取得 */
	public static long getYyyymmddhh(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		return Long.parseLong(sdf.format(d));
	}

	/** 日付取得 */
	public static long getYyyymmddhhmm(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		return Long.parseLong(sdf.format(d));
	}
}
