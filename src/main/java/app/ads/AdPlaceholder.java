/*
 * Empty class with no members; BinderConnection's constructor takes one.
 */
package app.ads;

public class AdPlaceholder {
}
