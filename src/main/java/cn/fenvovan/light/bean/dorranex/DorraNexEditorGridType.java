/*
 * Declares three lowercase constants whose name() strings are light, parts and selected.
 */
package cn.fenvovan.light.bean.dorranex;

/**
 * 灯效编辑界面中列表的item种类
 */

public enum DorraNexEditorGridType {
    light,

    parts,

    /**已经被选中的*/
    selected;
}
