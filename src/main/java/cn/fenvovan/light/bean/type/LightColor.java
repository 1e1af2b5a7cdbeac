/*
 * Names the three kinds of light colour output a device can have.
 */
package cn.fenvovan.light.bean.type;

public enum LightColor {
    /**
     * 单色温
     */
    white,
    /**
     * 双色温
     */
    double_cct,
    /**
     * 多彩灯
     */
    colorful,
}
