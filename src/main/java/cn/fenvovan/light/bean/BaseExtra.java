package cn.fenvovan.light.bean;

/**
 * Extra data kept with a keyframe; type tells which kind it is.
 */
public class BaseExtra {
    /**
     * type starts as null; nothing here checks its value.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
