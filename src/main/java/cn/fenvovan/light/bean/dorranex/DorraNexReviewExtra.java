/*
 * Carries the template and a permission string into the effect detail screen. The constructor sets
 * both, the setters replace either one, and permission is kept as a free-form string with no check
 * against fixed values.
 */
package cn.fenvovan.light.bean.dorranex;

import cn.fenvovan.light.bean.resp.DorraNexTemplate;

/**
 *
 * 灯效详情界面所用的拓展
 *
 * */
public class DorraNexReviewExtra {

    /**
     * 当前的灯效模板信息
     * */
    private DorraNexTemplate template;

    /**
     * 权限
     * */
    private String permission;

    public DorraNexReviewExtra(DorraNexTemplate template, String permission) {
        this.template = template;
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    public DorraNexTemplate getTemplate() {
        return template;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setTemplate(DorraNexTemplate template) {
        this.template = template;
    }
}
