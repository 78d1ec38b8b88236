package app.ui.vpn.callback;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

import timber.log.Timber;

/**
 * Exception handler registered under the context key given to the constructor; it receives
 * failures from the status upload started on a successful connection and from the start-up tasks.
 */
public final class CoroutineErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        Timber.e(exception);
    }

    public CoroutineErrorHandler(CoroutineContext.Key<?> key) {
        super(key);
    }

}
