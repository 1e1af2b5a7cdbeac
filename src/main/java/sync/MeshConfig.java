package sync;

/**
 * Whether the mesh state is synced to the cloud when a mesh connection comes up.
 */
public class MeshConfig {
    /**
     * On by default; false skips the sync when connecting.
     */
    public static boolean syncOnConnect = true;
}
