package com.solvivex.pornblocker.model;

import com.google.firebase.Timestamp;

import java.util.List;

/**
 * The legacy streak document, keyed by the user's uid. streakReset holds every reset time in no
 * particular order.
 */
public class Streak {
    private String userId;
    private List<Timestamp> streakReset;

    public Streak() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Timestamp> getStreakReset() {
        return streakReset;
    }

    public void setStreakReset(List<Timestamp> streakReset) {
        this.streakReset = streakReset;
    }
}
