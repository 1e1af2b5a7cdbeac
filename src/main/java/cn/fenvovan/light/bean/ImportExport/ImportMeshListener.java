/*
 * Callbacks for an import: progress as an int, then success or a failure message.
 */
package cn.fenvovan.light.bean.ImportExport;

/**
 * 导入网络记忆
 *
 */

public interface ImportMeshListener {

    void onSuccessful();

    void onProgress(int pro);

    void onFailed(String msg);
}
