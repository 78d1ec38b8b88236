/*
 * Static registry that maps each VpnType to the factory that builds its VPN, and holds the
 * notification builder, channel provider, content-intent activity class and default type; each
 * starts null or empty until assigned.
 */
package vpn.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.module.vpncore.base.VPN;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import vpn.type.VpnType;
import vpn.type.notify.NotificationBuilder;
import vpn.type.notify.NotificationChannelProvider;
import vpn.type.notify.VpnFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class VpnFactoryRegistry {

    public static final VpnFactoryRegistry INSTANCE = null;

    /**
     * LinkedHashMap keeps registration order; keys match by lowercased name, so "ABC" and "abc"
     * hit the same entry.
     */
    public static final Map<VpnType, VpnFactory<? extends VPN>> factories =
            new LinkedHashMap<>();

    public static NotificationBuilder notificationBuilder;
    public static NotificationChannelProvider channelProvider;
    public static Class<?> activityClass;
    public static VpnType defaultType;

    public static VPN create(@NotNull final VpnType type) {
        Objects.requireNonNull(type, "type");
        VpnFactory<? extends VPN> f = factories.get(type);
        // An unregistered type is an error, never a null return.
        if(f == null) {
            throw new NoSuchElementException("can`t find VpnFactory, type=" + type);
        }
        VPN vpn = f.create();
        Objects.requireNonNull(vpn, "factory.create()");
        return vpn;
    }

    public static PendingIntent createContentIntent(Context context) {
        Objects.requireNonNull(context, "context");
        if(activityClass == null) return null;
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeat calls update one shared
        // PendingIntent; FLAG_IMMUTABLE meets Android 12's rule that mutability be stated.
        return PendingIntent.getActivity(context, 0, new Intent(context, activityClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
