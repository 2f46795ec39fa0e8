/*
 * Classifies a date against midnight at the start of a reference day and returns 0, -1 or 1
 * depending on where it falls.
 */
package com.yr.gamesdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateCompareUtil {
    /**
     * 以after当天零点为基准比较日期
     * @param before 被比较的日期
     * @param after 基准日期，为null时取当前时间
     * @return before在基准零点前一天之内返回0，before不早于基准零点返回-1，更早返回1
     * @throws ParseException 日期解析失败
     */
    public static int compareDays(Date before, Date after) throws ParseException{
        if(after == null){
            after = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayString = sdf.format(after);
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, leaving local midnight
        // of after's day. For example, before at 23:00 on the previous day is one hour earlier and
        // returns 0; before at exactly that midnight gives a difference of 0 and returns -1.
        Date afterDate = sdf.parse(todayString);
        if((afterDate.getTime()-before.getTime()) > 0 && (afterDate.getTime()-before.getTime()) <= 24 * 60 * 60 * 1000){
            return 0;
        }else if((afterDate.getTime()-before.getTime()) <= 0){
            return -1;
        }else{
            return 1;
        }
    }
}
