/*
 * Holds a public IPv4 and IPv6 address and uses its Gson JSON form as its string value.
 * ConnectionStateMonitor stores that string in preferences and compares it to detect an address
 * change.
 */
package com.solvivex.pornblocker.model;

import com.google.gson.Gson;

public class MyIP {
    private String Ipv4;
    private String Ipv6;

    public MyIP() {
    }

    public MyIP(String ipv4, String ipv6) {
        Ipv4 = ipv4;
        Ipv6 = ipv6;
    }

    public String getIpv4() {
        return Ipv4;
    }

    public void setIpv4(String ipv4) {
        Ipv4 = ipv4;
    }

    public String getIpv6() {
        return Ipv6;
    }

    public void setIpv6(String ipv6) {
        Ipv6 = ipv6;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so an instance with only Ipv4 set serialises to
        // JSON with just the Ipv4 key.
        return new Gson().toJson(this);
    }

    public static MyIP toObject(String json) {
        return new Gson().fromJson(json, MyIP.class);
    }
}
