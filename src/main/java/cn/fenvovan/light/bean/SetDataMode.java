/*
 * Four data-setting modes; DEFAULT is declared first, so its ordinal is zero.
 */
package cn.fenvovan.light.bean;

public enum SetDataMode {
  DEFAULT,
    JUST_INTENSITY,
    JUST_SHOW_DATA,
    JUST_SHOW_VIEW;
}
