/*
 * Mutable snapshot that holds a list of BTDeviceConn entries, one separately held current entry,
 * and three int counters. The class does no arithmetic itself: failures, successes and total hold
 * only what callers set, and nothing ties them to the size of the list or to each other. The list
 * setter stores the reference it is given, so later changes to that list show up here.
 */
package cn.fenvovan.light.bean.remote;

import java.util.List;

public class RemoteBTDeviceConnProgress {
    List<BTDeviceConn> allDeviceStatus;

    BTDeviceConn currentDeviceStatus;

    int failures;

    int successes;

    int total;

    public List<BTDeviceConn> getAllDeviceStatus() {
        return allDeviceStatus;
    }

    public BTDeviceConn getCurrentDeviceStatus() {
        return currentDeviceStatus;
    }

    public int getFailures() {
        return failures;
    }

    public int getSuccesses() {
        return successes;
    }

    public int getTotal() {
        return total;
    }

    public void setAllDeviceStatus(List<BTDeviceConn> allDeviceStatus) {
        this.allDeviceStatus = allDeviceStatus;
    }

    public void setCurrentDeviceStatus(BTDeviceConn currentDeviceStatus) {
        this.currentDeviceStatus = currentDeviceStatus;
    }

    public void setFailures(int failures) {
        this.failures = failures;
    }

    public void setSuccesses(int successes) {
        this.successes = successes;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
