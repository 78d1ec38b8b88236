/*
 * Holds two fixed integer arrays of attribute identifiers, shared as public static constants.
 */
package app.core;

public final class ThemeAttrs {
    public static final int[] styleAttrs = {16842948, 2130903366, 2130903367, 2130903368};
    public static final int[] colorAttrs = {2130903790, 2130903853, 2130903854, 2130903855, 2130903856, 2130903857};
}
