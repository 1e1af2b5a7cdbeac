/*
 * Pairs a server file record with a local path for one rendering image in a draft. Both start null
 * and are set independently, so either, both or neither may be present.
 */
package cn.fenvovan.light.bean.dorranex;

import cn.fenvovan.light.bean.resp.FileData;

/**
 *
 * 灯效编辑里的草稿（效果图）
 *
 * */
public class DorraNexRenderings {

    /**
     * 服务器文件
     * */
    private FileData serverFile;

    /**
     * 本地路径
     * */
    private String localPath;

    public FileData getServerFile() {
        return serverFile;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setServerFile(FileData serverFile) {
        this.serverFile = serverFile;
    }
}
