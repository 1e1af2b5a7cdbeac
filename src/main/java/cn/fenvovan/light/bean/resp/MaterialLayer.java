package cn.fenvovan.light.bean.resp;

/**
 * A picture placed on a light map. The app only passes it on between the map it loaded and the
 * map it saves, so it keeps the fields without accessors.
 */
public class MaterialLayer {
    /**
     * Same placement fields as LightLayer, but the picture is named by a file id.
     */
    private int fileId;
    private float x;
    private float y;
    private float width;
    private float height;
    private float scale;
    private int degrees;
}
