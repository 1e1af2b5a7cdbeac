/*
 * Holds one integer resource id as a static constant.
 */
package app.constants;

public abstract class ResourceIds {

    public static final int resourceId =

            2131297486;
}
