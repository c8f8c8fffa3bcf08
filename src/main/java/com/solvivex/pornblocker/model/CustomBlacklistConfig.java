/*
 * Carries a user's custom blacklist settings: a block mode, lists of blocked and allowed domains,
 * the latest IP addresses and a user id. ChargingStatusBroadcastReceiver builds these objects and
 * passes them to FirebaseUtils.updateCustomBlacklist.
 */
package com.solvivex.pornblocker.model;

import java.util.List;

public class CustomBlacklistConfig {
    /**
     * Block mode values; the constructor and setter store any int they receive without checking it
     * against these three.
     */
    public final static int BLOCK_MODE_NORMAL = 0;
    public final static int BLOCK_MODE_EXTREME = 1;
    public final static int BLOCK_MODE_ULTRA = 2;

    /**
     * Boxed Integer, so an instance made with the no-argument constructor holds null here until
     * setBlockMode runs.
     */
    private Integer blockMode;
    private List<String> blockedDomains;
    private List<String> latestIpAddress;
    private String userId;
    private List<String> allowedDomains;

    public CustomBlacklistConfig() {
    }

    /**
     * Stores the given lists as they are; the callers shown pass null for both domain lists and a
     * list of IPs, which may be empty.
     */
    public CustomBlacklistConfig(int blockMode, List<String> blockedDomains, List<String> latestIpAddress, String userId, List<String> allowedDomains) {
        this.blockMode = blockMode;
        this.blockedDomains = blockedDomains;
        this.latestIpAddress = latestIpAddress;
        this.userId = userId;
        this.allowedDomains = allowedDomains;
    }

    public int getBlockMode() {
        return blockMode;
    }

    public void setBlockMode(int blockMode) {
        this.blockMode = blockMode;
    }

    public List<String> getBlockedDomains() {
        return blockedDomains;
    }

    public void setBlockedDomains(List<String> blockedDomains) {
        this.blockedDomains = blockedDomains;
    }

    public List<String> getLatestIpAddress() {
        return latestIpAddress;
    }

    public void setLatestIpAddress(List<String> latestIpAddress) {
        this.latestIpAddress = latestIpAddress;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
