/*
 * A coroutine exception handler that keeps a WallpaperActivity and resets that activity's views
 * when a coroutine fails. The coroutine machinery calls handleException with the uncaught
 * throwable. The handler logs it, shows a toast, and restores the idle state of the screen through
 * the activity's binding.
 */
package app.core.lib.util.coroutine;

import android.view.View;
import android.widget.Toast;

import com.telnono.freevpn.R;
import com.telnono.freevpn.ui.wallpaper.WallpaperActivity;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import timber.log.Timber;

/**
 * Handles a failed wallpaper set like a failed result: logs it, shows the failure toast and brings
 * the buttons back so the user can try again.
 */
public final class ActivityExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final WallpaperActivity activity;

    /**
     * kotlinx.coroutines finds exception handlers under CoroutineExceptionHandler.Key. So that is
     * the key the caller must pass for this element to act as the handler.
     */
    public ActivityExceptionHandler(CoroutineContext.Key<?> key, WallpaperActivity activity) {
        super(key);
        this.activity = activity;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        Timber.e(exception);
        Toast.makeText(activity, activity.getString(R.string.set_wallpaper_fail), Toast.LENGTH_SHORT).show();
        // Undoes the loading state: the button row returns, and the progress bar goes invisible
        // while keeping its space in the layout.
        activity.getBinding().bottomLayout.setVisibility(View.VISIBLE);
        activity.getBinding().loadingView.setVisibility(View.INVISIBLE);
    }
}
