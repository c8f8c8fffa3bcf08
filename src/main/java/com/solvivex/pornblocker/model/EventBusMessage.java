/*
 * Wraps a message code and a list of payload values to post on an event bus. The static strings
 * are the known codes, each equal to its own name; for example, AdminReciver posts
 * REQUEST_PIN_PROTECT_OFF with a single true payload.
 */
package com.solvivex.pornblocker.model;

import java.util.Arrays;
import java.util.List;

public class EventBusMessage {
    public final static String REQUEST_PIN_PROTECT_OFF = "REQUEST_PIN_PROTECT_OFF";
    public final static String RELOAD_SYSTEM_APP = "RELOAD_SYSTEM_APP";
    public final static String SWITCH_SERVICE = "SWITCH_SERVICE";
    public final static String DNS_SERVICE_STATE = "DNS_SERVICE_STATE";
    public final static String SHOW_PANIC_DIALOG = "SHOW_PANIC_DIALOG";
    public final static String SHOW_THRIVE_DIALOG = "SHOW_THRIVE_DIALOG";
    public final static String OPEN_DRAWER_GUIDE_SETTINGS = "OPEN_DRAWER_GUIDE_SETTINGS";


    private String messageCode;
    private List<Object> objectVal;

    /**
     * Arrays.asList wraps the varargs array in a fixed-size list, so the list that getObjectVal
     * returns rejects add and remove. With no extra arguments the list is empty.
     */
    public EventBusMessage(String messageCode, Object... objectVal) {
        this.messageCode = messageCode;
        this.objectVal = Arrays.asList(objectVal);
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setObjectVal(Object... objectVal) {
        this.objectVal = Arrays.asList(objectVal);
    }

    public List<Object> getObjectVal() {
        return objectVal;
    }
}
