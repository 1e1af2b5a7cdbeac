package cn.fenvovan.light.bean;

/**
 * A light reported as in use: its module id, model and firmware version code.
 */
public class SoldLight {
    private String moduleId;
    private String type;
    private int version;

    /**
     * Values are fixed here; the class has no setters or getters.
     */
    public SoldLight(String moduleId, String type, int version) {
        this.moduleId = moduleId;
        this.type = type;
        this.version = version;
    }
}
