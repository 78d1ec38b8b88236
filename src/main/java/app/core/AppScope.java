package app.core;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class AppScope {
    /**
     * Created once, when the class is first loaded, and shared by everything that reads
     * AppScope.scope. It runs on the main thread (SupervisorJob + Dispatchers.Main), so its
     * coroutines may set LiveData values.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.MainScope();
}
