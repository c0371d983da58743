package com.talvotro.welove.views.wheelview;

import com.talvotro.welove.lunar.LunarCalendar;

/**
 * Lists twelve month names, or thirteen when the year has a leap month; the leap month repeats the
 * name of the month before it.
 */
public class ChineseMonthWheelAdapter implements WheelAdapter{
	
	private final static String[] chineseMonths = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
	
	private int leapMonth;
	
	/** the year in the chinese calendar whose leap month, if any, is looked up **/
	public ChineseMonthWheelAdapter(int year){
		leapMonth = LunarCalendar.getLeapMonth(year);
	}
	
	public int getMonth(int i){
		if(leapMonth <= 0 || i < leapMonth){
			return i + 1;
		}
		
		//at or after the leap month the indices shift by one
		return i;
	}
	
	public boolean isLeapMonth(int i){
		return leapMonth > 0 && i == leapMonth;
	}
	
	@Override
	public int getItemsCount() {		
		return leapMonth > 0 ? 13 : 12;
	}

	@Override
	public String getItem(int index) {
		if(index >= 0 && index < getItemsCount()){
			// With leap month 4, index 4 maps to month 4 again and gets the leap prefix, while
			// index 5 maps to month 5.
			String month = chineseMonths[getMonth(index)-1];
			return isLeapMonth(index) ? "闰" + month : month;
		}
		return null;
	}

	@Override
	public int getMaximumLength() {	
		// A leap name carries one extra leading character, so the longest item grows from two
		// characters to three.
		return leapMonth > 0 ? 3 : 2;
	}

}
