/*
 * Models one locally cached effect edit: an id, a linked template id, an edit time, a cover view,
 * a title, a data string, a creator id and a status. The three String constants review, draft and
 * personal sit beside the status field, but setStatus stores any string, including null, without
 * comparing it to them. All other accessors read or write their field directly.
 */
package cn.fenvovan.light.bean.dorranex;

/**
 *
 * 灯光编辑时的本地缓存数据
 *
 * */
public class DorraNexLocalData {

    /**
     *
     * 灯效模板的本地状态
     *
     * */
    public static final String STATUS_REVIEW = "review";

    /**
     * 草稿
     * */
    public static final String STATUS_DRAFT = "draft";

    /**
     * 个人模板
     * */
    public static final String STATUS_PERSONAL = "personal";

    /**
	 * id
	 * */
	private int id;

	/**
	 * 关联的模板ID
	 * */
	private int templateId;

	/**
	 * 编辑时间
	 * */
	private long editTime;

	/**
	 * 封面视图
	 * */
	private String coverView;

	/**
	 * 标题
	 * */
	private String title;

	/**
	 * 当前数据
	 * */
	private String data;

	/**
	 * 创建者ID
	 * */
	private int userId;

	/**
	 * 灯效模板在本地的状态
	 * */
	private String status;

    public String getCoverView() {
        return coverView;
    }

    public String getData() {
        return data;
    }

    public long getEditTime() {
        return editTime;
    }

    /**
     * Unset int fields read as 0, so an id or templateId of 0 cannot be told apart from one that
     * was never assigned.
     */
    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    public int getUserId() {
        return userId;
    }

    public void setCoverView(String coverView) {
        this.coverView = coverView;
    }

    /**
     * The data string is stored whole, and this class never parses or checks it.
     */
    public void setData(String data) {
        this.data = data;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
