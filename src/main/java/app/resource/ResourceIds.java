/*
 * Holds one fixed integer, labelResId, on a class that cannot be instantiated directly.
 */
package app.resource;

public abstract class ResourceIds {
    public static final int labelResId = 2131886133;
}
