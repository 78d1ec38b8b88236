/*
 * Mutable settings for one connection endpoint, with the connection enabled and a 15-second
 * timeout unless a constructor or caller sets otherwise.
 */
package vpn.connect;

public class ConnectConfig {

    public String name;
    public String address;
    public String protocol;
    public boolean enabled = true;
    public int timeoutSeconds = 15;

    /**
     * This form leaves timeoutSeconds at its default of 15.
     */
    public ConnectConfig(String name, String address, String protocol, boolean enabled) {
        this.name = name;
        this.address = address;
        this.protocol = protocol;
        this.enabled = enabled;
    }

    public ConnectConfig() {
    }

    public ConnectConfig(String name, String address, String protocol, boolean enabled,
                         int timeoutSeconds) {
        this.name = name;
        this.address = address;
        this.protocol = protocol;
        this.enabled = enabled;
        this.timeoutSeconds = timeoutSeconds;
    }
}
