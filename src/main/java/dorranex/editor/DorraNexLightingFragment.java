/*
 * Fills the review page from activity.template and keeps one piece of selection state,
 * selectedAttr, that ties the page together. Tapping a light stores it and opens the panel, which
 * shows its parts, attributes and candidate nodes; choosing a node writes that node's uuid back
 * into the same light object and asks the light list to refresh. Changing the project through the
 * popup connects the mesh when it is not connected and rebuilds the node list if the panel is
 * open. The activity must be set, by the constructor or onAttach, before loadData runs, because
 * loadData and every handler dereference it; the host passes touches in through handleTouch so a
 * tap outside the panel closes it.
 */
package dorranex.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.addDevice.KeyboardHeightWatcher;
import app.api2.DorraNexTemplateApi;
import app.image.ImageLoader;
import app.light.adapter.DorraNexAdapter2;
import app.light.adapter.FileThumbAdapter;
import app.light.adapter.LightPartsAdapter;
import app.light.adapter.LinkNodeAdapter;
import app.popup.GroupPopupWindow;
import app.ui.binding.FragmentDorraNexReview2Binding;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.DorraNexEditorGridType;
import cn.fenvovan.light.bean.dorranex.DorraNexLinkNode;
import cn.fenvovan.light.bean.dorranex.RespDorraNexLightAttr;
import cn.fenvovan.light.bean.dorranex.TemplateEnum;
import cn.fenvovan.light.bean.resp.FileData;
import cn.fenvovan.light.bean.resp.LightOrParts;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.ui.activity.DorraNexReviewActivity;
import cn.fenvovan.light.ui.dialog.MessageDialog2;
import cn.fenvovan.light.ui.dialog.ProductInfoDialog;
import cn.fenvovan.light.ui.dialog.ReviewDialog;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.LightAttrFormatter;
import cn.fenvovan.light.utils.ToastUtils;

/**
 * Second page of the template review: the template's scene images and lights. Each light can be
 * linked to a mesh node of the chosen project, then all linked lights are lit at once through
 * activity.startLighting(). An auditor submits the review result from here.
 */
public class DorraNexLightingFragment extends BaseBindingFragment {
    /**
     * Set by inflateBinding; every view on the page is reached through it, so it is usable only
     * after inflation.
     */
    FragmentDorraNexReview2Binding binding;
    /**
     * Supplies the template, the chosen group, the mesh manager and the app; null only when the
     * no-argument constructor was used and onAttach has not yet run.
     */
    private DorraNexReviewActivity activity;
    private DorraNexAdapter2 lightAdapter;
    private LightPartsAdapter partsAdapter;
    private LinkNodeAdapter linkNodeAdapter;
    /**
     * Created on the first tap of either project button and reused, so both buttons share one
     * popup and one selection handler.
     */
    private GroupPopupWindow groupPopup;
    /**
     * 当前选中的灯光，仅在属性面板显示时不为空
     */
    private RespDorraNexLightAttr selectedAttr;
    /**
     * Last image shown, kept only to skip reloading the same object in showImage.
     */
    private FileData currentFile;
    /**
     * Screen bounds of the light panel, measured once on the first qualifying tap and reused for
     * every later tap.
     */
    private RectF panelRect;
    /**
     * Position and time of the latest ACTION_DOWN, compared against the matching ACTION_UP in
     * handleTouch.
     */
    private float downX;
    private float downY;
    private long downTime;

    /**
     * Leaves activity null; onAttach fills it in when the host is a DorraNexReviewActivity.
     */
    public DorraNexLightingFragment() {
    }

    public DorraNexLightingFragment(DorraNexReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity given to the constructor is kept; the context is used only as a fallback.
        if (activity == null && context instanceof DorraNexReviewActivity) {
            activity = (DorraNexReviewActivity) context;
        }
    }

    @Override
    protected ViewBinding inflateBinding() {
        binding = FragmentDorraNexReview2Binding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void bindListeners() {
        binding.btnProj.setOnClickListener(this::showGroupPopup);
        binding.btnProjGrid.setOnClickListener(this::showGroupPopup);
        binding.btnLighting.setOnClickListener(this::onLightingClick);
        binding.btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void loadData() {
        // Only an auditor reviewing a template under review can submit a result.
        boolean reviewing = activity.permission.equals("light_plan_auditor")
                && TemplateEnum.TemplateStatus.review.name().equals(activity.template.getStatus());
        binding.btnSubmit.setVisibility(reviewing ? View.VISIBLE : View.GONE);
        // The panel starts hidden, matching the rule that selectedAttr is null while no panel is
        // shown.
        binding.layoutGrid.setVisibility(View.GONE);
        showGroupName(activity.getGroup());

        lightAdapter = new DorraNexAdapter2(activity, activity.template.getLights(), activity.template.getCameraParams(),
                binding.rvDetail, new DorraNexAdapter2.DorraNexListener() {
            @Override
            public void onDorraNexClicked(RespDorraNexLightAttr item, int position) {
                // A null item means the light was deselected, so the highlight is cleared with -1
                // and the panel closes without touching selectedAttr further.
                selectedAttr = item;
                lightAdapter.setSelectedPosition(item != null ? position : -1);
                if (item != null) {
                    showPanel();
                } else {
                    binding.layoutGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCameraClicked(int position) {
                // The camera row sits at position 0; it is highlighted while the dialog is open
                // and the dialog's close callback clears the highlight with -1.
                selectedAttr = null;
                lightAdapter.setSelectedPosition(0);
                new MessageDialog2(activity, getString(R.string.shooting_parameters),
                        activity.template.getCameraParams(), () -> lightAdapter.setSelectedPosition(-1)).show();
            }
        });
        binding.rvDetail.setLayoutManager(new LinearLayoutManager(activity));
        binding.rvDetail.setAdapter(lightAdapter);

        // The first grid shows the selected light and its parts in four columns; deletion does
        // nothing, so parts cannot be removed here.
        partsAdapter = new LightPartsAdapter(activity, DorraNexEditorGridType.selected, true, binding.rvSelected,
                new LightPartsAdapter.OnPartActionListener() {
                    @Override
                    public void onPartClick(LightOrParts item, int position) {
                        new ProductInfoDialog(activity, item).show();
                    }

                    @Override
                    public void onPartDelete(LightOrParts item, int position) {
                    }
                });
        binding.rvSelected.setLayoutManager(new GridLayoutManager(activity, 4));
        binding.rvSelected.setAdapter(partsAdapter);

        // Node choices come back through onNodeSelected, which writes into selectedAttr.
        linkNodeAdapter = new LinkNodeAdapter(activity, binding.rvBluetooth, this::onNodeSelected);
        binding.rvBluetooth.setLayoutManager(new LinearLayoutManager(activity));
        binding.rvBluetooth.setAdapter(linkNodeAdapter);

        FileThumbAdapter thumbAdapter = new FileThumbAdapter(activity, activity.template.getReviewImages(), binding.rvThumb,
                (files, position) -> showImage(files.get(position)));
        binding.rvThumb.setLayoutManager(new LinearLayoutManager(activity));
        binding.rvThumb.setAdapter(thumbAdapter);
        // The first review image is shown up front when the list is non-empty; with a null or
        // empty list the image view stays unset.
        if (activity.template.getReviewImages() != null && activity.template.getReviewImages().size() > 0) {
            showImage(activity.template.getReviewImages().get(0));
        }
    }

    private void showImage(FileData file) {
        // Compared by reference; the same file object is not loaded again.
        if (currentFile != file) {
            currentFile = file;
            ImageLoader.load(activity, file.getSd(), binding.reviewImage);
        }
    }

    private void showGroupName(Group group) {
        if (group != null) {
            binding.btnProj.setText(group.getName());
            binding.btnProjGrid.setText(group.getName());
        } else {
            binding.btnProj.setText(R.string.all_projects);
            binding.btnProjGrid.setText(R.string.all_projects);
        }
    }

    private void showGroupPopup(View anchor) {
        if (groupPopup == null) {
            // On a pick the popup closes, the group is stored on the activity and both buttons are
            // relabelled; a null group means all projects.
            groupPopup = new GroupPopupWindow(activity, group -> {
                groupPopup.dismiss();
                activity.setGroup(group);
                showGroupName(group);
                if (!activity.app.isMeshConnected()) {
                    activity.app.connectMesh();
                }
                // The node list depends on the selected light, so it is rebuilt only while the
                // panel, and thus a selection, is showing.
                if (binding.layoutGrid.getVisibility() == View.VISIBLE) {
                    refreshLinkNodes();
                }
            });
        }
        // Tapping either project button again while the popup is open closes it.
        if (groupPopup.isShowing()) {
            groupPopup.dismiss();
        } else {
            // Drops the popup under whichever button was tapped, offset downward by the sp_10
            // dimension.
            groupPopup.showAsDropDown(anchor, 0, (int) getResources().getDimension(R.dimen.sp_10));
        }
    }

    private void onLightingClick(View view) {
        // One-click lighting needs at least one template light linked to a node.
        if (!lightAdapter.hasLinkedNode()) {
            ToastUtils.showToast(activity, getString(R.string.not_associated_fixtures_remind));
        } else {
            activity.startLighting();
        }
    }

    private void onSubmitClick(View view) {
        // The dialog reports the remark and whether the template was approved, which maps to pass
        // or reject for the request.
        new ReviewDialog(activity, (dialog, remark, approved) ->
                DorraNexTemplateApi.reviewTemplate(activity.template.getId(),
                        approved ? TemplateEnum.ReviewStatus.pass : TemplateEnum.ReviewStatus.reject, remark,
                        (url, timestamp, response) -> onReviewSubmitted(dialog, response))).show();
    }

    private void onReviewSubmitted(Dialog dialog, String response) {
        // On failure the dialog is left open and the server's message is shown, so the user can
        // submit again.
        RespData data = JsonUtils.fromJson(response, RespData.class);
        if (data.isSuccess()) {
            dialog.dismiss();
            ToastUtils.showToastResId(activity, R.string.successful_operation);
            // The list that opened the review reloads on this result.
            activity.finishWithResult(activity.template);
        } else {
            ToastUtils.showErrorToast(activity, data.getRepMsg());
        }
    }

    /**
     * Relies on selectedAttr being set, which holds only while the panel, and the node list inside
     * it, is visible.
     */
    private void onNodeSelected(DorraNexLinkNode node, boolean linked, int index) {
        // Clearing the selection stores an empty uuid, which counts as not linked.
        selectedAttr.setNodeUUID(linked ? node.getNodeUUID() : "");
        lightAdapter.notifyIfLaidOut();
    }

    private void showPanel() {
        // Refreshing the project name here keeps both buttons in step with a group that may have
        // changed while the panel was closed.
        binding.layoutGrid.setVisibility(View.VISIBLE);
        showGroupName(activity.getGroup());
        // The light itself comes first in the grid, followed by its parts.
        List<LightOrParts> parts = new ArrayList<>();
        parts.add(selectedAttr.getResLightInfo());
        if (selectedAttr.getParts() != null) {
            parts.addAll(selectedAttr.getParts());
        }
        partsAdapter.setItems(parts);
        binding.tvRemark.setText(selectedAttr.getRemark());
        binding.tvAttr.setText(LightAttrFormatter.describeDorraNexAttr(activity, selectedAttr));
        // Rebuilt on every open because which nodes are linkable depends on the light just
        // selected.
        refreshLinkNodes();
    }

    private void hidePanel() {
        // While the keyboard is up, the tap only hides the keyboard and the panel stays open. The
        // selection is cleared only when the panel closes.
        if (KeyboardHeightWatcher.getInstance().isKeyboardShown()) {
            CommonUtils.hideKeyboard(activity);
        } else {
            binding.layoutGrid.setVisibility(View.GONE);
            selectedAttr = null;
            lightAdapter.setSelectedPosition(-1);
        }
    }

    private void refreshLinkNodes() {
        // With no group chosen the list falls back to the mesh manager's nodes with groups,
        // matching the all-projects label.
        Set<Node> nodes = activity.getGroup() != null ? activity.getGroup().getNodes() : activity.meshManager.getNodesWithGroups();
        // build also marks, through the adapter, the node already linked to the selected light;
        // with no selection it returns an empty list.
        linkNodeAdapter.setNodes(TemplateLinkNodes.build(lightAdapter.getItems(), selectedAttr, nodes, linkNodeAdapter));
    }

    /**
     * A quick tap (under 30px of movement in each axis and under 100ms) outside the visible light
     * panel closes it and is consumed; every other touch is passed on.
     */
    public boolean handleTouch(MotionEvent event) {
        // Example: down at (100, 200) at t=0 and up at (110, 215) at t=80 moves 10 and 15 pixels
        // in 80 ms, so it counts as a tap; the same up at t=120 is passed on.
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            downTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (Math.abs(x - downX) < 30 && Math.abs(y - downY) < 30 && System.currentTimeMillis() - downTime < 100
                    && binding.layoutGrid.getVisibility() == View.VISIBLE) {
                // The panel bounds are measured the first time the panel is visible.
                if (panelRect == null) {
                    int[] location = new int[2];
                    binding.layoutGrid.getLocationOnScreen(location);
                    panelRect = new RectF(location[0], location[1],
                            location[0] + binding.layoutGrid.getWidth(), location[1] + binding.layoutGrid.getHeight());
                }
                // The tap is consumed even when hidePanel only hides the keyboard and leaves the
                // panel open.
                if (!panelRect.contains(x, y)) {
                    hidePanel();
                    return true;
                }
            }
        }
        return false;
    }
}
