/*
 * Test screen with one button that downloads a fixed image into the app's download directory. When
 * the storage check fails it requests storage permission instead, and it logs download start,
 * progress and errors through Logger2.
 */
package cn.fenvovan.light.ui.test;

import android.view.View;

import java.io.File;

import app.ui.base.BaseActivity;

import download.DownloadListener;

import cn.fenvovan.light.utils.FileUtils;

import app.ui.binding.TestBinding;

import downloader.FileDownloader;

import log.Logger2;

import androidx.viewbinding.ViewBinding;

public class TestActivity extends BaseActivity {
    TestBinding binding;

    @Override
    protected ViewBinding getViewBinding() {
        binding = TestBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initData() {
        // Click handling is wired here, since initView does nothing.
        binding.button.setOnClickListener(v -> onButtonClick(v));
    }

    @Override
    protected void initView() {
    }

    private void onButtonClick(View view){
        if(checkStoragePermission()){
            downloadImage();
        }else {
            requestStoragePermission();
        }
    }

    private void downloadImage(){
        String url = "http://downloads.example:9394/image/762/src/4e6bc647fe4b06b683e7c669c7d98d66.webp";
        // Saves into FileUtils.getDownloadDir(this). The listener's callbacks write to Logger2
        // only, and the downloaded file is not opened or shown here.
        FileDownloader.download(url, FileUtils.getDownloadDir(this), new DownloadListener() {
            @Override
            public void onStart(String url) {
                Logger2.log("onStart：" + url);
            }

            @Override
            public void onProgress(String url, long downloadCount, long fileLength, File file) {
                // Logs bytes so far against total length, e.g. "onProgress：2048/8192".
                Logger2.log("onProgress：" + downloadCount + "/" + fileLength);
            }

            @Override
            public void onComplete(String url, File file) {
            }

            @Override
            public void onError(String url, Exception ex) {
                Logger2.log("onError：" + ex.getMessage());
            }
        });
    }
}
