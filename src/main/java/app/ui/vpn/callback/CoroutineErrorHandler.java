package app.ui.vpn.callback;

import kotlinx.coroutines.CoroutineExceptionHandler;

import o.h.a;
import o.h.e;

/**
 * Exception handler registered under the context key given to the constructor; it receives
 * failures from the status upload started on a successful connection.
 */
public final class CoroutineErrorHandler extends a implements CoroutineExceptionHandler {

    @Override
    public void handleException(e context, Throwable exception) {
        u.a.a.d.b(exception);
    }

    public CoroutineErrorHandler(e.b key) {
        super(key);
    }

}
