/*
 * Lists the three region values a user record can carry, including unknown.
 */
package cn.fenvovan.light.bean.type;

public enum HostType {
    china, world, unknown
}
