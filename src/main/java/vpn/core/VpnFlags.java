/*
 * A single volatile flag, so a write on one thread is seen by reads on others.
 */
package vpn.core;

public final class VpnFlags {

    public static volatile boolean initialized = false;
}
