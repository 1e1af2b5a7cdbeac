package app.resources;

/**
 * useDevEndpoints switches every AppConfig host and the public key to the dev set.
 */
public abstract class AppFlags {
    public static boolean useDevEndpoints = true;
    public static boolean showDebugInfo = false;
    public static boolean enableLogging = false;
    public static boolean autoConnect = true;
}
