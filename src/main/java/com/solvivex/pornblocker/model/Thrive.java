/*
 * Holds one Thrive session: the user, the start time, the habit, the length in minutes, the time
 * zone it was logged in, and whether the countdown finished. The empty constructor and the getter
 * and setter pairs let an object mapper build and read it. The six-argument constructor sets every
 * field in declaration order.
 */
package com.solvivex.pornblocker.model;

import com.google.firebase.Timestamp;

/**
 * One Thrive session: a habit done for duration minutes from time; completed turns true when the
 * countdown ends.
 */
public class Thrive {
    private String userId;
    private Timestamp time;
    private String habitName;
    /**
     * In minutes, counted from time. It stays 0 if the object is built empty and never set.
     */
    private int duration;
    /**
     * Kept as a string beside the Timestamp, which holds an instant and no zone of its own.
     */
    private String timeZone;
    /**
     * Starts false on an object from the empty constructor.
     */
    private boolean completed;

    public Thrive() {
    }

    public Thrive(String userId, Timestamp time, String habitName, int duration, String timeZone, boolean completed) {
        this.userId = userId;
        this.time = time;
        this.habitName = habitName;
        this.duration = duration;
        this.timeZone = timeZone;
        this.completed = completed;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Timestamp getTime() {
        return time;
    }

    public void setTime(Timestamp time) {
        this.time = time;
    }

    public String getHabitName() {
        return habitName;
    }

    public void setHabitName(String habitName) {
        this.habitName = habitName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The is prefix gives this boolean the bean property name completed.
     */
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
