/*
 * Declares an empty abstract base type with no fields or methods.
 */
package cn.fenvovan.light.widget;

public abstract class BaseCallback {
}
