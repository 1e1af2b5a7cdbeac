/*
 * Opens the image gallery through PictureSelector, limited to maxCount pictures with GIF and BMP
 * excluded, and routes compression through Luban by way of compressImages. When the selection
 * returns, each supported picture is stored in the app's image folder under a name built from its
 * size and file name, and listener.onPicture is called for it; unsupported ones are collected by
 * extension. After the loop a single toast names the unsupported extensions and onPicked is called
 * once. Cancelling the gallery calls neither listener method.
 */
package dorranex.editor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.fenvovan.light.R;
import cn.fenvovan.light.utils.FileUtils;
import cn.fenvovan.light.utils.ToastUtils;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import top.zibin.luban.Luban;

import java.io.File;
import java.util.ArrayList;

import app.image.SelectorImageEngine;
import image.BitmapUtils;

/**
 * Picture picking shared by the editor pages: the picked pictures are compressed, copied into the
 * app's image folder and handed over one by one; unsupported formats are skipped and named in one
 * toast.
 */
public class PicturePicker {

    /**
     * onPicture is called once per picture that ends up in the image folder; onPicked follows once
     * per result, even when no picture was stored.
     */
    public interface PictureListener {
        void onPicture(LocalMedia item, File imgFile);

        void onPicked();
    }

    public static void pickImages(BaseBindingFragment fragment, int maxCount, PictureListener listener) {
        // Taken before the gallery opens, so the fragment must already be attached when pickImages
        // is called.
        Activity activity = fragment.requireActivity();
        PictureSelector.create(fragment)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(SelectorImageEngine.create())
                .setMaxSelectNum(maxCount)      // 剩余可选数量
                .isGif(false)
                .isBmp(false)
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> arrayList, OnKeyValueResultCallbackListener onKeyValueResultCallbackListener) {
                        compressImages(fragment, context, arrayList, onKeyValueResultCallbackListener);
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        StringBuilder wFormat = new StringBuilder();
                        for (int i = 0; i < result.size(); i++) {
                            LocalMedia item = result.get(i);
                            // 大小和名字组合，作为唯一文件名
                            String finalName = item.getSize() + "_" + item.getFileName();
                            String lastName = item.getFileName();
                            if (!BitmapUtils.isSupportedFormat(lastName)) {
                                // Keeps the extension with its dot, e.g. x.heic gives .heic; a
                                // name with no dot gives a lastIndexOf of -1, clamped to 0, so the
                                // whole name is kept.
                                lastName = lastName.substring(Math.max(0, lastName.lastIndexOf(".")));
                                // Each extension is listed once, e.g. two .heic pictures add .heic
                                // only the first time; the check is a substring test on the text
                                // so far.
                                if (!wFormat.toString().contains(lastName)) {
                                    wFormat.append(lastName);
                                    wFormat.append(" ");
                                }
                                continue;
                            }
                            // 私有目录中已存在则无需拷贝
                            File imgDir = FileUtils.getImageDir(activity);
                            File imgFile = new File(imgDir, finalName);
                            // The file is copied only when it is missing or empty. A failed copy
                            // skips the image, and after a copy the compressed file, if any, is
                            // deleted.
                            if (!imgFile.exists() || imgFile.length() <= 0) {
                                // The compressed file is preferred as the copy source when
                                // compression ran, otherwise the picture's real path.
                                File original = new File(item.isCompressed() ? item.getCompressPath() : item.getRealPath());
                                if (!FileUtils.copyFile(original, imgFile)) {
                                    continue;
                                }
                                // The compressed file is deleted only when it differs from the
                                // real path, so the user's own picture is never removed.
                                if (item.isCompressed() && !item.getCompressPath().equals(item.getRealPath()) && original.exists()) {
                                    original.delete();
                                }
                            }
                            listener.onPicture(item, imgFile);
                        }
                        // The trim drops the trailing space left after the last extension.
                        if (wFormat.length() > 0) {
                            // 不支持的格式类型
                            ToastUtils.show(
                                    activity,
                                    fragment.getString(R.string.not_support_format, wFormat.toString().trim())
                            );
                        }
                        listener.onPicked();
                    }

                    // Cancelling leaves the listener untouched, so callers waiting on onPicked see
                    // nothing.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    private static void compressImages(BaseBindingFragment fragment, Context context, ArrayList<Uri> arrayList, OnKeyValueResultCallbackListener onKeyValueResultCallbackListener) {
        // ignoreBy(100) leaves pictures below Luban's 100 KB threshold uncompressed; results go
        // back to the selector through CompressCallbackAdapter.
        Luban.with(context)
                .load(arrayList)
                .ignoreBy(100)
                .setCompressListener(new CompressCallbackAdapter(fragment, onKeyValueResultCallbackListener))
                .launch();
    }
}
