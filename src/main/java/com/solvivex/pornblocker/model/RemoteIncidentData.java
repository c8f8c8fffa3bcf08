package com.solvivex.pornblocker.model;

import java.util.Date;

/**
 * An urge or relapse logged by the user, stored in incidents/{userId}/incidents; App copies each
 * one into Realm as an IncidentTbl. type is 1 for an urge and 2 for a relapse.
 */
public class RemoteIncidentData {
    private int type;
    private String userId;
    private String name;
    private Date time;

    public RemoteIncidentData() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
