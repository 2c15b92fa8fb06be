/*
 * Offers static date arithmetic for the stay calendar, used by its hint to count nights.
 */
package com.lorralia.meizhu.calendar;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers of the stay calendar.
 */
public class CommonTools {

    /**
     * Nights between two dates at midnight, e.g. 2020-01-01 to 2020-01-03 gives 2.
     */
    public static long getDayCount(Date start, Date end) {
        // Rounding rather than truncating absorbs a daylight-saving hour; for example, 47 hours is
        // 1.96 days and still counts as 2 nights.
        return Math.round((end.getTime() - start.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }
}
