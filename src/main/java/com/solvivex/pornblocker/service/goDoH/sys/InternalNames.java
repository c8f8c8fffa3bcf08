package com.solvivex.pornblocker.service.goDoH.sys;

/**
 * Names used inside the app only. Each is sent by its name(), so receivers match it with
 * {@code InternalNames.X.name()}.
 */
public enum InternalNames {
    /** Local broadcast sent at each change of the DoH VPN's state (VpnController.getState). */
    DNS_STATUS
}
