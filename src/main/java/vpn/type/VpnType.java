package vpn.type;

import java.util.Locale;

import o.j.b.g;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class VpnType {

    public final String name;

    public VpnType(@NotNull final String name) {
        g.e(name, "name");
        // Locale.ROOT keeps the lowering the same on every device locale. For example, "OpenVPN"
        // and "openvpn" become the same type.
        String lowercaseName = name.toLowerCase(Locale.ROOT);
        g.d(lowercaseName, "(this as java.lang.Strin\u2026.toLowerCase(Locale.ROOT)");
        this.name = lowercaseName;
    }

    /**
     * Equality and hash use only the lower-cased name.
     */
    @Override public boolean equals(final Object obj) {
        return obj instanceof VpnType && g.a(this.name, ((VpnType) obj).name);
    }

    @Override public int hashCode() {
        return this.name.hashCode();
    }

    @NonNls @Override @NotNull public String toString() { return this.name; }
}
