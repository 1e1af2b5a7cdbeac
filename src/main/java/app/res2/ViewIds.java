/*
 * Holds a single integer view resource id constant.
 */
package app.res2;

public abstract class ViewIds {
	public static final int viewRes = 2131296827;
}
