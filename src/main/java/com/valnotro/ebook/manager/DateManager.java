/*
 * Turns a past time in milliseconds into a short relative Chinese label, or a plain date once it
 * is a week or more old.
 */
package com.valnotro.ebook.manager;

import com.valnotro.ebook.utils.TimeUtils;

import java.util.Calendar;

/**
 * 时间
 */

public class DateManager {
    /**
     * Each unit is truncated. For example, 50 hours gives 2天前, 7.9 days gives 7天前, and 8 days
     * gives the yyyy-MM-dd date. A future time makes the difference negative and falls through to
     * 刚刚.
     */
    public static String longToString(long returnTime) {
        Calendar currentCalendar = Calendar.getInstance();
        long difValue = currentCalendar.getTimeInMillis() - returnTime;
        if (difValue / (1000 * 60 * 60 * 24) > 0) {
            if (difValue / (1000 * 60 * 60 * 24) < 8) {
                return difValue / (1000 * 60 * 60 * 24) + "天前";
            } else {
                return TimeUtils.getString(returnTime, "yyyy-MM-dd");
            }
        } else if (difValue / (1000 * 60 * 60) > 0) {
            return difValue / (1000 * 60 * 60) + "小时前";
        } else if ((difValue / (1000 * 60)) > 0) {
            return difValue / (1000 * 60) + "分钟前";
        } else {
            return "刚刚";
        }
    }
}
