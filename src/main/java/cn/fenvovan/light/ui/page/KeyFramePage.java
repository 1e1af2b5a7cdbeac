/*
 * Base for key-frame editing pages that adds a refresh scheduler. The first start defers refresh
 * by 100 ms on handler17, later starts refresh at once, and cancelPending drops anything still
 * queued.
 */
package cn.fenvovan.light.ui.page;

import android.app.Activity;
import android.os.Handler;

import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;

public abstract class KeyFramePage extends BasePageView{
    protected Handler handler17 = new Handler();

    public KeyFramePage(Activity activity) {
        super(activity);
    }

    public abstract KFKeyDetail getKeyFrameDetail();

    public abstract void setProgress(float progress);

    protected boolean needsDelay = true;

    private void runPending(){
        refresh();
    }

    public void cancelPending(){
        // Clears every queued callback on handler17. A cancelled first refresh is not posted
        // again, because needsDelay is already false.
        handler17.removeCallbacksAndMessages(null);
    }

    //首次调用延迟100ms刷新，之后立即刷新
    public void start(){
        if(needsDelay){
            needsDelay = false;
            handler17.postDelayed(() -> runPending(), 100);
        }else {
            refresh();
        }
    }

    public abstract void setAttrDetail(AttrDetail attr);

    public abstract void refresh();

    public abstract void setKeyFrameValue(KFKeyDetail kfKeyDetail);
}
