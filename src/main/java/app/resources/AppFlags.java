/*
 * Process-wide switches kept as plain mutable static fields, read and written without
 * synchronisation.
 */
package app.resources;

public abstract class AppFlags {
    /**
     * Read by AppConfig to choose development or release hosts and which key getPublicKey returns.
     */
    public static boolean useDevEndpoints = true;
    public static boolean showDebugInfo = false;
    public static boolean enableLogging = false;
    public static boolean autoConnect = true;
    public static boolean debug = false;
    public static boolean TEST_VERSION = false;
    public static boolean useAppStore = false;
    public static boolean useMeshControl = true;
    public static boolean interceptTouch = false;
    public static boolean showProxyBadge = false;
    public static boolean showProxyState = false;
    public static boolean meshSynced = false;
    public static boolean needMeshSync = false;
    public static boolean forceQuit = false;
}
