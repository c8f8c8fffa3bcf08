/*
 * Pairs a primary and a secondary DNS address as strings, both empty by default, and bases
 * equality on its string form.
 */
package com.solvivex.pornblocker.model;

public class DnsServer {
    private String primaryDns = "";
    private String secondaryDns = "";

    public DnsServer() {
    }

    public DnsServer(String primaryDns, String secondaryDns) {
        this.primaryDns = primaryDns;
        this.secondaryDns = secondaryDns;
    }

    public String getPrimaryDns() {
        return primaryDns;
    }

    public void setPrimaryDns(String primaryDns) {
        this.primaryDns = primaryDns;
    }

    public String getSecondaryDns() {
        return secondaryDns;
    }

    public void setSecondaryDns(String secondaryDns) {
        this.secondaryDns = secondaryDns;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the " primary|secondary" texts, so DnsServer("a","b") equals any other
        // DnsServer("a","b").
        if (obj instanceof DnsServer) {
            return this.toString().equals(((DnsServer) obj).toString());
        }
        return false;
    }

    @Override
    public String toString() {
        // The leading space and the "|" separator are part of the text that equals compares.
        return " " + primaryDns + "|" + secondaryDns;
    }
}
