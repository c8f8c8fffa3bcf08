package com.solvivex.pornblocker.model;

import com.google.firebase.Timestamp;

/**
 * A record that protection was removed (uninstall, admin loss or VPN off) on a device, for the
 * buddy to be told.
 */
public class Uninstall {
    private Device device;
    private String timeZone;
    private String userId;
    private Timestamp time;

    public Uninstall() {
    }

    public Uninstall(Device device, String timeZone, String userId, Timestamp time) {
        this.device = device;
        this.timeZone = timeZone;
        this.userId = userId;
        this.time = time;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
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
}
