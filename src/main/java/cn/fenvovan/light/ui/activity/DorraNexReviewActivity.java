/*
 * Shows a template in two pager steps, a review page and a lighting page, and can push the
 * template's light settings to mesh nodes. initView parses the caller's JSON for the template and
 * permission, then initPages builds the pages, and the toolbar buttons move between them.
 * startLighting queues one detail per node UUID. If the mesh is not connected, the connected event
 * later starts the drain. lightPendingNodes then sends one queued entry every 500 ms through
 * per-node controllers cached in nodeStates, which setGroup clears when the group changes.
 */
package cn.fenvovan.light.ui.activity;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.light.adapter.FragmentStateListAdapter;
import app.mesh.MeshManager;
import app.resources.MeshHelper;
import app.ui.base.MeshRefreshActivity;
import app.ui.binding.DorraNexEditBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.dorranex.DorraNexReviewExtra;
import cn.fenvovan.light.bean.dorranex.RespDorraNexLightAttr;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.viewbinding.ViewBinding;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

import dorranex.editor.BaseBindingFragment;
import dorranex.editor.DorraNexReviewFragment;
import dorranex.editor.DorraNexLightingFragment;

import org.greenrobot.eventbus.ThreadMode;

public class DorraNexReviewActivity extends MeshRefreshActivity {

    public MeshManager meshManager;
    protected View backButton;
    protected TextView previousButton;
    protected TextView nextButton;
    protected TextView titleView;
    protected ViewPager2 pager;
    DorraNexEditBinding binding;
    /**
     * After initPages it holds exactly two entries: index 0 is the review page and index 1 the
     * lighting page, matching pager positions and currentStep.
     */
    private List fragments = new ArrayList<>();
    private Group currentGroup;

    public DorraNexTemplate template;
    public String permission;
    /**
     * Hex node UUID to the detail to send, kept in template order; startLighting fills it and each
     * lightPendingNodes call removes one entry.
     */
    private LinkedHashMap pendingLights;
    /**
     * Carries every lighting post; onDestroy clears it so queued sends stop with the screen.
     */
    private Handler handler3 = new Handler();
    private BaseBindingFragment currentFragment;

    /**
     * Pager position, 0 for review and 1 for lighting; onPageSelected keeps it current.
     */
    private int currentStep = 0;

    /**
     * Node address to its MeshLightController, built lazily by getNodeState.
     */
    private Map nodeStates = new HashMap<>();
    /**
     * Send results are ignored, so a failed node does not stop or retry the queue.
     */
    CommandCallback callback = new CommandCallback() {
        @Override
        public void onError(ErrorType e, Object... args) {

        }

        @Override
        public void onSuccess(Object... args) {
            // nothing to do
        }
    };

    /**
     * Posted 250 ms after lightNode for the same node, so the intensity is sent after the detail;
     * it is also recorded through DeviceLightUtils.
     */
    private void applyIntensity(Node n, KFKeyDetail d) {
        MeshLightController state = getNodeState(n);
        state.sendModeByName(d.getIntensity(),null,  callback );
        DeviceLightUtils.setIntensityForNode(n, d.getIntensity());
    }

    /**
     * Target of the 500 ms repost in lightPendingNodes.
     */
    private void scheduleLightNode() {
        lightPendingNodes();
    }

    @Override
    protected ViewBinding getViewBinding() {
        binding = DorraNexEditBinding.inflate(getLayoutInflater());
        backButton = binding.toolbar.back;
        previousButton = binding.toolbar.btnLeft;
        nextButton = binding.toolbar.btnRight;
        titleView = binding.toolbar.tvTitle;
        pager = binding.viewPager;
        return binding;
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this::onCloseClick);
        previousButton.setOnClickListener(this::onPreviousClick);
        nextButton.setOnClickListener(this::onNextClick);
    }

    private void onCloseClick(View v) {
        confirmExit();
    }

    private void onPreviousClick(View view) {
        // Swiping is disabled, so these two buttons are the only way to move between the two
        // pages.
        if (currentStep == 1) {
            pager.setCurrentItem(0);
        }
    }

    private void onNextClick(View view) {
        if (currentStep == 0) {
            pager.setCurrentItem(1);
        }
    }

    @Override
    protected boolean shouldHideStatusBar() {
        // Status bar is hidden on phones only.
        return !app.isPadMode;
    }

    @Override
    protected void initView() {
        meshManager = MeshHelper.getInstance().getNetworkHolder();
        String extra = getCallerExtra();
        if (!TextUtils.isEmpty(extra)) {
            // Template and permission are set only from this JSON; without an extra the template
            // stays null and initView finishes before permission is used.
            DorraNexReviewExtra obj = JsonUtils.fromJson(extra, DorraNexReviewExtra.class);
            template = obj.getTemplate();
            permission = obj.getPermission();
        }

        if (app.isPadMode) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.template_review);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Adopts the manager's current group so controllers are created for it.
        if (meshManager.getGroup() != null) {
            setGroup(meshManager.getGroup());
        }

        if (template != null) {
            initPages();
        } else {
            finish();
        }
    }

    /**
     * Step 0 shows back and next, and step 1 shows previous only; step must be 0 or 1 because it
     * indexes fragments.
     */
    private void showStep(int step) {
        previousButton.setText(R.string.previous_step);
        if (step == 0) {
            backButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.next_step);
        } else if (step == 1) {
            backButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }
        // currentFragment decides whether dispatchTouchEvent hands touches to the lighting page.
        currentFragment = (BaseBindingFragment)fragments.get(step);
    }

    private void initPages() {
        // Non-auditors see the title "details"; the title view itself is visible only in pad mode.
        if (!permission.equals("light_plan_auditor")) {
            titleView.setText(R.string.details);
        }
        // After a rebuild the pager shows the fragments the system restored (tags "f0", "f1"), so
        // those are listed instead of new ones.
        Fragment restoredReview = getSupportFragmentManager().findFragmentByTag("f0");
        Fragment restoredLighting = getSupportFragmentManager().findFragmentByTag("f1");
        // Restored instances are listed in preference to new ones so the adapter and the fragment
        // manager refer to the same objects.
        fragments.add(restoredReview != null ? restoredReview : new DorraNexReviewFragment(this));
        fragments.add(restoredLighting != null ? restoredLighting : new DorraNexLightingFragment(this));
        showStep(currentStep);

        FragmentStateListAdapter adapter = new FragmentStateListAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        // Page changes come only from setCurrentItem in the button handlers, which then reach
        // onPageSelected.
        pager.setUserInputEnabled(false);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int newPage) {
                super.onPageSelected(newPage);
                currentStep = newPage;
                showStep(currentStep);
            }
        });
    }

    private void confirmExit() {
        // Only auditors are asked to confirm; everyone else leaves at once.
        if (!permission.equals("light_plan_auditor")) {
            finish();
            return;
        }
        new ConfirmDialog(this, getString(R.string.do_you_want_to_exit_the_template_review), null, getString(R.string.cancel), getString(R.string.confirm_queren), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                finishWithoutResult();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }

    public void setGroup(Group group) {
        // Compared by reference; a different group clears the controller cache because cached
        // controllers were created against the old group.
        if (currentGroup != group) {
            nodeStates.clear();
            currentGroup = group;
            meshManager.setGroup(group);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        BaseBindingFragment fragment = currentFragment;
        boolean handled = false;
        // The lighting page sees each touch first; if it consumes the touch, true is returned and
        // the views below never get it.
        if (fragment != null && fragment instanceof DorraNexLightingFragment) {
            DorraNexLightingFragment editorFragment = (DorraNexLightingFragment)fragment;
            handled = editorFragment.handleTouch(event);
        }
        if (!handled) {
            return super.dispatchTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is skipped for back, so the default back handling does not run and the exit goes
        // through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    // lights one pending node per call and schedules the next one
    private void lightPendingNodes() {
        // A null or empty queue falls through to dismissing the dialog. With three entries A, B
        // and C, calls run at 0, 500 and 1000 ms, each taking the oldest entry, and the third call
        // empties the queue and dismisses the dialog.
        if (pendingLights != null && pendingLights.size() > 0) {
            Iterator it = pendingLights.entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                String uuid = (String)entry.getKey();
                KFKeyDetail d = (KFKeyDetail)entry.getValue();
                Set<Node> nodes = null;
                // Searches the current group's nodes, or all grouped nodes when no group is set.
                if (currentGroup != null) {
                    nodes = currentGroup.getNodes();
                } else {
                    nodes = meshManager.getNodesWithGroups();
                }
                if (nodes != null && nodes.size() > 0) {
                    for (Iterator node = nodes.iterator(); node.hasNext(); ) {
                        Node n = (Node) node.next();
                        // The template UUID must be in the same hex form that bytesToHex produces,
                        // or no node matches.
                        String actualUUID = CommonUtils.bytesToHex(n.getUuid());
                        if (actualUUID.equals(uuid)) {
                            handler3.post(() -> lightNode(n, d, actualUUID));
                            // Detail first, intensity 250 ms later, both for the first matching
                            // node only.
                            handler3.postDelayed(() -> applyIntensity(n, d), 250);
                            break;
                        }
                    }
                }
                // Removed whether or not a node matched, so an unknown UUID cannot stall the
                // queue.
                pendingLights.remove(entry.getKey());
            }
            // Entries remain, so the next one is scheduled after 500 ms.
            if (pendingLights.size() > 0) {
                handler3.postDelayed(() -> scheduleLightNode(), 500);
                return;
            }
        }
        dismissLoadingDialogOnUiThread();
    }

    private MeshLightController getNodeState(Node n) {
        // Controllers are cached by node address, not by UUID.
        MeshLightController state = (MeshLightController)nodeStates.get(DeviceLightUtils.getAddressForNode(n));
        if (state == null) {
            Set<Group> associated = n.getGroups();
            Group currentGroup2 = currentGroup;
            Iterator it = associated.iterator();
            // Uses the first group the node's set yields, or currentGroup when the node has none.
            if (it.hasNext()) {
                currentGroup2 = (Group)it.next();
            }
            state = new MeshLightController(n, currentGroup2);
            nodeStates.put(DeviceLightUtils.getAddressForNode(n), state);
        } else {
            Group group = state.getGroup();
            Set<Group> associated = n.getGroups();
            // A cached controller is rebuilt when it has no group or the node has left that group.
            if (group == null || !associated.contains(group)) {
                Group currentGroup2 = currentGroup;
                Iterator it = associated.iterator();
                if (it.hasNext()) {
                    currentGroup2 = (Group)it.next();
                }
                state = new MeshLightController(n, currentGroup2);
                nodeStates.put(DeviceLightUtils.getAddressForNode(n), state);
            }
        }
        return state;
    }

    private void lightNode(Node n, KFKeyDetail d, String actualUUID) {
        MeshLightController state = getNodeState(n);
        state.sendDetail(d,  callback );
        // Stores the sent detail under the node's hex UUID.
        DeviceLightUtils.saveDetail(actualUUID, d);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent e) {
        // A connected event starts the drain, which is how a startLighting call made while
        // disconnected continues.
        if (e.getConnStatus().equals(ConnectionEvent.Status.connected)) {
            showLoadingDialogWithMessage(getString(R.string.one_click_lighting));
            lightPendingNodes();
        } else if (e.getConnStatus().equals(ConnectionEvent.Status.disconnected)) {
            // Disconnection triggers a reconnect, and the loading dialog stays up until connected
            // or error.
            app.connectMesh();
        } else if (e.getConnStatus().equals(ConnectionEvent.Status.error)) {
            dismissLoadingDialogOnUiThread();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued light posts so none run after the screen is destroyed.
        handler3.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connection events arrive only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public Group getGroup() {
        return currentGroup;
    }

    public void startLighting() {
        // Each call replaces the whole queue with the template's current lights.
        if (pendingLights == null) {
            pendingLights = new LinkedHashMap();
        }
        pendingLights.clear();

        List<RespDorraNexLightAttr> lights = template.getLights();
        for (int i = 0; i < lights.size(); i++) {
            RespDorraNexLightAttr tmp = lights.get(i);
            // Lights without a UUID are skipped; a repeated UUID keeps its first queue position
            // but its last detail.
            if (!TextUtils.isEmpty(tmp.getNodeUUID())) {
                KFKeyDetail d = new KFKeyDetail(tmp);
                pendingLights.put(tmp.getNodeUUID(), d);
            }
        }

        // When connected the queue drains at once; otherwise it waits for the connected event.
        if (!app.isMeshConnected()) {
            showLoadingDialogWithMessage(getString(R.string.connecting));
            app.connectMesh();
        } else {
            showLoadingDialogWithMessage(getString(R.string.one_click_lighting));
            lightPendingNodes();
        }
    }
}
