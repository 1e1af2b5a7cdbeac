/*
 * Download listener whose four callbacks do nothing; MyApplication.initDownloader passes it to
 * FileDownloader, so that download's progress, completion and errors are ignored.
 */
package cn.fenvovan.light;

import java.io.File;

import download.DownloadListener;

class NoOpDownloadListener implements DownloadListener {

    @Override
    public void onError(String url, Exception e) {
    }

    @Override
    public void onComplete(String url, File file) {
    }

    @Override
    public void onProgress(String url, long current, long total, File file) {
    }

    @Override
    public void onStart(String url) {
    }
}
