/*
 * Names the six material categories; each matches a DiagramMaterialData field.
 */
package cn.fenvovan.light.bean.diagram;

public enum DiagramMaterialType {
    place,
    camera,
    modifier,
    tool,
    person,
    lights;
}
