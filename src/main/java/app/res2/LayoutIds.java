/*
 * Holds a single integer layout resource id constant.
 */
package app.res2;

public abstract class LayoutIds {
	public static final int layoutRes = 2130969625;
}
