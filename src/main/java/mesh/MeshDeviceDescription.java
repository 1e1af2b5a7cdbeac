package mesh;

/**
 * A scanned mesh device as a device list item can be built from.
 */
public class MeshDeviceDescription {
}
