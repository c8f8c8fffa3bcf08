/*
 * Pairs a user's uid with a PIN string. The empty constructor and the accessors let an object
 * mapper read and write it by field name.
 */
package com.solvivex.pornblocker.model;

/**
 * The PIN document, keyed by the user's uid.
 */
public class Pin {
    private String userId;
    private String pin;

    public Pin() {
    }

    public Pin(String userId, String pin) {
        this.userId = userId;
        this.pin = pin;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
