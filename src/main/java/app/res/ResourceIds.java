/*
 * Three fixed integer identifiers; as compile-time constants they are inlined into any code that
 * uses them.
 */
package app.res;

public abstract class ResourceIds {
    public static final int firstId = 2131296743;
    public static final int secondId = 2131297247;
    public static final int thirdId = 2131297492;
}
