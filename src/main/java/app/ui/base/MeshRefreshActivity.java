/*
 * Each time the activity stops, posts a RefreshMeshSN event built with false and 200 on the
 * default EventBus.
 */
package app.ui.base;

import cn.fenvovan.light.bean.event.RefreshMeshSN;

import org.greenrobot.eventbus.EventBus;

public abstract class MeshRefreshActivity extends BaseActivity {
    @Override
    protected void onStop() {
        super.onStop();
        RefreshMeshSN refreshMeshSN = new RefreshMeshSN(false, 200);
        EventBus.getDefault().post(refreshMeshSN);
    }
}
