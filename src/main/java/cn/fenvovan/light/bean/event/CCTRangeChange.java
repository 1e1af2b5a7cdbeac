/*
 * Reports a colour-temperature range as a minimum and a maximum int. Two flags go with it: whether
 * the range can be expanded and whether it is expanded now.
 */
package cn.fenvovan.light.bean.event;

public class CCTRangeChange {

    private int minCCT;
    private int maxCCT;
    private boolean hasCCTExpand;
    private boolean isCCTExpanded;

    /**
     * The bounds are stored as given. Nothing here checks that minCCT is at most maxCCT, or that
     * isCCTExpanded is true only when hasCCTExpand is.
     */
    public CCTRangeChange(int minCCT, int maxCCT, boolean hasCCTExpand, boolean isCCTExpanded) {
        this.minCCT = minCCT;
        this.maxCCT = maxCCT;
        this.hasCCTExpand = hasCCTExpand;
        this.isCCTExpanded = isCCTExpanded;
    }

    public int getMaxCCT() {
        return maxCCT;
    }

    public int getMinCCT() {
        return minCCT;
    }

    public boolean isCCTExpanded() {
        return isCCTExpanded;
    }

    public boolean isHasCCTExpand() {
        return hasCCTExpand;
    }

    public void setCCTExpanded(boolean CCTExpanded) {
        isCCTExpanded = CCTExpanded;
    }

    public void setHasCCTExpand(boolean hasCCTExpand) {
        this.hasCCTExpand = hasCCTExpand;
    }

    public void setMaxCCT(int maxCCT) {
        this.maxCCT = maxCCT;
    }

    public void setMinCCT(int minCCT) {
        this.minCCT = minCCT;
    }
}
