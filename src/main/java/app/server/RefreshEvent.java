/*
 * Empty marker event that ReconnectClickListener posts to the default EventBus.
 */
package app.server;

public final class RefreshEvent {
}
