package cn.fenvovan.light.bean.resp;

/**
 * Device description sent with every request in the i-platform header.
 */
public class Platform {
    private String device;

    /**
     * Setter only: the app fills it in and never reads it back here.
     */
    public void setDevice(String device) {
        this.device = device;
    }
}
