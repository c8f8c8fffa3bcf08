package com.solvivex.pornblocker.model;

import java.util.List;

/**
 * The PIN-protect keywords document, keyed by the user's uid. It is sent through Gson, so the
 * field names are the document's keys.
 */
public class CustomPinProtectConfig {
    private String userId;
    private List<String> keywords;

    public CustomPinProtectConfig() {
    }

    public CustomPinProtectConfig(String userId, List<String> keywords) {
        this.userId = userId;
        this.keywords = keywords;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
