/*
 * Wraps a lazily created Calendar that starts at the current time or at a given time. It offers
 * chainable day and time-of-day edits and pattern formatting.
 */
package com.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式转换类
 */
public class DateHelper
{


    public DateHelper()
    {
        // These constants are instance fields set in each constructor: 0x36ee80 is 3,600,000 and
        // 0x5265c00 is 86,400,000 milliseconds.
        SECOND_MILLIS = 1000L;
        MINUTE_MILLIS = 60000L;
        HOUR_MILLIS = 0x36ee80L;
        DAY_MILLIS = 0x5265c00L;
        getCalendar();
    }

    public DateHelper(long time)
    {
        SECOND_MILLIS = 1000L;
        MINUTE_MILLIS = 60000L;
        HOUR_MILLIS = 0x36ee80L;
        DAY_MILLIS = 0x5265c00L;
        getCalendar().setTimeInMillis(time);
    }

    public DateHelper(Date d)
    {
        SECOND_MILLIS = 1000L;
        MINUTE_MILLIS = 60000L;
        HOUR_MILLIS = 0x36ee80L;
        DAY_MILLIS = 0x5265c00L;
        getCalendar().setTime(d);
    }

    public DateHelper addDays(int days)
    {
        getCalendar().add(5, days);
        return this;
    }

    public DateHelper setTimeOfDay(int hour, int minute, int second)
    {
        // Makes sure calendar is non-null before the direct field accesses below. A negative
        // argument leaves that part of the time unchanged.
        getCalendar();
        if(hour >= 0)
            calendar.set(11, hour);
        if(minute >= 0)
            calendar.set(12, minute);
        if(second >= 0)
            calendar.set(13, second);
        return this;
    }

    public String format(String format)
    {
        // A null format selects the default pattern, and a new SimpleDateFormat is built on each
        // call.
        if(format == null)
            format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(getCalendar().getTime());
    }

    /**
     * Creates the Calendar on first use, set to the current time.
     */
    public Calendar getCalendar()
    {
        if(calendar == null)
            calendar = Calendar.getInstance();
        return calendar;
    }

    public long getTimeMillis()
    {
        return getCalendar().getTimeInMillis();
    }

    private Calendar calendar;
    public final long SECOND_MILLIS;
    public final long MINUTE_MILLIS;
    public final long HOUR_MILLIS;
    public final long DAY_MILLIS;
}
