/*
 * Process-wide coroutine scope whose context is a SupervisorJob with no parent, so a failing child
 * coroutine cancels neither its siblings nor the scope; cancelling that job stops every coroutine
 * launched here.
 */
package vpn.filter;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.SupervisorKt;

@SuppressWarnings("unused")
public final class VpnCoroutineScope implements CoroutineScope {

    public static final VpnCoroutineScope instance = new VpnCoroutineScope();
    /**
     * One shared context, created once. getCoroutineContext() always returns this same object.
     */
    public static final CompletableJob context = SupervisorKt.SupervisorJob(null);

    @NotNull @Override public CoroutineContext getCoroutineContext() { return context; }
}
