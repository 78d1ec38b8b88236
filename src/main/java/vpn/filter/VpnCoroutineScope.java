package vpn.filter;

import i.h.b.e.d;

import o.h.e;

import org.jetbrains.annotations.NotNull;

import p.a.p_2;
import p.a.x;

@SuppressWarnings("unused")
public final class VpnCoroutineScope implements x {

    public static final VpnCoroutineScope instance = new VpnCoroutineScope();
    /**
     * One shared context, created once. i() always returns this same object.
     */
    public static final p_2 context = d.b(null, 1);

    @NotNull @Override public e i() { return context; }
}
