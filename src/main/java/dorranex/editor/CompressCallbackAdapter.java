/*
 * Adapts Luban's compression callbacks to a picture-selector key/value callback: success reports
 * the source key with the compressed file's absolute path, failure reports the key with null, and
 * the start event is ignored.
 */
package dorranex.editor;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import top.zibin.luban.OnNewCompressListener;

import java.io.File;

class CompressCallbackAdapter implements OnNewCompressListener {
    /**
     * May be null, in which case both result callbacks do nothing.
     */
    final OnKeyValueResultCallbackListener listener;

    CompressCallbackAdapter(BaseBindingFragment fragment, OnKeyValueResultCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String s, File file) {
        if (this.listener != null) {
            this.listener.onCallback(s, file.getAbsolutePath());
        }
    }

    @Override
    public void onError(String s, Throwable throwable) {
        if (this.listener != null) {
            this.listener.onCallback(s, null);
        }
    }
}
