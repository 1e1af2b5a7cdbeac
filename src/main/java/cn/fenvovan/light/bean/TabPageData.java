/*
 * Pairs a tab's display name with the KeyFramePage it shows; both come from the constructor and
 * can be replaced through the setters.
 */
package cn.fenvovan.light.bean;

import cn.fenvovan.light.ui.page.KeyFramePage;

public class TabPageData {
    private String tabName;
    private KeyFramePage page;

    public TabPageData(String tabName, KeyFramePage page) {
        this.tabName = tabName;
        this.page = page;
    }

    public KeyFramePage getPage() {
        return page;
    }

    public String getTabName() {
        return tabName;
    }

    public void setPage(KeyFramePage page) {
        this.page = page;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
