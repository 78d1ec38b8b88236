/*
 * Identifier for a kind of VPN, stored in lower case under the root locale so matching ignores
 * case and device locale; equals, hashCode and toString all use that name, so it works as a map
 * key.
 */
package vpn.type;

import java.util.Locale;

import java.util.Objects;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class VpnType {

    public final String name;

    public VpnType(@NotNull final String name) {
        Objects.requireNonNull(name, "name");
        this.name = name.toLowerCase(Locale.ROOT);
    }

    @Override public boolean equals(final Object obj) {
        return obj instanceof VpnType && Objects.equals(this.name, ((VpnType) obj).name);
    }

    @Override public int hashCode() {
        return this.name.hashCode();
    }

    @NonNls @Override @NotNull public String toString() { return this.name; }
}
