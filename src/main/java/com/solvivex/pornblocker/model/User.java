package com.solvivex.pornblocker.model;

import com.google.firebase.Timestamp;

import java.util.List;

/**
 * The user document in Firestore's users collection. userId is the Firebase auth uid (the
 * document id is generated, so lookups go by this field); stripeInfo carries the subscription
 * status that the trial gates read.
 */
public class User {
    private String userId;
    private String name;
    private String email;
    private Timestamp trialEndDate;
    private String appVersion;
    private StripeInfo stripeInfo;
    private List<Device> devices;

    public User() {
    }

    public User(String userId, String name, String email, Timestamp trialEndDate, String appVersion, StripeInfo stripeInfo, List<Device> devices) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.trialEndDate = trialEndDate;
        this.appVersion = appVersion;
        this.stripeInfo = stripeInfo;
        this.devices = devices;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Timestamp getTrialEndDate() {
        return trialEndDate;
    }

    public void setTrialEndDate(Timestamp trialEndDate) {
        this.trialEndDate = trialEndDate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public StripeInfo getStripeInfo() {
        return stripeInfo;
    }

    public void setStripeInfo(StripeInfo stripeInfo) {
        this.stripeInfo = stripeInfo;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    /**
     * Written to logs and crash reports, so it names the account and its state but no device
     * details.
     */
    @Override
    public String toString() {
        return "User{userId=" + userId
                + ", name=" + name
                + ", email=" + email
                + ", trialEndDate=" + (trialEndDate == null ? null : trialEndDate.toDate())
                + ", appVersion=" + appVersion
                + ", stripeStatus=" + (stripeInfo == null ? null : stripeInfo.getStatus())
                + ", devices=" + (devices == null ? 0 : devices.size())
                + "}";
    }
}
