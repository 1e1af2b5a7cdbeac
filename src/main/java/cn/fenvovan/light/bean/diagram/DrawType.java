/*
 * The four kinds a DrawObject or DiagramMaterial can take.
 */
package cn.fenvovan.light.bean.diagram;

public enum DrawType {
    wall, text, light, image
}
