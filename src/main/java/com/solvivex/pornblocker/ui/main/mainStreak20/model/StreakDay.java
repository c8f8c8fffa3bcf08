package com.solvivex.pornblocker.ui.main.mainStreak20.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One cell of the seven-day grid: the day (its midnight) and its type (AppConstants.STREAK_TYPE_*).
 */
public class StreakDay {
    private final Date time;
    private final int type;

    public StreakDay(Date time, int type) {
        this.time = time;
        this.type = type;
    }

    public Date getTime() {
        return time;
    }

    /**
     * Short weekday label, e.g. "Mon", in the device's language.
     */
    public String getTimeStr() {
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(time);
    }

    public boolean isToday() {
        Calendar day = Calendar.getInstance();
        day.setTime(time);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public int getType() {
        return type;
    }
}
