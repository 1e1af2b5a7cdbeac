/*
 * Declares an abstract utility class with no members.
 */
package cn.fenvovan.light.utils;

public abstract class PlaceholderUtils {
}
