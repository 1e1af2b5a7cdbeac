/*
 * Holds one diagram record: its own id, a userId and a fileId, a name, canvasData as a raw string,
 * the image reference strings src, hd, sd and thumb, and create and edit times as longs. No field
 * is derived from another.
 */
package cn.fenvovan.light.bean.resp;

public class Diagram {
    /**
     * canvasData is kept as an opaque string, and this class neither parses nor validates it.
     */
    private String canvasData;

    /**
     * createTime and editTime are longs whose unit this class does not fix. Both read 0 when never
     * set, and nothing checks that editTime is not earlier than createTime.
     */
    private long createTime;

    private long editTime;

    /**
     * fileId, id and userId are primitive ints, so a missing value reads as 0 rather than null.
     */
    private int fileId;

    private String hd;

    private int id;

    private String name;

    private String sd;

    private String src;

    private String thumb;

    private int userId;

    public String getCanvasData() {
        return canvasData;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getEditTime() {
        return editTime;
    }

    public int getFileId() {
        return fileId;
    }

    public String getHd() {
        return hd;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSd() {
        return sd;
    }

    public String getSrc() {
        return src;
    }

    public String getThumb() {
        return thumb;
    }

    public int getUserId() {
        return userId;
    }

    public void setCanvasData(String canvasData) {
        this.canvasData = canvasData;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
