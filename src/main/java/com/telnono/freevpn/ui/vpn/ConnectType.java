/*
 * Lists the four connection types the main screen can highlight.
 */
package com.telnono.freevpn.ui.vpn;

public enum ConnectType {
    AUTO, IKEV2,OPEN_UDP,OPEN_TCP;

    ConnectType() {
    }
}
