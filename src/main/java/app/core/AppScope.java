package app.core;

import p.a.x;

import i.h.b.e.d;

public final class AppScope {
    /**
     * Created once, when the class is first loaded, and shared by everything that reads
     * AppScope.scope.
     */
    public static final x scope = d.a(d.b(null, 1));
}
