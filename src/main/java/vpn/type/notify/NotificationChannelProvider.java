/*
 * Contract for supplying a notification channel and its display name; createChannel accepts a null
 * context.
 */
package vpn.type.notify;

import android.app.NotificationChannel;
import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NotificationChannelProvider {

    NotificationChannel createChannel(@Nullable final Context context);

    String getChannelName(@NotNull final Context context);
}
