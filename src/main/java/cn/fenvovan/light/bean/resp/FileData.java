/*
 * Describes one stored file: an int fileId and int size, a fileName, an md5 string, and the
 * reference strings src, hd, sd and thumb. AppStore and Diagram carry similar reference fields,
 * but here they stand alone with no link to another record. md5 is kept as text, and nothing here
 * compares it with any content.
 */
package cn.fenvovan.light.bean.resp;

public class FileData {

    private int fileId;

    private String fileName;

    private String hd;

    private String md5;

    private String sd;

    /**
     * size is an int, so it can't hold values above Integer.MAX_VALUE, and it reads 0 when unset.
     */
    private int size;

    private String src;

    private String thumb;

    public int getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHd() {
        return hd;
    }

    public String getMd5() {
        return md5;
    }

    public String getSd() {
        return sd;
    }

    public int getSize() {
        return size;
    }

    public String getSrc() {
        return src;
    }

    public String getThumb() {
        return thumb;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
