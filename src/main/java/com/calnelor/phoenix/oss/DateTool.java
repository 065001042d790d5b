/*
 * Stateless date helpers that format the current day and reduce a date comparison to a fixed sign.
 */
package com.calnelor.phoenix.oss;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTool {

    /**
     * 今天的日期，格式：年-月-日
     */
    public static String today() {
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
        // the JVM default time zone decides the day.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 比较两个时间：之前返回-1，相等返回0，之后返回1
     */
    public static int dateCompare(Date date1, Date date2) {
        // signum maps compareTo's result onto exactly -1, 0 or 1; a null in either argument throws
        // NullPointerException.
        return Integer.signum(date1.compareTo(date2));
    }
}
