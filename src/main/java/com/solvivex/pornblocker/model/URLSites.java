/*
 * Holds a single string, defaultApplock, exposed through a getter only.
 */
package com.solvivex.pornblocker.model;

public class URLSites {
    private String defaultApplock;

    public String getDefaultApplock() {
        return defaultApplock;
    }
}
