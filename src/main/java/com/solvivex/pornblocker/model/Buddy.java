package com.solvivex.pornblocker.model;

/**
 * The accountability buddy document: buddy is the buddy's e-mail, in lower case.
 */
public class Buddy {
    private String userId;
    private String buddy;

    public Buddy() {
    }

    public Buddy(String userId, String buddy) {
        this.userId = userId;
        this.buddy = buddy;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBuddy() {
        return buddy;
    }

    public void setBuddy(String buddy) {
        this.buddy = buddy;
    }
}
