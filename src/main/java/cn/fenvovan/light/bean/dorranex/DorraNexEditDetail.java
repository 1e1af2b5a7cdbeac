/*
 * Holds one light entry of an effect edit detail: a selection flag, a colour hex string, a remark,
 * identifiers, an alias, the light's own LightOrParts record and an optional list of its parts.
 * Every accessor reads or writes its field directly, with no checks or copies, so a list passed to
 * setPartsList stays shared with the caller. DorraNexEditDraft keeps these entries in its
 * detailList.
 */
package cn.fenvovan.light.bean.dorranex;

import cn.fenvovan.light.bean.resp.LightOrParts;

import java.util.List;

/**
 *
 * 灯效编辑详情里的灯具列表
 *
 * */
public class DorraNexEditDetail {

	/**
	 * 是否选中
	 * */
	private boolean isChecked;

	/**
	 * 颜色的hex值
	 * */
	private String colorHex;

	/**
	 * 描述
	 * */
	private String remark;

    /**
     * uuid
     * */
    private String uuid;

    /**
     * 别名
     * */
    private String alias;

    /**
     * 所属灯光的nodeUUID
     * */
    private String nodeUUID;

    /**
     * 灯具信息
     * */
    private LightOrParts lightInfo;

    /**
     * 可能为空，有该灯具的所属配件信息列表
     * */
    private List<LightOrParts> partsList;

	/**
	 * The is-prefixed getter and setChecked make the bean property checked, while the field itself
	 * is named isChecked.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public String getAlias() {
        return alias;
    }

    public String getColorHex() {
        return colorHex;
    }

    public LightOrParts getLightInfo() {
        return lightInfo;
    }

    public String getNodeUUID() {
        return nodeUUID;
    }

    /**
     * Returned as stored, with no empty-list fallback, so callers must handle null.
     */
    public List<LightOrParts> getPartsList() {
        return partsList;
    }

    public String getRemark() {
        return remark;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public void setLightInfo(LightOrParts lightInfo) {
        this.lightInfo = lightInfo;
    }

    public void setNodeUUID(String nodeUUID) {
        this.nodeUUID = nodeUUID;
    }

    public void setPartsList(List<LightOrParts> partsList) {
        this.partsList = partsList;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
