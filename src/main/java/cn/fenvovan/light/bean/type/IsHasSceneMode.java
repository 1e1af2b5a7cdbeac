/*
 * Two-valued yes or no flag, kept as an enum rather than a boolean.
 */
package cn.fenvovan.light.bean.type;

public enum IsHasSceneMode {
    yes, no
}
