package com.solvivex.pornblocker.database;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The local Realm copy of one incident; id is the Firestore document id, so saving the same
 * incident again replaces it. type: 1 urge, 2 relapse (see AppConstants).
 */
public class IncidentTbl extends RealmObject {
    @PrimaryKey
    private String id;
    private String name;
    private Date time;
    private int type;

    public IncidentTbl() {
    }

    public IncidentTbl(String id, String name, Date time, int type) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
