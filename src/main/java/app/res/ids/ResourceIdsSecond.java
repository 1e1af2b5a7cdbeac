/*
 * Holds one integer resource identifier as a constant set by a static initializer.
 */
package app.res.ids;

public abstract class ResourceIdsSecond {

	public static final int resourceId;

	static {
		resourceId = 2131165279;
	}
}
