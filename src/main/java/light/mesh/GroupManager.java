package light.mesh;

import app.mesh.MeshManager;

/**
 * Works on the group and node chosen in the mesh holder.
 */
public class GroupManager {
    private final MeshManager holder;

    public GroupManager(MeshManager holder) {
        this.holder = holder;
    }

    /**
     * Forgets the chosen group and node.
     */
    public void reset() {
        // A manager built without a holder makes reset a no-op instead of throwing.
        if (holder != null) {
            holder.setGroup(null);
            holder.setNode(null);
        }
    }
}
