/*
 * Immutable snapshot made by getState: the AppUtils preparation result and whether OldVpnService
 * has a live tunnel.
 */
package com.solvivex.pornblocker.service.normal;

public final class VpnState {
    public final boolean activationRequested;
    public final boolean on;

    public VpnState(boolean activationRequested, boolean on) {
        this.activationRequested = activationRequested;
        this.on = on;
    }
}
