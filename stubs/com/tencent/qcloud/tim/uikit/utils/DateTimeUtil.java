/*
 * Stand-in for TUIKit DateTimeUtil (TUIKit fork, never published): list-style time text: today "HH:mm",
 * yesterday "昨天 HH:mm", this year "M/d", older "yyyy/M/d".
 */
package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    private DateTimeUtil() {
    }

    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return "";
        }
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long today = start.getTimeInMillis();
        long yesterday = today - 24L * 3600 * 1000;
        start.set(Calendar.DAY_OF_YEAR, 1);
        long thisYear = start.getTimeInMillis();
        long t = date.getTime();
        if (t >= today) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (t >= yesterday) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (t >= thisYear) {
            return new SimpleDateFormat("M/d", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy/M/d", Locale.CHINA).format(date);
    }
}
