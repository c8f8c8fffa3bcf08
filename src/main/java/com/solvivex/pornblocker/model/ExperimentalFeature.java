/*
 * Holds one record of an experimental-feature use: which user turned it on, when, and which
 * feature. The empty constructor and the getter and setter pairs let an object mapper create it
 * and fill it by field name. The three-argument constructor sets every field at once.
 */
package com.solvivex.pornblocker.model;

import com.google.firebase.Timestamp;

/**
 * A record that the user turned on an experimental feature, one document per use.
 */
public class ExperimentalFeature {
    private String userId;
    /**
     * A Firebase Timestamp, so it carries seconds and nanoseconds, not a java.util.Date.
     */
    private Timestamp time;
    private String featureName;

    public ExperimentalFeature() {
    }

    public ExperimentalFeature(String userId, Timestamp time, String featureName) {
        this.userId = userId;
        this.time = time;
        this.featureName = featureName;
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

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }
}
