package com.solvivex.pornblocker.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * The user's own resolver records, kept as JSON in the CUSTOM_DNS_RECORDS preference:
 * dnsOverHttps lists DoH base addresses, and normal, extreme and ultra give the resolver pair of
 * each block mode (CustomBlacklistConfig.BLOCK_MODE_*). Any of them may be missing.
 */
public class CustomDns {
    private List<String> dnsOverHttps;
    private DnsServer normal;
    private DnsServer extreme;
    private DnsServer ultra;

    public CustomDns() {
    }

    /**
     * Returns null for null, empty or malformed JSON, so callers fall back to the defaults.
     */
    public static CustomDns toObject(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CustomDns.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public List<String> getDnsOverHttps() {
        return dnsOverHttps;
    }

    public void setDnsOverHttps(List<String> dnsOverHttps) {
        this.dnsOverHttps = dnsOverHttps;
    }

    public DnsServer getNormal() {
        return normal;
    }

    public void setNormal(DnsServer normal) {
        this.normal = normal;
    }

    public DnsServer getExtreme() {
        return extreme;
    }

    public void setExtreme(DnsServer extreme) {
        this.extreme = extreme;
    }

    public DnsServer getUltra() {
        return ultra;
    }

    public void setUltra(DnsServer ultra) {
        this.ultra = ultra;
    }

    /**
     * The resolver pair for a CustomBlacklistConfig.BLOCK_MODE_* value, or null when none is set.
     */
    public DnsServer getDnsServer(int blockMode) {
        switch (blockMode) {
            case CustomBlacklistConfig.BLOCK_MODE_EXTREME:
                return extreme;
            case CustomBlacklistConfig.BLOCK_MODE_ULTRA:
                return ultra;
            default:
                return normal;
        }
    }
}
