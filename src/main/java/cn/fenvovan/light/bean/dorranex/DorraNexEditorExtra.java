/*
 * Bundles what the effect editor needs into one object: a template status, the cached local data
 * and the server-side template. The constructor takes all three at once, and the setters let each
 * be replaced later without any check.
 */
package cn.fenvovan.light.bean.dorranex;

import cn.fenvovan.light.bean.resp.DorraNexTemplate;

/**
 *
 * 灯效编辑需要的参数汇总
 *
 * */
public class DorraNexEditorExtra {

    /**
     * 状态
     * */
    private TemplateEnum.TemplateStatus templateStatus;

	/**
	 * 本地数据
	 * */
	private DorraNexLocalData localData;

	/**
	 * 服务端的模板信息（可为null）
	 * */
	private DorraNexTemplate template;

	/**
	 * No argument is checked, so template can be passed as null when there is no server copy, and
	 * callers of getTemplate must allow for that.
	 */
	public DorraNexEditorExtra(TemplateEnum.TemplateStatus templateStatus, DorraNexLocalData localData, DorraNexTemplate template) {
	    this.templateStatus = templateStatus;
		this.localData = localData;
		this.template = template;
	}

    public DorraNexLocalData getLocalData() {
        return localData;
    }

    public DorraNexTemplate getTemplate() {
        return template;
    }

    public TemplateEnum.TemplateStatus getTemplateStatus() {
        return templateStatus;
    }

    public void setLocalData(DorraNexLocalData localData) {
        this.localData = localData;
    }

    public void setTemplate(DorraNexTemplate template) {
        this.template = template;
    }

    public void setTemplateStatus(TemplateEnum.TemplateStatus templateStatus) {
        this.templateStatus = templateStatus;
    }
}
