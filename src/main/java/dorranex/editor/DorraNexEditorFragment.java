/*
 * Edits the host activity's draft lighting plan: a list of detail entries, each pairing a fixture
 * and its accessories with a bound mesh node and a remark, plus review photos on which those
 * entries' aliases are dropped as tags. A detail opened for editing becomes nodeDetail, and every
 * grid callback (light catalog, accessory catalog, selected strip, node binding list, attribute
 * label) reads and writes that one object. The photo shown on the canvas is reviewImg; tag
 * positions are copied from canvas layers back into its aliases when a layer is moved or another
 * photo is chosen. The host forwards touches to onTouchCanvas, which tells taps from alias drags
 * started by a long press in the detail list. loadData must run after the binding exists, because
 * it wires every adapter and registers attrLauncher, which onAssociateClick uses.
 */
package dorranex.editor;

import androidx.viewbinding.ViewBinding;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.engine.GlideException;

import androidx.activity.result.contract.ActivityResultContracts;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.event.LightStatusEvent;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.dorranex.DorraNexEditDetail;
import cn.fenvovan.light.bean.dorranex.DorraNexEditorGridType;
import cn.fenvovan.light.bean.dorranex.DorraNexLinkNode;
import cn.fenvovan.light.bean.dorranex.DorraNexReviewImg;
import cn.fenvovan.light.bean.dorranex.ReviewImgAlias;
import cn.fenvovan.light.bean.resp.Category;
import cn.fenvovan.light.bean.resp.LightOrParts;
import cn.fenvovan.light.bean.resp.PaginationData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.ui.activity.DorraNexEditorActivity;
import cn.fenvovan.light.ui.activity.mobile.AttrActivity;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.TextInputDialog;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.LightAttrFormatter;
import cn.fenvovan.light.utils.ToastUtils;
import cn.fenvovan.light.widget.lightmap.DorraNexCanvas;

import app.ui.binding.FragmentDorraNexEditBinding;
import app.light.adapter.DorraNexEditAdapter;
import app.light.adapter.LightPartsAdapter;
import app.light.adapter.LinkNodeAdapter;
import app.light.adapter.ReviewImageAdapter;
import app.addDevice.DeviceCatalog;
import app.addDevice.KeyboardHeightWatcher;
import app.addDevice.LightStateManager;
import app.api2.LightCategoryApi;
import app.api2.LightInfoApi;
import app.api2.PartsApi;
import app.api2.PartsCategoryApi;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.utils.MediaUtils;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import app.popup.CategoryPopup;
import app.popup.GroupPopupWindow;


import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import image.BitmapUtils;
import app.image.ImageLoader;


import cn.fenvovan.light.widget.lightmap.BitmapScaler;
import cn.fenvovan.light.widget.lightmap.LayerItem;
import cn.fenvovan.light.widget.lightmap.LightPlanItem;

import com.bumptech.glide.request.RequestListener;


import com.bumptech.glide.request.target.Target;

public class DorraNexEditorFragment extends BaseBindingFragment {
    /**
     * Assigned in inflateBinding; every view reference in this class goes through it.
     */
    FragmentDorraNexEditBinding binding;
    /**
     * Supplies the draft, node manager, current group and device attribute cache. It comes from
     * the second constructor or, failing that, from onAttach when the context is a
     * DorraNexEditorActivity.
     */
    private DorraNexEditorActivity activity;
    /**
     * Built lazily on the first project-button click and then reused, so both project buttons
     * share one popup.
     */
    private GroupPopupWindow groupPopup;
    /**
     * 当前编辑的灯光
     */
    private DorraNexEditDetail nodeDetail;
    /**
     * 灯光选择
     */
    private LightPartsAdapter lightAdapter;
    /**
     * 灯光附件选择
     */
    private LightPartsAdapter partsAdapter;
    /**
     * 灯光+附件已选择
     */
    private LightPartsAdapter selectedAdapter;
    /**
     * Lists mesh nodes that can be bound to nodeDetail; it is filled by rebuildLinkNodes and
     * reports taps to onNodeLinked.
     */
    private LinkNodeAdapter nodeLinkAdapter;
    /**
     * 每页数据
     */
    private final int pageSize = 100;
    /**
     * Page counters for the two catalog requests; refreshPage and the light or accessory changes
     * reset them to 1, and each successful response overwrites them with the server's current
     * page.
     */
    private int lightPage = 1;
    private int partsPage = 1;
    /**
     * A new popup is built on every category click, and the async category responses write into
     * whichever popup these fields hold at that moment.
     */
    private CategoryPopup lightCategoryPopup;
    private CategoryPopup partsCategoryPopup;
    /**
     * Null means no category filter, shown as "all devices" or "all accessories"; refreshPage
     * clears both filters each time a detail is opened.
     */
    private Integer lightCategoryId;
    private Integer partsCategoryId;
    /**
     * 配色列表
     */
    private DorraNexEditAdapter detailAdapter;
    /**
     * 复盘图
     */
    private ReviewImageAdapter reviewImgAdapter;
    /**
     * 当前复盘图内容
     */
    private DorraNexReviewImg reviewImg;
    /**
     * 拖拽复盘图标签
     */
    private boolean dragging = false;
    /**
     * 复盘图标签内容
     */
    private DorraNexEditDetail aliasDetail;
    /**
     * Set on ACTION_DOWN in onTouchCanvas. The next ACTION_UP compares against them to tell a tap
     * from a drag, and a long press uses them as the first position of the floating drag icon.
     */
    private float downX;
    private float downY;
    private long downTime;
    /**
     * 可装载复盘图的区域
     */
    private RectF previewAreaRect;
    /**
     * Screen rectangle of the settings grid; a tap outside it closes the panel. Like
     * previewAreaRect, computeBounds measures it only once and keeps it after that.
     */
    private RectF settingsAreaRect;
    /**
     * 绑定地址列表
     */
    private List<DorraNexLinkNode> nodeList;

    public DorraNexEditorFragment() {
    }

    public DorraNexEditorFragment(DorraNexEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fills the gap when the no-argument constructor was used; an activity passed to the
        // other constructor is kept.
        if (activity == null && context instanceof DorraNexEditorActivity) {
            activity = (DorraNexEditorActivity) context;
        }
    }


    @Override
    protected ViewBinding inflateBinding() {
        binding = FragmentDorraNexEditBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void bindListeners() {
        binding.btnProj.setOnClickListener(this::onProjectClick);
        binding.btnProjGrid.setOnClickListener(this::onProjectLabelClick);
        binding.btnSave.setOnClickListener(this::onConfirmClick);
        binding.btnDelete.setOnClickListener(this::onDeleteLayerClick);
        // The add-light button appends a new detail entry through detailAdapter.addLightItem.
        binding.btnAddLight.setOnClickListener(this::onClearClick);
        binding.clickDeviceSelector.setOnClickListener(this::onLightCategoryClick);
        binding.clickPartsSelector.setOnClickListener(this::onPartsCategoryClick);
        binding.btnGetAttr.setOnClickListener(this::onAssociateClick);
        binding.uploadUneditedImage.setOnClickListener(this::onPickImageClick);
    }

    @Override
    protected void loadData() {
        // initAdapters goes first because it dereferences activity and binding throughout;
        // registerAttrLauncher then assigns attrLauncher, which stays null until this call.
        initAdapters();
        registerAttrLauncher();
    }

    private void initAdapters() {
        // updateRemark writes into nodeDetail, so the input box only works while a detail has been
        // opened through onDetailEdit.
        binding.etLightParams.setOnInputDoneListener(activity, this::updateRemark);
        // The adapter receives the draft's detail list directly. onDetailsChanged writes the
        // adapter's new list back into the draft.
        detailAdapter = new DorraNexEditAdapter(activity, activity.draft.getDetailList(), binding.rvDetail, new DorraNexEditAdapter.DorraNexEditListener() {
            // Callback for the shooting-parameters dialog. It stores the remark, unchecks the row,
            // refreshes the list and then clears nodeDetail so no entry stays marked as the one
            // being edited.
            private void applyRemark(String remark) {
                nodeDetail.setChecked(false);
                nodeDetail.setRemark(remark);
                detailAdapter.refresh(true);
                nodeDetail = null;
            }

            @Override
            public void onDetailsChanged(List<DorraNexEditDetail> newList) {
                // 刷新草稿
                activity.draft.setDetailList(newList);
                activity.refreshLocalData();
            }

            @Override
            public void onDetailSelected(DorraNexEditDetail detail, int pos) {
                // 移除绑定了该标记的复盘图标记
                List<DorraNexReviewImg> reviewImgs = activity.draft.getReviewImgs();
                if (reviewImgs != null && reviewImgs.size() > 0) {
                    boolean refresh = false;
                    for (DorraNexReviewImg img : reviewImgs) {
                        List<ReviewImgAlias> aliases = img.getAliases();
                        if (aliases == null) continue;
                        for (ReviewImgAlias tag : aliases) {
                            if (detail.getUuid().equals(tag.getUuid())) {
                                // The break right after removal stops the for-each before it moves
                                // on over the list it just changed; it also means at most one
                                // matching tag per photo is removed.
                                aliases.remove(tag);
                                if (reviewImg.equals(img)) {
                                    // 当前编辑图
                                    refresh = true;
                                }
                                break;
                            }
                        }
                    }
                    if (refresh) {
                        loadReviewImage();
                    }
                }
                detailAdapter.removeDetail(detail);
            }

            @Override
            public void onDetailLongClick(DorraNexEditDetail selDetail, int pos) {
                activity.onAliasDragStart();
                if (reviewImg == null) {
                    ToastUtils.show(activity, getString(R.string.please_add_pictures_first));
                } else {
                    aliasDetail = selDetail;
                    binding.lpCanvas.relayout();
                    dragging = true;
                    // The camera emoji alias is drawn with the camera icon and no background
                    // colour. Any other alias shows its text on its colour.
                    if (aliasDetail.getAlias().equals("📷")) {
                        binding.transView.setBackground(activity.getDrawable(R.mipmap.icon_camera));
                        binding.transView.setText("");
                        binding.transView.setBgColor(0);
                    } else {
                        binding.transView.setBackground(null);
                        binding.transView.setText(aliasDetail.getAlias());
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse, so colorHex must be in a form it accepts, such as #RRGGBB.
                        binding.transView.setBgColor(Color.parseColor(aliasDetail.getColorHex()));
                    }
                    moveAliasPanel(downX, downY);
                }

            }

            @Override
            public void onDetailEdit(DorraNexEditDetail detail, int pos) {
                // 弹出功率、色温、天光调整框
                nodeDetail = detail;
                nodeDetail.setChecked(true);
                detailAdapter.clearSelection();//取消其他灯光的选中状态
                if (pos == 0) {
                    // 拍摄参数
                    new TextInputDialog(activity, getString(R.string.shooting_parameters),
                            nodeDetail.getRemark(),
                            this::applyRemark).show();
                } else {
                    // 灯光编号：自定义
                    refreshPage();
                }

            }
        });
        // Returning false while an alias is being dragged stops the list from scrolling under the
        // finger, so ACTION_MOVE only moves the floating icon.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return !dragging;
            }
        };
        binding.rvDetail.setLayoutManager(layoutManager);
        binding.rvDetail.setAdapter(detailAdapter);

        reviewImgAdapter = new ReviewImageAdapter(activity, binding.rvThumb, new ReviewImageAdapter.ReviewImageListener() {
            @Override
            public void onEmpty() {
                reviewImg = null;
                binding.uploadUneditedImage.setVisibility(View.VISIBLE);
                loadReviewImage();
            }

            @Override
            public void onImageSelected(DorraNexReviewImg img, int pos) {
                binding.rvThumb.scrollToPosition(pos);
                // 切换新图，重新保存该图标记（防止即时拖拽，还没有同步到 reviewImg 中）
                if (binding.lpCanvas.isDataChanged() && reviewImg != null && !TextUtils.isEmpty(reviewImg.getLocalPath())) {
                    List<ReviewImgAlias> aliases = reviewImg.getAliases();
                    List<LightPlanItem> layers = binding.lpCanvas.getAliasLayers();
                    for (int a = 0; a < aliases.size(); a++) {
                        ReviewImgAlias tag = aliases.get(a);
                        for (int l = 0; l < layers.size(); l++) {
                            LightPlanItem item = (LightPlanItem)layers.get(l);
                            if (tag.getAlias().equals(item.getAlias())) {
                                PointF point = item.getPosition();
                                tag.setX(point.x);
                                tag.setY(point.y);
                                break;
                            }
                        }
                    }
                }
                reviewImg = img;
                binding.lpCanvas.setDataChanged(false);// 重新加载图片，不算更改了配置
                loadReviewImage();
            }

            @Override
            public void onDeleteRequested(DorraNexReviewImg img) {
                ConfirmDialog dlg = new ConfirmDialog(activity, getString(R.string.do_you_wish_to_delete_this_pic),
                        null, getString(R.string.cancel),
                        getString(R.string.delete), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        // 删除照片
                        if (!TextUtils.isEmpty(img.getFinalImgPath())) {
                            File file = new File(img.getFinalImgPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        activity.draft.getReviewImgs().remove(img);
                        reviewImgAdapter.removeImage(img);
                        activity.refreshLocalData();
                    }
                });
                dlg.show();
            }

            @Override
            public void onAddRequested() {
                // Same permission gate as the upload button: pick when image permission is
                // granted, otherwise only request it.
                if (activity.hasImagePermission()) {
                    pickImages();
                } else {
                    activity.requestImagePermission();
                }
            }
        });
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity);
        binding.rvThumb.setLayoutManager(layoutManager2);
        binding.rvThumb.setAdapter(reviewImgAdapter);
        lightAdapter = new LightPartsAdapter(activity, DorraNexEditorGridType.light,
                binding.rvDevices, new LightPartsAdapter.OnPartActionListener() {
            @Override
            public void onPartClick(LightOrParts item, int pos) {
                nodeDetail.setPartsList(null);
                if (nodeDetail.getLightInfo() == null || nodeDetail.getLightInfo().getId() != item.getId()) {
                    nodeDetail.setLightInfo(item);
                    nodeDetail.setNodeUUID("");// 灯光更换，清空绑定的原地址
                    lightAdapter.setSelectedPart(item);
                } else {
                    nodeDetail.setLightInfo(null);
                    lightAdapter.setSelectedPart(null);
                }
                detailAdapter.clearSelection();//取消其他灯光的选中状态
                // 重新加载附件列表
                partsPage = 1;
                // Changing or clearing the fixture changes which accessories, nodes and attributes
                // apply, so all four views are rebuilt from nodeDetail in this order.
                loadPartsPage();
                // 触发更新已选择的列表
                refreshSelectedList();
                // 更新 bluetooth 列表
                rebuildLinkNodes();
                // 更新属性
                refreshAttrLabel();
            }

            @Override
            public void onPartDelete(LightOrParts parts, int pos) {

            }
        });
        // The fixture catalog is a three-column grid; accessories below use two columns.
        binding.rvDevices.setLayoutManager(new GridLayoutManager(activity, 3));
        binding.rvDevices.setAdapter(lightAdapter);

        partsAdapter = new LightPartsAdapter(activity, DorraNexEditorGridType.parts,
                binding.rvParts, new LightPartsAdapter.OnPartActionListener() {
            @Override
            public void onPartClick(LightOrParts item, int pos) {
                // 修改附件选中状态
                List<LightOrParts> list = nodeDetail.getPartsList();
                if (list == null) {
                    list = new ArrayList<>();
                    nodeDetail.setPartsList(list);
                }
                boolean foundRemove = false;
                if (list.size() == 0) {
                    foundRemove = false;
                    list.add(item);
                } else {
                    // 判重，存在则移除选中，否则添加选中
                    for (int l = 0; l < list.size(); l++) {
                        LightOrParts e = list.get(l);
                        if (e.getId() == item.getId()) {
                            list.remove(e);
                            foundRemove = true;
                            break;
                        }
                    }
                    if (!foundRemove) {
                        // 添加新附件选中
                        list.add(item);
                    }
                }

                // 触发更新已选择的列表
                refreshSelectedList();
                // 触发附件列表选中状态更新
                partsAdapter.setSelectedParts(list);
                if (!foundRemove) {
                    // 触发 selected 右移到末端
                    if (selectedAdapter.getItems() != null && selectedAdapter.getItems().size() > 0) {
                        binding.rvSelected.smoothScrollToPosition(selectedAdapter.getItems().size() - 1);
                    }
                }
            }

            @Override
            public void onPartDelete(LightOrParts parts, int pos) {

            }
        });
        binding.rvParts.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.rvParts.setAdapter(partsAdapter);

        selectedAdapter = new LightPartsAdapter(activity, DorraNexEditorGridType.selected,
                binding.rvSelected, new LightPartsAdapter.OnPartActionListener() {
            @Override
            public void onPartClick(LightOrParts item, int pos) {

            }

            @Override
            public void onPartDelete(LightOrParts item, int pos) {
                // 移除选中
                if (pos == 0) {
                    // 移除灯光
                    nodeDetail.setLightInfo(null);
                    nodeDetail.setPartsList(null);
                    lightAdapter.setSelectedParts(null);
                    detailAdapter.clearSelection();//取消其他灯光的选中状态
                    // 重新加载附件列表
                    partsPage = 1;
                    loadPartsPage();
                    // 触发更新已选择的列表
                    refreshSelectedList();
                    refreshAttrLabel();
                } else {
                    // 从附件列表中移除对应附件
                    List<LightOrParts> list = nodeDetail.getPartsList();
                    if (list == null) return;
                    for (int l = 0; l < list.size(); l++) {
                        LightOrParts e = list.get(l);
                        if (e.getId() == item.getId()) {
                            list.remove(e);
                            break;
                        }
                    }
                    partsAdapter.setSelectedParts(nodeDetail.getPartsList());
                    refreshSelectedList();
                }
            }
        });
        binding.rvSelected.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        binding.rvSelected.setAdapter(selectedAdapter);

        nodeLinkAdapter = new LinkNodeAdapter(activity, binding.rvBluetooth, this::onNodeLinked);
        binding.rvBluetooth.setLayoutManager(new LinearLayoutManager(activity));
        binding.rvBluetooth.setAdapter(nodeLinkAdapter);

        binding.lpCanvas.setOnEventListener(new DorraNexCanvas.OnLayerEventListener() {
            // The delete button is visible only while a canvas layer is selected, and
            // onDeleteLayerClick relies on that visibility as its guard.
            @Override
            public void onLayerSelected(LayerItem item) {
                binding.btnDelete.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
                activity.refreshLocalData();
            }

            @Override
            public void onLayerChanged(LayerItem item) {
                // 文字标签拖拽，需要同步新位置到 draft 中
                if (item instanceof LightPlanItem) {
                    LightPlanItem layer = (LightPlanItem) item;
                    binding.lpCanvas.setDataChanged(false);
                    List<ReviewImgAlias> aliases = reviewImg.getAliases();
                    if (aliases != null) {
                        for (int a = 0; a < aliases.size(); a++) {
                            ReviewImgAlias tag = aliases.get(a);
                            if (tag.getUuid().equals(layer.getUuid())) {
                                // 回写 draft 位置
                                PointF point = layer.getPosition();
                                tag.setX(point.x);
                                tag.setY(point.y);
                            }
                        }
                    }
                    activity.refreshLocalData();
                }
            }
        });
        // The canvas width from its layout params is handed to the activity to work out the canvas
        // size.
        activity.computeCanvasSize(binding.lpCanvas.getLayoutParams().width);

        List<DorraNexEditDetail> editDetails = activity.draft.getDetailList();
        List<DorraNexReviewImg> reviewImgs = activity.draft.getReviewImgs();
        // 重置绑定地址
        binding.btnProj.setText(R.string.all_projects);
        // Clears any stored binding whose node uuid is not among the nodes in scope: the current
        // group's nodes, or every node with a group when no group is chosen. For example, a detail
        // bound to a node that has since left the group loses its binding here.
        if (editDetails != null && editDetails.size() > 0) {
            Set<Node> nodes = activity.getGroup() != null ? activity.getGroup().getNodes() : activity.nodeManager.getNodesWithGroups();
            if (nodes != null) {
                for (int i = 0; i < editDetails.size(); i++) {
                    DorraNexEditDetail detail = editDetails.get(i);
                    if (!TextUtils.isEmpty(detail.getNodeUUID())) {
                        boolean linked = false;
                        for (Node node : nodes) {
                            // Node uuids are compared as the hex string from
                            // CommonUtils.bytesToHex, the same form stored in nodeUUID everywhere
                            // in this class.
                            if (detail.getNodeUUID().equals(CommonUtils.bytesToHex(node.getUuid()))) {
                                linked = true;// 在项目灯光列表中才认为绑定是有效的
                                break;
                            }
                        }
                        if (!linked) {
                            detail.setNodeUUID("");
                        }
                    }
                }
            }
        }
        // Restores thumbnails from the draft; with at least one photo the upload button stays
        // hidden.
        if (reviewImgs != null && reviewImgs.size() > 0) {
            binding.uploadUneditedImage.setVisibility(View.GONE);
            reviewImgAdapter.setImages(reviewImgs);
        }
    }

    @Override
    public void onResume() {
        // The canvas is rebuilt from reviewImg on every resume, for example after returning from
        // the picker or the attribute screen.
        loadReviewImage();
        super.onResume();
    }

    private void registerAttrLauncher() {
        attrLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> handleAttrResult((ActivityResult) result));
    }

    /**
     * 输入框内容变化时更新备注
     */
    private void updateRemark(String remark) {
        nodeDetail.setRemark(remark.trim());
        detailAdapter.clearSelection();
    }

    /**
     * 选中地址（重复选择，为取消关联）
     *
     * @param node
     */
    private void onNodeLinked(DorraNexLinkNode node, boolean linked, int pos) {
        // 更新当前灯光绑定的地址
        nodeDetail.setNodeUUID(linked ? node.getNodeUUID() : "");// 取消选择，置空
        // 智能灯，直接进入灯光控制界面
        activity.startConnection(node.getNode());
        detailAdapter.clearSelection();//取消其他灯光的选中状态
    }

    /**
     * 重新编排产品列表
     */
    private void rebuildLinkNodes() {
        if (nodeList == null) {
            nodeList = new ArrayList<>();
        }
        nodeList.clear();
        LightOrParts light = nodeDetail.getLightInfo();
        if (light != null) {
            Set<Node> nodes = activity.getGroup() != null ? activity.getGroup().getNodes() : activity.nodeManager.getNodesWithGroups() ;
            if (nodes != null && nodes.size() > 0) {
                // 遍历设备，与当前灯光型号不同或已被其他灯光绑定的为非可选状态
                for (Node node : nodes) {
                    // 判断是否与当前配置的标记相同型号
                    List<DorraNexEditDetail> list = activity.draft.getDetailList();
                    NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
                    String addr = CommonUtils.bytesToHex(node.getUuid());
                    // 一个地址在同一个灯光列表内，只能被绑定一次
                    boolean match = light.getType().equalsIgnoreCase(nodeInfo.getType());
                    boolean selected = false;
                    String color = null;
                    String comment = null;
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            DorraNexEditDetail detail = list.get(i);
                            String nodeUUID = detail.getNodeUUID();
                            if (!TextUtils.isEmpty(nodeUUID)) {
                                if (nodeUUID.equals(addr)) {
                                    // Both uuids equal the address here, so this is nodeDetail's
                                    // own binding and stays selectable as selected.
                                    if (nodeUUID.equals(nodeDetail.getNodeUUID())) {
                                        // 当前选中灯光，可以取消选择
                                        selected = true;
                                    } else {
                                        // 已被其他灯光绑定，不可选择
                                        match = false;
                                        color = detail.getColorHex();
                                        comment = detail.getAlias();
                                    }
                                }
                            }
                        }
                    }
                    DorraNexLinkNode linkNode = new DorraNexLinkNode(match, color, comment, node, addr);
                    if (selected) {
                        nodeLinkAdapter.setSelectedNode(linkNode);
                        activity.startConnection(linkNode.getNode());
                    }
                    nodeList.add(linkNode);
                }
            }

            // 按地址从小到大排序
            if (nodeList.size() > 0) {
                // Bubble sort by primary element address, ascending. For example, nodes at 5, 2, 9
                // end as 2, 5, 9 after the passes swap each larger neighbour forward.
                for (int i = 0; i < nodeList.size() - 1; i++) {
                    for (int j = 0; j < nodeList.size() - i - 1; j++) {
                        DorraNexLinkNode node1 = nodeList.get(j + 1);
                        DorraNexLinkNode node2 = nodeList.get(j);
                        if (node1.getNode().getPrimaryElementAddress() < node2.getNode().getPrimaryElementAddress()) {
                            nodeList.set(j, node1);
                            nodeList.set(j + 1, node2);
                        }
                    }
                }
            }
        }
        // Called even when no fixture is set, so the binding list is emptied in that case.
        nodeLinkAdapter.setNodes(nodeList);
    }

    /**
     * 每次选中一个新的灯光，同时变化分组名称
     */
    private void refreshPage() {
        // A drag fires list clicks as the finger moves, so opening the panel is skipped while
        // dragging. Otherwise it resets paging and category filters, fills the remark box and
        // project label, then reloads both catalogs, the selected strip, the bindings and the
        // attribute text.
        if (dragging) return;//拖拽中多触发从列表中点击事件，不需要处理
        binding.layoutGrid.setVisibility(View.VISIBLE);
        lightPage = 1;
        lightCategoryId = null;
        partsCategoryId = null;
        binding.tvDeviceCategory.setText(R.string.all_devices);
        binding.tvPartsCategory.setText(R.string.all_accessories);
        binding.etLightParams.setText(nodeDetail.getRemark());
        if (activity.getGroup() != null) {
            binding.btnProjGrid.setText(activity.getGroup().getName());
        } else {
            binding.btnProjGrid.setText(R.string.all_projects);
        }
        loadLightPage();
        loadPartsPage();
        refreshSelectedList();
        // 更新 bluetooth 列表
        rebuildLinkNodes();
        // 更新属性
        refreshAttrLabel();
    }

    /**
     * 属性改变了，需刷新界面
     *
     * @param addr
     * @param detail
     */
    public void onAttrUpdated(String addr, AttrDetail detail) {
        // Called with fresh attributes for a node address. With no detail being edited or the
        // panel hidden, the node timer is cancelled instead. Updates for any node other than
        // nodeDetail's bound one are ignored.
        if (nodeDetail == null || binding.layoutGrid.getVisibility() != View.VISIBLE) {
            // 没有选中灯光，取消监听
            activity.cancelNodeTimer();
        } else {
            if (addr.equals(nodeDetail.getNodeUUID())) {
                // 当前选中：只更新属性显示
                String text = LightAttrFormatter.describeDetail(activity, detail);
                binding.tvAttr.setText(text);
            }
        }
    }

    /**
     * 更新选中列表
     */
    private void refreshSelectedList() {
        if (nodeDetail == null) {
            return;
        }
        // The fixture is always placed first and accessories only follow it, so an entry with
        // parts but no fixture shows an empty strip.
        List<LightOrParts> selected = new ArrayList<>();
        if (nodeDetail.getLightInfo() != null) {
            selected.add(nodeDetail.getLightInfo());
            if (nodeDetail.getPartsList() != null) {
                selected.addAll(nodeDetail.getPartsList());
            }
        }
        selectedAdapter.setItems(selected);
    }

    /**
     * 刷新属性显示
     */
    private void refreshAttrLabel() {
        // With no detail or no bound node the label is blanked. Otherwise it shows the cached
        // attributes for that node from the activity's deviceInfoMap.
        if (nodeDetail == null || TextUtils.isEmpty(nodeDetail.getNodeUUID())) {
            binding.tvAttr.setText("");
            return;
        }
        String nodeId = nodeDetail.getNodeUUID();
        AttrDetail detail = (AttrDetail) activity.deviceInfoMap.get(nodeId);
        binding.tvAttr.setText(LightAttrFormatter.describeDetail(activity, detail));
    }

    /**
     * 每页 100 条加载
     */
    private void loadLightPage() {
        // Page 1 shows a loading message and empties the grid while keeping nodeDetail's fixture
        // as the selection. The server response goes to onLightPageLoaded.
        if (nodeDetail == null) return;

        if (lightPage == 1) {
            binding.tvDeviceErrMsg.setText(R.string.loading);
            lightAdapter.setItemsWithSelection(null, nodeDetail.getLightInfo());
        } else {
            binding.tvDeviceErrMsg.setText("");
        }
        LightInfoApi.getLightInfoList(lightCategoryId, lightPage, pageSize, (id, code, json)->{
            onLightPageLoaded(id, code, json);
        });
    }

    /**
     * 每页 100 条加载
     */
    private void loadPartsPage() {
        // Accessories are listed per fixture, so without one the grid is emptied and shows no data
        // instead of sending a request.
        if (nodeDetail == null) return;
        LightOrParts light = nodeDetail.getLightInfo();
        if (light == null) {
            binding.tvPartsErrMsg.setText(R.string.no_data);
            partsAdapter.setItems(null);// 清空
            return;
        }
        binding.tvPartsErrMsg.setText("");
        if (lightPage == 1) {
            partsAdapter.setItemsWithSelectedList(null, nodeDetail.getPartsList());
        }
        PartsApi.getPartsListByLight(light.getId(), partsCategoryId, partsPage, 100, (id, code, json)->{
            onPartsPageLoaded(id, code, json);
        });
    }

    private void fetchPartsCategories() {
        PartsCategoryApi.getPartsCategoryList((id, code, json)->{
            onPartsCategoriesLoaded(id, code, json);
        });
    }

    /**
     * 重置选择
     */
    private void resetSelection() {
        // When the keyboard is up, the first tap only hides it and the panel stays open. The panel
        // closes on a later tap. The node timer is cancelled and the list refreshed in every case.
        if (binding.layoutGrid.getVisibility() == View.VISIBLE) {
            if (KeyboardHeightWatcher.getInstance().isKeyboardShown()) {
                CommonUtils.hideKeyboard(activity);
            } else {
                binding.layoutGrid.setVisibility(View.GONE);
                if (nodeDetail != null) {
                    nodeDetail.setChecked(false);//取消当前灯光的选中状态
                }
            }
        }
        activity.cancelNodeTimer();
        detailAdapter.refresh(true);// 刷新一遍，清空选择
    }

    /**
     * 为了使下面的选择，点起来更方便，稍微上移一点点（加载移动图标，再移动位置）
     *
     * @param curX
     * @param curY
     */
    private void moveAliasPanel(float curX, float curY) {
        // Keeps the floating icon centred on the finger horizontally and lifts it by half its
        // width plus a pad or phone offset, so the finger does not cover it. For example, with
        // width 80, a finger at (300,500) and an offset of 50 px, the margins become left 260 and
        // top 410.
        if (aliasDetail == null) {
            return;
        }
        if (binding.rlTransIcon.getVisibility() != View.VISIBLE) {
            binding.rlTransIcon.setVisibility(View.VISIBLE);
        }
        // Measures the canvas and panel rectangles before the first drop can be tested against
        // them.
        computeBounds();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.rlTransIcon.getLayoutParams();
        int halfWidth = Math.round(layoutParams.width / 2f);
        layoutParams.leftMargin = (int) curX - halfWidth;
        // 上移半个图标宽度，再额外上移一段距离
        int offset = activity.app.isPadMode ? Math.round(getResources().getDimension(R.dimen.dp_100)) : Math.round(getResources().getDimension(R.dimen.dp_50));
        layoutParams.topMargin = (int) curY - halfWidth - offset;
        binding.rlTransIcon.setLayoutParams(layoutParams);
    }

    /**
     * 刷新绑定组
     *
     * @param view 锚
     */
    private void showGroupPopup(View view) {
        // The same popup serves both project buttons; the anchor only decides where it drops down.
        if (groupPopup == null) {
            groupPopup = new GroupPopupWindow(activity, new GroupPopupWindow.OnGroupSelectListener() {
                @Override
                public void onGroupSelected( Group item) {
                    applyGroup(item);
                }
            });
        }

        // A second tap on a button while the popup is open closes it instead of re-anchoring it.
        if (groupPopup.isShowing()) {
            groupPopup.dismiss();
        } else {
            // 显示在左下角，偏移 10sp
            int offset = (int) getResources().getDimension(R.dimen.sp_10);
            groupPopup.showAsDropDown(view, 0, offset);
        }
    }

    /**
     * 拍照菜单
     *
     * @param view
     */
    private void onPickImageClick(View view) {
        // Only the empty state uses this button; once photos exist, more are added through the
        // thumbnail adapter's add request.
        if (reviewImgAdapter.getImages() == null || reviewImgAdapter.getImages().size() == 0) {
            if (activity.hasImagePermission()) {
                pickImages();
            } else {
                activity.requestImagePermission();
            }
        }
    }

    private void onConfirmClick(View v) {
        activity.saveDorraNex();
    }

    private void onDeleteLayerClick(View v) {
        if (binding.btnDelete.getVisibility() != View.VISIBLE) {
            return;
        }
        // Removes the tag whose uuid matches the selected canvas layer, and removes the layer
        // together with it. Nothing happens when no layer is selected or the photo has no tags.
        List<ReviewImgAlias> aliases = reviewImg.getAliases();
        LightPlanItem item = (LightPlanItem) binding.lpCanvas.getCurrLayer();
        if (item == null || aliases == null || aliases.size() == 0) {
            return;
        }
        for (ReviewImgAlias alias : aliases) {
            if (alias.getUuid().equals(item.getUuid())) {
                aliases.remove(alias);
                binding.lpCanvas.removeCurrLayer();
                break;
            }
        }
    }

    private void onClearClick(View v) {
        detailAdapter.addLightItem();
    }

    private void onLightCategorySelected(Category item) {
        // A null category means "all", shown with the matching "all" label.
        if (item != null) {
            lightCategoryId = item.getId();
            binding.tvDeviceCategory.setText(item.getCategoryName());
        } else {
            lightCategoryId = null;
            binding.tvDeviceCategory.setText(R.string.all_devices);
        }
        lightCategoryPopup.dismiss();
        loadLightPage();
    }

    private void onLightCategoryClick(View anchor) {
        lightCategoryPopup = new CategoryPopup(
                activity,
                DorraNexEditorGridType.light,
                this::onLightCategorySelected
        );

        // 显示在左下角，偏移 10sp
        int offset = (int) getResources().getDimension(R.dimen.sp_10);
        lightCategoryPopup.showAsDropDown(binding.clickDeviceSelector, 0, offset);
        // Categories are fetched only when the new popup has none; the async result fills
        // whichever popup lightCategoryPopup holds when it arrives.
        if (lightCategoryPopup.getCategories() == null || lightCategoryPopup.getCategories().size() == 0) {
            fetchLightCategories();
        }
    }

    private void onPartsCategorySelected(Category item) {
        if (item != null) {
            partsCategoryId = item.getId();
            binding.tvPartsCategory.setText(item.getCategoryName());
        } else {
            partsCategoryId = null;
            binding.tvPartsCategory.setText(R.string.all_accessories);
        }
        partsCategoryPopup.dismiss();
        loadPartsPage();
    }

    private void onPartsCategoryClick(View anchor) {
        partsCategoryPopup = new CategoryPopup(
                activity,
                DorraNexEditorGridType.parts,
                this::onPartsCategorySelected
        );

        // 显示在左下角，偏移 10sp
        int offset = (int) getResources().getDimension(R.dimen.sp_10);
        partsCategoryPopup.showAsDropDown(binding.clickPartsSelector, 0, offset);
        if (partsCategoryPopup.getCategories() == null || partsCategoryPopup.getCategories().size() == 0) {
            fetchPartsCategories();
        }
    }

    private void onAssociateClick(View v) {
        // The attribute screen opens only if some detail is bound and nodeDetail's uuid matches a
        // node in scope; otherwise a toast explains what to bind first.
        if (detailAdapter.hasLinkedNode()) {
            Set<Node> nodes = activity.getGroup() != null ? activity.getGroup().getNodes() : activity.nodeManager.getNodesWithGroups();
            if (nodes == null) {
                return;
            }
            Node nodeToEdit = null;
            for (Node node : nodes) {
                String nodeId = CommonUtils.bytesToHex(node.getUuid());
                if (nodeDetail.getNodeUUID().equals(nodeId)) {
                    nodeToEdit = node;
                    break;
                }
            }
            if (nodeToEdit != null) {
                NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(nodeToEdit);

                // Picks the group handed to the node manager. It is the node's first group in set
                // iteration order, unless a current group is chosen and appears among the node's
                // later groups. For example, groups [G1, G2] with current group G2 gives G2, and
                // with no current group gives G1. A node with no groups passes null.
                Set<Group> groups = nodeToEdit.getGroups();
                activity.nodeManager.setNode(nodeToEdit);
                Group firstGroup = null;
                Group groupToAssociate = null;
                for (Group group : groups) {
                    if (firstGroup == null) {
                        firstGroup = group;
                        groupToAssociate = group;
                        continue;
                    }
                    if (activity.getGroup() == null) {
                        break;
                    } else if (group == activity.getGroup()) {
                        groupToAssociate = activity.getGroup();
                        break;
                    }
                }

                activity.nodeManager.setGroup(groupToAssociate);
                int mode = LightStateManager.getInstance().getModeCode(nodeInfo.getType());
                // Launches the pad or phone attribute screen with the node's intensity, the mode
                // code for its type and that model's light colour.
                activity.launchActivityForResult(attrLauncher, activity.app.isPadMode ? AttrPadActivity.class : AttrActivity.class, new LightStatusEvent(nodeInfo.getIntensity(), mode, DeviceCatalog.getModelLightColor(nodeInfo.getType())));
            } else {
                // 提示选择关联设备
                ToastUtils.show(activity, getString(R.string.associate_the_light_device_first));
            }
        } else {
            ToastUtils.show(activity, getString(R.string.associate_fixture));
        }
    }

    /**
     * 拖拽标记到复盘图，若结果在复盘图区域内，则保存标记
     *
     * @param event
     * @return
     */
    public boolean onTouchCanvas(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();
        // This local shadows the field: on ACTION_DOWN it is stored as the field, and on ACTION_UP
        // the difference from that field is the press duration.
        long downTime = System.currentTimeMillis();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = curX;
            this.downY = curY;
            this.downTime = downTime;

            // 测量可用区域
            computeBounds();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                moveAliasPanel(curX, curY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // For example, down at (100,200) and up at (110,215) 80 ms later is a tap. The same
            // points 150 ms apart count as a drag end.
            if (Math.abs(curX - downX) < 30 && Math.abs(curY - downY) < 30 && (downTime - this.downTime) < 100) {
                // 点击 Canvas，如果有弹出界面，就展示回去，而不是做 layer 操作
                if (KeyboardHeightWatcher.getInstance().isKeyboardShown()) {
                    int bottomHeight = CommonUtils.getNavigationBarHeight(activity) ;//在安全区（内容区以下）
                    // While the keyboard is up, a tap above the navigation bar only hides the
                    // keyboard, and the panel check below is skipped.
                    if (curY < CommonUtils.getScreenHeight() - bottomHeight) {
                        CommonUtils.hideKeyboard(activity);
                        return false;
                    }
                }
                if (binding.layoutGrid.getVisibility() == View.VISIBLE) {
                    dragging = false;
                    if (curX < settingsAreaRect.left || curX > settingsAreaRect.right
                        || curY < settingsAreaRect.top || curY > settingsAreaRect.bottom) {
                        resetSelection();
                        return true;
                    }
                }
            } else {
                // A drop outside the photo adds nothing, but the code after this block still hides
                // the icon and ends the drag.
                if (reviewImg != null && aliasDetail != null && dragging && previewAreaRect != null) {
                    if (curX < previewAreaRect.left || curX > previewAreaRect.right) {
                        // 不需要置空自定义事件，只是不添加新标位
                    } else if (curY < previewAreaRect.top || curY > previewAreaRect.bottom) {

                    } else {
                        // Tag coordinates are relative to the canvas's top-left corner. For
                        // example, a canvas at left 40, top 120 and a drop at (240,320) stores
                        // (200,200).
                        float x = curX - previewAreaRect.left;
                        float y = curY - previewAreaRect.top;

                        List<ReviewImgAlias> aliases = reviewImg.getAliases();
                        ReviewImgAlias tagToSet = null;
                        if (aliases == null) {
                            aliases = new ArrayList<>();
                            reviewImg.setAliases(aliases);
                        } else {
                            // 从集合中寻找相似的标记
                            for (int a = 0; a < aliases.size(); a++) {
                                ReviewImgAlias alias = aliases.get(a);
                                // A tag whose alias text is already on this photo is reused as it
                                // is, so the layer added below uses its saved position, not the
                                // drop point.
                                if (alias.getAlias().equals(aliasDetail.getAlias())) {
                                    // 重新赋值到当前标记
                                    tagToSet = alias;
                                    break;
                                }
                            }
                        }

                        // 数据集合内，没有保存过当前标记，需要添加
                        if (tagToSet == null) {
                            tagToSet = new ReviewImgAlias();
                            tagToSet.setUuid(aliasDetail.getUuid());
                            tagToSet.setAlias(aliasDetail.getAlias());
                            tagToSet.setColorHex(aliasDetail.getColorHex());
                            tagToSet.setX(x);
                            tagToSet.setY(y);

                            aliases.add(tagToSet);
                        }
                        // A layer is added for both a new and a reused tag; toCanvasLayer turns
                        // the tag's stored position and colour into the canvas item.
                        binding.lpCanvas.addLayer(activity.toCanvasLayer(tagToSet));
                    }
                }
                binding.rlTransIcon.setVisibility(View.GONE);
                aliasDetail = null;
                dragging = false;
            }
        }
        return false;
    }

    /**
     * Rectangles come from getLocationOnScreen plus the view size, and onTouchCanvas compares
     * event coordinates against them directly.
     */
    private void computeBounds() {
        if (previewAreaRect == null) {
            int[] location = new int[2];
            binding.lpCanvas.getLocationOnScreen(location);
            previewAreaRect = new RectF(
                    location[0],
                    location[1],
                    location[0] + binding.lpCanvas.getWidth(),
                    location[1] + binding.lpCanvas.getHeight()
            );
        }
        // The panel is measured only while visible; if it is hidden, the rect stays null and the
        // next call tries again. This is why onTouchCanvas calls this on every ACTION_DOWN before
        // it reads settingsAreaRect.
        if (settingsAreaRect == null) {
            if (binding.layoutGrid.getVisibility() == View.VISIBLE) {
                int[] location = new int[2];
                binding.layoutGrid.getLocationOnScreen(location);
                settingsAreaRect = new RectF(
                        location[0],
                        location[1],
                        location[0] + binding.layoutGrid.getWidth(),
                        location[1] + binding.layoutGrid.getHeight()
                );
            }
        }
    }

    private void applyGroup(Group item) {
        // Sets the chosen group on the activity and labels both project buttons with it, or "all
        // projects" for null. It then starts the mesh connection if it is down.
        groupPopup.dismiss();
        activity.setGroup(item);
        if (item != null) {
            binding.btnProj.setText(item.getName());
            binding.btnProjGrid.setText(item.getName());
        } else {
            binding.btnProj.setText(R.string.all_projects);
            binding.btnProjGrid.setText(R.string.all_projects);
        }
        activity.refreshLocalData();
        if (!activity.app.isMeshConnected()) {
            activity.app.connectMesh();
        }
        // The binding list depends on nodeDetail, which is only meaningful while the panel is
        // open.
        if (binding.layoutGrid.getVisibility() == View.VISIBLE) {
            // 仅在 grid 可视时，更新 bluetooth 列表
            rebuildLinkNodes();
        }
    }

    private void onProjectClick(View view) {
        showGroupPopup(binding.btnProj);
    }

    private void onProjectLabelClick(View view) {
        showGroupPopup(binding.btnProjGrid);
    }

    /**
     * 属性调整页面的启动器
     */
    private ActivityResultLauncher attrLauncher;

    private static void handleAttrResult(ActivityResult result) {
        result.getResultCode();
    }

    private void pickImages() {
        // Picked photos are gathered here by onPicture and handed over together in onPicked. The
        // picker is limited to the slots the thumbnail adapter reports as remaining.
        List<DorraNexReviewImg> newList = new ArrayList<>();
        PicturePicker.pickImages(this, reviewImgAdapter.getRemainingCount(), new PicturePicker.PictureListener() {
            @Override
            public void onPicture(LocalMedia item, File imgFile) {
                DorraNexReviewImg saved = new DorraNexReviewImg();
                saved.setLocalPath(imgFile.getAbsolutePath());
                saved.setFinalFileName(item.getFileName());
                saved.setWidth(item.getWidth());
                saved.setHeight(item.getHeight());
                newList.add(saved);
            }

            @Override
            public void onPicked() {
                List<DorraNexReviewImg> imgList = activity.draft.getReviewImgs();
                // A draft without a photo list takes newList as its list; otherwise the new photos
                // are appended.
                if (imgList == null) {
                    activity.draft.setReviewImgs(newList);
                } else {
                    imgList.addAll(newList);
                }
                if (newList.size() > 0) {
                    binding.uploadUneditedImage.setVisibility(View.GONE);
                    reviewImgAdapter.addImages(newList);
                    activity.refreshLocalData();
                }
            }
        });
    }

    private void loadReviewImage() {
        // Layers are always cleared first, so a null reviewImg or one without a local path leaves
        // an empty canvas.
        binding.lpCanvas.clearLayers();
        if (reviewImg != null && !TextUtils.isEmpty(reviewImg.getLocalPath())) {
            MediaExtraInfo info = MediaUtils.getImageSize(activity, reviewImg.getLocalPath());
            // The target size is worked out from the file's measured width and height with a limit
            // of 1280 before the asynchronous load.
            final int[] size = BitmapUtils.calculateSize(info.getWidth(), info.getHeight(), 1280);
            ImageLoader.load(activity, reviewImg.getLocalPath(), size, new RequestListener() {
                @Override
                public boolean onResourceReady(Object o, Object o1, Target target, DataSource dataSource, boolean b) {
                    // Returning false from these Glide listener methods lets the request carry on
                    // to its target as usual.
                    return onBitmapReady((Bitmap) o, o1, target, dataSource, b);
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                    return false;
                }

                public boolean onBitmapReady(Bitmap bitmap, Object o, Target target, DataSource dataSource, boolean b) {
                    // Bitmap.copy with true asks for a mutable copy and returns null when the copy
                    // cannot be made. Scaling to the same size is the second attempt, and the
                    // decoded bitmap itself is the last resort.
                    Bitmap newBmp = bitmap.copy(bitmap.getConfig(), true);
                    if (newBmp == null) {
                        // 拷贝失败，重新创建
                        newBmp = BitmapScaler.scale(bitmap, bitmap.getWidth(), bitmap.getHeight());
                    }
                    if (newBmp == null) {
                        // 拷贝都失败，用源图
                        newBmp = bitmap;
                    }
                    binding.lpCanvas.setImageBitmap(newBmp);
                    return false;
                }
            });
            // Tag layers are set right away, before the photo bitmap has arrived.
            List<ReviewImgAlias> aliases = reviewImg.getAliases();
            if (aliases != null && aliases.size() > 0) {
                List<LightPlanItem> items = new ArrayList<>();
                for (int i = 0; i < aliases.size(); i++) {
                    LightPlanItem layerItem = activity.toCanvasLayer(aliases.get(i));
                    items.add(layerItem);
                }
                binding.lpCanvas.setLayersDatas(items);
            }
        }
    }

    private void fetchLightCategories() {
        LightCategoryApi.getLightCategoryList((id, code, json)->{
            onLightCategoriesLoaded(id, code, json);
        });
    }

    /**
     * On success a non-empty list fills the popup, and an empty one leaves it unchanged; on
     * failure the server message, if any, is shown as a toast.
     */
    private void onLightCategoriesLoaded(String id, long code, String json) {
        //返回的是对象列表
        RespData repData = JsonUtils.fromJson(json, RespData.class);
        if (repData.isSuccess()) {
            List<Category> items = repData.getRepDataList(Category.class);
            if (items != null && items.size() > 0) {
                lightCategoryPopup.setCategories(items);
            }
        } else {
            String msg = repData.getRepMsg();
            if (msg != null) {
                ToastUtils.show(activity, msg);
            }
        }
    }

    /**
     * The error label is cleared first. On success the page counter takes the server's current
     * page and an empty result shows "no data". On failure the server message goes into the label
     * instead of a toast.
     */
    private void onLightPageLoaded(String id, long code, String json) {
        binding.tvDeviceErrMsg.setText("");
        RespData repData = JsonUtils.fromJson(json, RespData.class);
        if (repData.isSuccess()) {
            PaginationData paged = repData.getRepData(PaginationData.class);
            lightPage = paged.getCurrent();
            lightAdapter.setItems(paged.getList(LightOrParts.class));
            if (lightAdapter.getItems() == null || lightAdapter.getItems().size() == 0) {
                binding.tvDeviceErrMsg.setText(R.string.no_data);
            }
        } else {
            String msg = repData.getRepMsg();
            if (msg != null) {
                binding.tvDeviceErrMsg.setText(msg);
            }
        }
    }

    /**
     * Same handling as the fixture categories, but for the accessory popup.
     */
    private void onPartsCategoriesLoaded(String id, long code, String json) {
        //返回的是对象列表
        RespData repData = JsonUtils.fromJson(json, RespData.class);
        if (repData.isSuccess()) {
            List<Category> items = repData.getRepDataList(Category.class);
            if (items != null && items.size() > 0) {
                partsCategoryPopup.setCategories(items);
            }
        } else {
            String msg = repData.getRepMsg();
            if (msg != null) {
                ToastUtils.show(activity, msg);
            }
        }
    }

    /**
     * Same handling as fixture pages, using the accessory counter, grid and label.
     */
    private void onPartsPageLoaded(String id, long code, String json) {
        binding.tvPartsErrMsg.setText("");
        RespData repData = JsonUtils.fromJson(json, RespData.class);
        if (repData.isSuccess()) {
            PaginationData paged = repData.getRepData(PaginationData.class);
            partsPage = paged.getCurrent();
            partsAdapter.setItems(paged.getList(LightOrParts.class));
            if (partsAdapter.getItems() == null || partsAdapter.getItems().size() == 0) {
                binding.tvPartsErrMsg.setText(R.string.no_data);
            }
        } else {
            String msg = repData.getRepMsg();
            if (msg != null) {
                binding.tvPartsErrMsg.setText(msg);
            }
        }
    }

}
