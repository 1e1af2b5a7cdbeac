package cn.fenvovan.light.bean.dorranex;

/**
 * Holds the enums used for template listing and review. Their constant names are used as written,
 * so renaming one changes the text it stands for.
 */
public class TemplateEnum {

    /**
     * all, 全部
     * downloads 下载量
     */
    public enum TemplateStoreOrder{
        all, downloads;
    }

    /**
     * reject 状态为驳回 ,pass 为通过
     */
    public enum ReviewStatus{
        reject, pass;
    }

    // personal 为私人，review 为审批中 ,reject 状态为驳回,pass 为通过 ,sell 为上架 ,draft 为草稿, all 为全部
    public enum TemplateStatus {
        /**
         * all is a filter value for listing, not a state a template can be in.
         */
        personal, review, reject, pass, sell, draft, all;
    }

    /**
     * asc 状态为升序,desc 为降序
     */
    public enum OrderBy {
        asc, desc;
    }
}
