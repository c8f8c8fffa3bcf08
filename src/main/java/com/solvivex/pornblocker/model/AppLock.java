package com.solvivex.pornblocker.model;

import java.util.HashMap;
import java.util.List;

/**
 * The app lock document, keyed by the user's uid: lockedApps is the blacklist and unlockedApps the
 * whitelist (package names). Each screen sends only its own list.
 */
public class AppLock {
    private List<String> lockedApps;
    private List<String> unlockedApps;
    private String userId;

    public AppLock() {
    }

    public AppLock(List<String> lockedApps, List<String> unlockedApps) {
        this.lockedApps = lockedApps;
        this.unlockedApps = unlockedApps;
    }

    public List<String> getLockedApps() {
        return lockedApps;
    }

    public void setLockedApps(List<String> lockedApps) {
        this.lockedApps = lockedApps;
    }

    public List<String> getUnlockedApps() {
        return unlockedApps;
    }

    public void setUnlockedApps(List<String> unlockedApps) {
        this.unlockedApps = unlockedApps;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The map is written with merge, so a list left null here is left out and the stored one is
     * kept rather than cleared.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        if (userId != null) {
            map.put("userId", userId);
        }
        if (lockedApps != null) {
            map.put("lockedApps", lockedApps);
        }
        if (unlockedApps != null) {
            map.put("unlockedApps", unlockedApps);
        }
        return map;
    }
}
